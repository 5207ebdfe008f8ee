/*
 * Lists study-share entries page by page in a pull-to-refresh list, with keyword search and a type
 * filter. loadList sends the page number, a page size of 10, the user id and every entry in
 * filters to the list endpoint. Pulling from the top reloads page 1 and replaces the rows; pulling
 * from the bottom requests currentPage + 1 and appends them. Search and the type picker's result
 * change filters and reload from page 1. Tapping a row opens StudyMethodDetailActivity with that
 * row's id and title.
 */
package com.talrorel.student.vender.studymethod;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.home.bag.mistakenote.TypeListActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.JsonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StudyMethodListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private RelativeLayout backLayout;
    private Button siftButton;
    private Button searchButton;
    private EditText searchInput;
    private PullToRefreshListView listView;
    private StudyMethodAdapter adapter;

    private ProgressDialog progressDialog;

    /**
     * A full reload always requests this page.
     */
    private final int firstPage = 1;
    /**
     * Holds the optional "keyword" and "sharetype" request parameters. The search button and
     * onActivityResult add or remove them, and putAll copies them into every list request.
     */
    private Map<String, Object> filters = new HashMap<>();
    /**
     * The last page that loaded successfully. It changes only in onPostExecute on success, so a
     * failed bottom pull asks for the same next page again.
     */
    int currentPage = 1;
    /**
     * The latest list request, kept so that onDestroy can cancel it.
     */
    AsyncTask<String, String, Map<String, Object>> loadTask;

    @Override
    public void initData() {
        setContentView(R.layout.activity_studymethod_list);
    }

    @Override
    public void initViews() {
        this.progressDialog = new ProgressDialog(this);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        siftButton = (Button) findViewById(R.id.sift);
        searchButton = (Button) findViewById(R.id.search);
        searchInput = (EditText) this.findViewById(R.id.search_content);

        listView = (PullToRefreshListView) this.findViewById(R.id.listView);
        // BOTH turns on pulls from either end. onRefresh tells them apart by the current mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh header occupies the first list position
                Map<String, Object> item = adapter.getMapForPosition(position - 1);
                Intent intent = new Intent(StudyMethodListActivity.this, StudyMethodDetailActivity.class);
                intent.putExtra("id", item.get("id") + "");
                intent.putExtra("title", item.get("title") + "");
                StudyMethodListActivity.this.startActivity(intent);
            }
        });
        adapter = new StudyMethodAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        backLayout.setOnClickListener(this);
        siftButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The first load happens when the listeners are set. onActivityResult relies on this by
        // calling initListeners again to reload.
        loadList(false);
    }

    private void loadList(final boolean refresh) {
        // When refresh is true, this appends the next page rather than reloading: with currentPage
        // 3 it asks for page 4, and otherwise for page 1.
        final int page = refresh ? currentPage + 1 : firstPage;
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> m = new HashMap<>();
                m.put("page", page);
                m.put("size", 10);
                m.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                // The filters are added after the fixed parameters, so the request carries the
                // current keyword and sharetype, if any are set.
                m.putAll(filters);
                Map<String, Object> r;
                try {
                    r = JsonUtil.request(ApiConfig.studyShareListUrl, 1, m, null);
                } catch (Exception e1) {
                    r = MessageUtil.buildErrorMap(e1.getMessage());
                }
                return r;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    // Appended pages move currentPage forward. A full reload replaces the rows and
                    // resets it to firstPage.
                    if (refresh) {
                        adapter.addData(list);
                        currentPage = page;
                    } else {
                        adapter.setData(list);
                        currentPage = firstPage;
                        // The empty-state view is updated only on a full reload, so an empty next
                        // page leaves it as it was.
                        if (list.size() == 0) {
                            findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.listview_status).setVisibility(View.GONE);
                        }
                    }
                    // This ends the pull-to-refresh animation, on success and on the error path.
                    listView.onRefreshComplete();
                } else {
                    showToast("" + result.get("errorStr"));
                    listView.onRefreshComplete();
                }
            }
        };
        loadTask.execute("do");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // An empty box reloads only if a keyword was in effect. With no keyword stored,
                // tapping search does nothing.
                if (("" + searchInput.getText()).length() == 0) {
                    if (filters.containsKey("keyword")) {
                        filters.remove("keyword");
                        loadList(false);
                    }
                } else {
                    filters.put("keyword", "" + searchInput.getText());
                    loadList(false);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.sift:
                // Opens the type picker with type 6 under request code 1, which onActivityResult
                // matches.
                Intent intent = new Intent(this, TypeListActivity.class);
                intent.putExtra("type", 6);
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The pull header's last-updated label is set to the current time, formatted as an
        // abbreviated time of day.
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);

        // Only a pull from the top counts as a full reload. Any other mode, in practice a pull
        // from the bottom, loads the next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadList(false);
        } else {
            loadList(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = data.getExtras();
                        // The button shows the chosen name. "全部" instead clears the sharetype
                        // filter and restores the "筛选" label.
                        siftButton.setText(bundle.getString("name"));
                        if ("全部".equals(bundle.getString("name"))) {
                            filters.remove("sharetype");
                            siftButton.setText("筛选");
                        } else {
                            filters.put("sharetype", bundle.getString("name"));
                        }
                        // initListeners sets the same click listeners again and calls
                        // loadList(false), which reloads page 1 with the updated filters.
                        initListeners();
                    }
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics session for this screen. It is paired with
        // MobclickAgent.onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A pending request is cancelled and the dialog dismissed before the activity is torn
        // down, so that the dialog does not stay attached to a window that is going away.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        progressDialog.dismiss();
        super.onDestroy();
    }
}
