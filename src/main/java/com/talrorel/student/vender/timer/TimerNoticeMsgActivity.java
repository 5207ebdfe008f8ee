/*
 * Shows the user's tip messages in a pull-to-refresh list, loaded from the tips list endpoint with
 * a page number and a size of 999. Pulling from the start reloads page 1, and pulling from the end
 * asks for the next page and appends it. The add button shows only when fewer than 9 tips come
 * back. It opens an edit screen for a result, the returned text is posted to the tips add
 * endpoint, and the list reloads afterwards. deleteNotice removes a tip by id through ClientApi
 * and reloads the list on success. The list loads from initViews and again on every resume.
 */
package com.talrorel.student.vender.timer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleListActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ClientApi;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.vender.InfoEditActiviy;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提示语
 */
public class TimerNoticeMsgActivity extends BaseTitleListActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    private NoticeAdapter adapter;
    private ProgressDialog progressDialog;
    private AsyncTask<String, String, Map<String, Object>> loadTask;
    private TextView addButton;
    private String tips;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are drawn by the NoticeAdapter set on the list, not by this method.
        return null;
    }

    /*
    下拉刷新、上拉加载
    */
    @Override
    public void onRefresh() {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新：" + label);
        // A pull from the start reloads the first page; any other mode is treated as a pull from
        // the end, which appends the next page.
        if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
            loadData(false);
        } else {
            loadData(true);
        }
    }

    /**
     * Holds the last page that loaded successfully, starting at 1.
     */
    private int pageIndex = 1;

    @Override
    public void setLayout() {
        setContentView(R.layout.activity_notice_msg);
    }

    @Override
    public void initViews() {
        // Kept so that deleteNotice can compare it with the owner of a tip.
        tips=getIntent().getStringExtra("tips");
        findViewById(R.id.activity_back).setOnClickListener(this);
        TextView activity_title = (TextView) findViewById(R.id.activity_title);
        activity_title.setText("提示语");

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new NoticeAdapter(this);
        listView.setAdapter(adapter);

        progressDialog = new ProgressDialog(this);
        // addButton is assigned below, but it is only read in onPostExecute, which runs on the
        // main thread after initViews returns.
        loadData(false);

        addButton = (TextView) findViewById(R.id.activity_right_text);
        addButton.setText("添加");
        addButton.setOnClickListener(this);
        // Stays hidden until a load returns fewer than 9 tips.
        addButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_right_text:
                intent=new Intent(TimerNoticeMsgActivity.this,InfoEditActiviy.class);
                intent.putExtra("title","添加提示语");
                intent.putExtra("type","multi");
                intent.putExtra("edittype", 6);
                // Request code 1000 is matched in onActivityResult to post the entered text.
                startActivityForResult(intent,1000);
                break;
            default:
                break;
        }
    }

    public void loadData(final boolean isExpand) {
        // Expanding asks for the page after pageIndex, so pageIndex 2 requests page 3; a reload
        // always asks for page 1.
        final int page = (isExpand) ? pageIndex + 1 : 1;
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> results = null;
                Map<String, Object> rawFormValues = new HashMap<>();
                rawFormValues.put("page", page);
                rawFormValues.put("size", "999");
                rawFormValues.put("userid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));
                try {
                    results = JsonUtil.request(ApiConfig.tipsListUrl, 1, rawFormValues, null);
                } catch (RequestException e) {
                    results = MessageUtil.buildErrorMap(e.getMessage());
                }

                return results;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Ends the pull indicator whether the load succeeded or failed.
                listView.onRefreshComplete();
                if ("0".equals(result.get("errorCode") + "")) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("results");
                    // Tips are limited to fewer than 9: with 8 tips the add button shows, and with
                    // 9 or more it is hidden.
                    if (list.size() < 9) {
                        addButton.setVisibility(View.VISIBLE);
                    } else {
                        addButton.setVisibility(View.INVISIBLE);
                    }

                    if (isExpand) {
                        adapter.addData(list);
                        // pageIndex moves forward only after a successful append, so a failed
                        // expand retries the same page on the next pull.
                        pageIndex = page;
                    } else {
                        adapter.setData(list);
                        pageIndex = 1;
                    }
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }
        };
        loadTask.execute("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    content = data.getStringExtra("results");
                    // Only a RESULT_OK return for request 1000 posts the returned text as a new
                    // tip.
                    addNotice(content);
                    break;
            }
        }
    }

    private void addNotice(final String content) {
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> results = null;
                Map<String, Object> rawFormValues = new HashMap<>();
                rawFormValues.put("tipsinfo", content);
                try {
                    results = JsonUtil.request(ApiConfig.tipsAddUrl, 0, rawFormValues, null);
                } catch (RequestException e) {
                    results = MessageUtil.buildErrorMap(e.getMessage());
                }

                return results;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                listView.onRefreshComplete();
                if ("0".equals(result.get("errorCode") + "")) {
                    Map<String, String> results = (Map<String, String>) result.get("results");
                    // Reloads from page 1 after a successful add, so the new tip appears and the
                    // add button's visibility is checked again.
                    loadData(false);
                    showToast("添加成功");
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }
        };
        loadTask.execute("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, including the first display and the return from the edit
        // screen.
        loadData(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void deleteNotice(final int position, final String id,String muser) {
        // A user id is sent only when muser equals the tips extra; otherwise an empty string is
        // sent. muser must not be null, because equals is called on it.
        String userid= muser.equals(tips)?String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()):"";
        new ClientApi().deleteTips(id, userid,new JsonCallback() {
            @Override
            public void onResponse(Object response, int requestCode) {
                handleResult((JSONObject) response, requestCode);
            }

            public void handleResult(JSONObject response, int requestCode) {
                // A null response shows nothing. Success needs resultCode 0, and any other code
                // shows resultMsg as a toast.
                if (response != null) {
                    if (response.optInt("resultCode") == 0) {
                        loadData(false);
                        Toast.makeText(TimerNoticeMsgActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String errorInfo = response.optString("resultMsg");
                        Toast.makeText(TimerNoticeMsgActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
