/*
 * Shows the current user's favorited study methods in a pull-to-refresh list, loaded a page at a
 * time from the study share list endpoint. initData sets the layout, initViews binds the views and
 * the adapter, and initListeners wires the buttons and starts the first load. loadData runs an
 * AsyncTask that builds the request from the page, a size of 10, the session user id and the
 * shared filters map, then either replaces or appends the adapter data. Search, the type picker
 * result, pull gestures and the static needRefresh flag checked on restart all lead back into
 * loadData.
 */
package com.talrorel.student.vender.favorite;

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
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.home.bag.StudyMethodAdapter;
import com.talrorel.student.xxjx.studentBag.learnMethod.StudyMethodDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:学习方法的收藏列表<br>
 */
public class FavoriteStudyMethodActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Read and cleared in onRestart: when it is true, the list reloads from page one the next time
     * this activity restarts.
     */
    public static boolean needRefresh = false;
    private EditText searchInput;
    private RelativeLayout backLayout;
    private Button siftButton;
    private Button searchButton;
    private PullToRefreshListView listView;
    private StudyMethodAdapter adapter;
    /**
     * 进度条
     */
    private ProgressDialog progressDialog;
    private final int defaultPage = 1;
    /**
     * Extra request parameters merged into every load: "keyword" from the search box and
     * "sharetype" from the type picker.
     */
    private Map<String, Object> filters = new HashMap<String, Object>();
    /**
     * Last page that loaded successfully. It only advances after a successful load-more, so a
     * failed load-more asks for the same page again.
     */
    int currentPage = 1;

    @Override
    public void initData() {
        setContentView(R.layout.activity_favorite_studymethod);
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);
        backLayout = (RelativeLayout) findViewById(R.id.back);
        siftButton = (Button) findViewById(R.id.sift);
        searchButton = (Button) findViewById(R.id.search);
        searchInput = (EditText) findViewById(R.id.search_content);
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // Click positions are one ahead of adapter rows, so position - 1 maps the click
                // back to its data row.
                Map<String, Object> map = adapter.getMapForPosition(position - 1);
                Intent intent = new Intent(FavoriteStudyMethodActivity.this, StudyMethodDetailActivity.class);
                // String concatenation turns a missing value into the text "null" rather than
                // passing null to the detail screen.
                intent.putExtra("id", "" + map.get("id"));
                intent.putExtra("title", "" + map.get("title"));
                startActivity(intent);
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
        loadData(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            needRefresh = false;
            loadData(false);
        }
    }

    AsyncTask<String, String, Map<String, Object>> loadTask;

    /**
     * @param isLoadMore 是否加载下一页
     */
    private void loadData(final boolean isLoadMore) {
        // Example: with currentPage 3, a load-more asks for page 4, while any refresh asks for
        // page 1.
        final int page = isLoadMore ? currentPage + 1 : defaultPage;
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // 显示进度条
                progressDialog.show();
            }

            protected java.util.Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("page", page);
                map.put("size", 10);
                map.put("userid", "" + UserInfoPreferences.getInstance().readSession().getVendorUserId());
                // 学习方法收藏列表加favoriteduserid
                map.put("favoriteduserid", "" + UserInfoPreferences.getInstance().readSession().getVendorUserId());
                // Filters go in last, so a keyword or sharetype is added to the base page, size
                // and user parameters.
                map.putAll(filters);

                try {
                    return JsonUtil.request(ApiConfig.studyShareListUrl, 1, map, null);
                } catch (Exception e) {
                    // Any exception becomes an error map, so onPostExecute still receives a result
                    // to show.
                    return MessageUtil.buildErrorMap(e.getMessage());
                }
            };

            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // 隐藏进度条
                progressDialog.dismiss();
                // Comparing as a string accepts errorCode whether it arrives as the number 0 or
                // the text "0".
                if ("0".equals("" + result.get("errorCode"))) {
                    List<Map<String, Object>> map = (List<Map<String, Object>>) result.get("results");
                    // Load-more appends and advances the page; a refresh replaces the data, resets
                    // to page 1 and shows the empty-status view when no rows came back.
                    if (isLoadMore) {
                        adapter.addData(map);
                        currentPage = page;
                    } else {
                        adapter.setData(map);
                        currentPage = 1;
                        if (map.size() == 0) {
                            findViewById(R.id.listview_status).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.listview_status).setVisibility(View.GONE);
                        }
                    }
                    listView.onRefreshComplete();
                } else {
                    // onRefreshComplete runs on both branches, so the pull header always stops its
                    // loading state.
                    listView.onRefreshComplete();
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        loadTask.execute("do");
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                // With an empty box the list reloads only when a keyword filter was active;
                // otherwise tapping search does nothing.
                if (("" + searchInput.getText()).length() == 0) {
                    if (filters.containsKey("keyword")) {
                        filters.remove("keyword");
                        loadData(false);
                    }
                } else {
                    filters.put("keyword", "" + searchInput.getText());
                    loadData(false);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.sift:
                Intent intent = new Intent(this, TypeListActivity.class);
                intent.putExtra("type", 6);
                // Request code 1 is the one onActivityResult handles; the "type" extra of 6 is
                // passed unchanged to the picker.
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 更新“最新更新”时间Label
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
        // Pulling from the top reloads page one; pulling from the bottom loads the next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadData(false);
        } else {
            loadData(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so cancelling the picker keeps the current filter
        // and label.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (resultCode == RESULT_OK) {
                        Bundle type = data.getExtras();
                        // The picked name is shown first; "全部" then removes the sharetype filter
                        // and restores the default button label.
                        siftButton.setText(type.getString("name"));
                        if ("全部".equals(type.getString("name"))) {
                            filters.remove("sharetype");
                            siftButton.setText("筛选");
                        } else {
                            filters.put("sharetype", type.getString("name"));
                        }
                        // Calling initListeners again re-registers the click listeners and reloads
                        // page one with the new filter.
                        initListeners();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
