/*
 * Lists the classes of one user, whose id and screen title come from the launching intent. Pulling
 * from the top reloads page 1 and pulling from the bottom loads the next page; onResume also
 * reloads page 1. Each load shows a progress dialog, posts the page, the user id and the session's
 * vendor user id to ApiConfig.internetClassListUrl, and on the UI thread dismisses the dialog,
 * ends the refresh and replaces or extends the adapter rows. Tapping a row opens ClassInfoActivity
 * with a value from that row.
 */
package com.talrorel.student.vender.grade;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.chat.ClassInfoActivity;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.user.ClassDetailAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师-班级信息
 */
public class TeacherClassActivity extends BaseTitleActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private ClassDetailAdapter adapter;
    private AsyncTask<String, String, Map<String, Object>> loadTask;
    private ProgressDialog progressDialog;

    /**
     * The page of the last successful load. A pull from the bottom asks for currentPage + 1.
     */
    private int currentPage = 1;// 请求的页面下标
    private String userId = "";// 老师id
    private String screenTitle = "";// 页面标题

    /**
     * 重写方法，初始化组件，设置布局
     */
    @Override
    public void initData() {
        // initViews looks up all its views in this layout.
        setContentView(R.layout.activity_teacher_class);
    }

    @Override
    public void initViews() {
        super.initViews();
        findViewById(R.id.activity_back).setOnClickListener(this);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new ClassDetailAdapter(TeacherClassActivity.this);
        listView.setAdapter(adapter);
        // Registers this class as the refresh listener, so both pull directions go to onRefresh.
        listView.setOnRefreshListener(this);

        // One dialog is reused by every load. It is shown in onPreExecute and dismissed in
        // handleResult.
        progressDialog = new ProgressDialog(TeacherClassActivity.this);// 进度框

        listView.setOnItemClickListener(TeacherClassActivity.this);

        // Both values are read once here and reused by every later load.
        userId = getIntent().getStringExtra("");
        screenTitle = getIntent().getStringExtra("title");
        TextView titleView = (TextView) findViewById(R.id.activity_title);
        titleView.setText(screenTitle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新列表中的内容，下拉刷新数据，重新加载数据，上拉加载数据
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {

        // Stamps the refresh header with the current time as a short, abbreviated time label.
        String label = DateUtils.formatDateTime(TeacherClassActivity.this,
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                label + "");

        // A pull from the start replaces the list with page 1. Any other mode, the pull from the
        // end, appends the next page.
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadData(false);
        } else {
            loadData(true);
        }

    }

    /**
     * 加载列表数据 isLoadMore：是否加载下一页
     */
    public void loadData(final boolean isLoadMore) {
        final int page;
        if (isLoadMore) {
            page = this.currentPage + 1;
        } else {
            page = 1;
        }

        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            protected Map<String, Object> queryClasses(String... params) {

                Map<String, Object> requestMap = new HashMap<String, Object>();

                requestMap.put("page", page);
                requestMap.put("size", "10");

                requestMap.put("userid", userId);
                // The session's vendor user id is read on the background thread each time a load
                // runs.
                requestMap.put(
                        "useridshowifjoined",
                        String.valueOf(UserInfoPreferences.getInstance()
                                .readSession().getVendorUserId()));

                Map<String, Object> map = null;
                try {
                    map = JsonUtil.request(ApiConfig.internetClassListUrl,
                            1, requestMap, null);
                } catch (RequestException e) {
                    map = MessageUtil.buildErrorMap(e.getMessage());
                }
                return map;
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                return queryClasses(params);
            }

            protected void handleResult(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                listView.onRefreshComplete();
                // Comparing the error code as a string accepts both an Integer 0 and the string
                // "0". currentPage moves forward only on a successful load-more.
                if ("0".equals(result.get("errorCode") + "")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result
                            .get("results");
                    if (isLoadMore) {
                        adapter.addData(list);
                        currentPage = page;
                    } else {
                        adapter.setData(list);
                        currentPage = 1;
                    }
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                handleResult(result);
            }
        };

        // The argument reaches doInBackground but is not read by queryClasses.
        loadTask.execute("");
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position,
                            long id) {
        Map<String, Object> classData = (Map<String, Object>) listView
                .getAdapter().getItem(position);
        Intent intent = new Intent(TeacherClassActivity.this,
                ClassInfoActivity.class);
        intent.putExtra("",
                "" + classData.get(""));

        startActivity(intent);
    }

    /**
     * 页面每次显示时，重新加载一次数据
     */
    @Override
    protected void onResume() {
        // Reloads page 1 on first display and on every return to this screen.
        super.onResume();
        loadData(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
