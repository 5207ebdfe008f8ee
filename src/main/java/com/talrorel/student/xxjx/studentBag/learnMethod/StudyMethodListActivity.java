/*
 * Shows a paged, searchable and filterable list of study-method entries fetched from the
 * STUDYSHARELIST endpoint, optionally limited to the user's favorites. initializeView builds the
 * pull-to-refresh list and its adapter, and initializeData reads the launch mode and loads page 1.
 * Every load goes through getListInfo, which runs one AsyncTask and then either replaces or
 * appends adapter data. paraMap carries the search keyword and the type filter across loads, so
 * search, filter and refresh all reuse them. Tapping a row opens StudyMethodDetailActivity with
 * that row's id and title.
 */
package com.talrorel.student.xxjx.studentBag.learnMethod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshBase;
import com.talrorel.student.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.mistakenote.TypeListActivity;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.StudentManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyMethodListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private RelativeLayout btnBack;
    private Button btnSift;
    private Button btnSearch;
    private ImageView imageViewDelete;
    private EditText etSearch;
    private PullToRefreshListView listView;
    private StudyMethodListAdapter adapter;
    /**
     * Request code for the type picker; onActivityResult handles only results that carry it.
     */
    private final int SWIFT = 1;
    /**
     * Extra query parameters (keyword, sharetype) kept across loads and merged into every request.
     */
    private Map<String, Object> paraMap = new HashMap<String, Object>();
    /**
     * Latest load task, which onDestroy cancels. Each getListInfo call replaces this reference, so
     * only the newest task is cancelled.
     */
    AsyncTask<String, String, Map<String, Object>> task;
    /**
     * True when the activity is launched with the "data" extra equal to "bag"; requests then
     * include favoriteduserid.
     */
    private Boolean favorite = false;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_studymethod_list_vender);
    }

    private ProgressDialog dg;

    @Override
    public void initializeView() {
        dg = new ProgressDialog(this);
        btnBack = (RelativeLayout) findViewById(R.id.back);
        btnSift = (Button) findViewById(R.id.sift);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        imageViewDelete = (ImageView) findViewById(R.id.imageViewDelete);
        etSearch = (EditText) findViewById(R.id.editViewSearch);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH lets the user pull down to reload and pull up to load the next page; onRefresh
        // tells the two apart.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh header occupies position 0
                Map<String, Object> map = adapter.getPositionMap(position - 1);
                Intent intent = new Intent(StudyMethodListActivity.this, StudyMethodDetailActivity.class);
                intent.putExtra("id", "" + map.get("id"));
                intent.putExtra("title", "" + map.get("title"));
                startActivity(intent);
            }
        });
        adapter = new StudyMethodListAdapter(StudyMethodListActivity.this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initializeData() {
        String title = getIntent().getStringExtra("data");
        if ("bag".equals(title)) {
            favorite = true;
        } else {
            favorite = false;
        }
        // Listeners are set here, so each later call of initializeData, as onActivityResult makes,
        // sets them again and reloads page 1.
        btnBack.setOnClickListener(this);
        btnSift.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        imageViewDelete.setOnClickListener(this);
        getListInfo(false);
    }


    /**
     * Last page loaded successfully; only a successful onPostExecute changes it.
     */
    int page = 1;

    private void getListInfo(final boolean more) {
        // Target page is 1 for a fresh load, otherwise one past the last loaded page; after pages
        // 1 and 2 have loaded, a load-more asks for 3. page changes only on success, so a failed
        // load-more asks for the same page next time.
        final int p = more ? page + 1 : 1;
        task = new AsyncTask<String, String, Map<String, Object>>() {
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (favorite) {
                    map.put("favoriteduserid", StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getUserID());
                }
                map.put("page", p);
                map.put("size", 10);
                map.put("userid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                // Merged last, so keyword and sharetype from paraMap override any default entry
                // with the same key.
                map.putAll(paraMap);

                Map<String, Object> json = null;
                // A failure is not thrown to the UI thread: the exception message goes to
                // ErrorToastUtils.errorString2map, and onPostExecute handles the returned map.
                try {
                    json = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYSHARELIST, 1, map, null);
                } catch (Exception e) {
                    json = ErrorToastUtils.errorString2map(e.getMessage());
                }

                return json;
            }

            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                // errorCode is compared as text, so both a numeric 0 and the string "0" count as
                // success.
                if (("0").equals("" + result.get("errorCode"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    // Load-more appends rows and advances page to p. A fresh load replaces the
                    // data, resets page to 1 and shows the empty-state view only when the first
                    // page has no rows.
                    if (more) {
                        adapter.addData(list);
                        page = p;
                    } else {
                        adapter.setData(list);
                        page = 1;
                        if (list.size() == 0) {
                            findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.listview_status).setVisibility(View.GONE);
                        }
                    }
                    // onRefreshComplete is called on both branches, so the pull indicator stops
                    // whether or not the load succeeded.
                    listView.onRefreshComplete();
                } else {
                    showToast("" + result.get("errorStr"));
                    listView.onRefreshComplete();
                }

            }
        };
        task.execute("do");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.sift:
                // Opens TypeListActivity with type 6 and waits for the chosen type in
                // onActivityResult.
                Intent intent = new Intent(this, TypeListActivity.class);
                intent.putExtra("type", 6);
                startActivityForResult(intent, SWIFT);
                break;
            // Clearing the box reloads only when a keyword was active; otherwise the current list
            // already matches the empty search.
            case R.id.imageViewDelete:
                etSearch.setText("");
                if (paraMap.containsKey("keyword")) {
                    paraMap.remove("keyword");
                    getListInfo(false);
                }
                break;
            case R.id.btnSearch:
                // An empty search acts like clearing the box; non-empty text becomes the keyword
                // and reloads from page 1.
                if (("" + etSearch.getText()).length() == 0) {
                    if (paraMap.containsKey("keyword")) {
                        paraMap.remove("keyword");
                        getListInfo(false);
                    }
                } else {
                    paraMap.put("keyword", "" + etSearch.getText());
                    getListInfo(false);
                }


                break;

            default:
                break;
        }
    }

    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Stamps the refresh header with the current time in abbreviated form.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);

        // Pulling from the top reloads page 1; any other mode, which here means pulling from the
        // bottom, loads the next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            getListInfo(false);
        } else {
            getListInfo(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SWIFT:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        btnSift.setText(bundle.getString("name"));
                        // Picking the entry whose name equals this literal drops the sharetype
                        // filter and resets the button label; any other name is sent as sharetype.
                        if ("全部".equals(bundle.getString("name"))) {
                            paraMap.remove("sharetype");
                            btnSift.setText("筛选");
                        } else {
                            paraMap.put("sharetype", bundle.getString("name"));
                        }
                        // Re-runs initializeData to reload page 1 with the new filter; this also
                        // re-reads the launch extra and registers the click listeners again.
                        initializeData();
                    }
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onPostExecute from running after the activity is gone, since AsyncTask
        // calls onCancelled instead.
        if (task != null) {
            task.cancel(true);
        }
        dg.dismiss();
        super.onDestroy();
    }
}
