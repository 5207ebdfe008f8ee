/*
 * Lists the binding requests sent to the signed-in user in a pull-to-refresh list, ten per page.
 * loadData(false) fetches page 1 and replaces the adapter's data, and it runs on every resume;
 * loadData(true) fetches the page after currentPage and appends it. Both paths store their task in
 * the inherited dataTask and change currentPage only after a successful response. Tapping a row
 * opens BindAuthDetailActivity, but only for request type 3.
 */
package com.talrorel.student.home.circle;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.address.BaseTitleListActivity;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绑定申请
 */
public class BindAuthActivity extends BaseTitleListActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView pullListView;
    private AuthRequestAdapter adapter;

    private LinearLayout statusLayout;

    @Override
    public void initHelper() {
        super.initHelper();
        setContentView(R.layout.activity_bind_auth);
    }

    @Override
    public void initViews() {
        super.initViews();

        setTitleText("绑定申请");
        findViewById(R.id.activity_back).setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new AuthRequestAdapter(this);
        pullListView.setAdapter(adapter);
        pullListView.setOnItemClickListener(this);

        statusLayout = (LinearLayout) findViewById(R.id.listview_status);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading page 1 on each resume brings the list up to date after the detail screen accepts
        // or rejects a request and closes.
        loadData(false);
    }

    @Override
    public void loadData(final boolean refresh) {
        // For example, with currentPage at 2 a refresh asks for page 3, while a normal load always
        // asks for page 1.
        final int page = refresh ? (currentPage + 1) : 1;

        dataTask = new AsyncTask<String, String, Map<String, Object>>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... param) {
                return loadInBackground(param);
            }

            protected Map<String, Object> loadInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("page", page);
                params.put("size", "10");
                // Requests are filtered by targetid, the current user's vendor id, so only
                // requests addressed to this user come back.
                params.put("targetid", String.valueOf(UserInfoPreferences.getInstance().readSession().getVendorUserId()));

                Map<String, Object> resultMap = null;
                try {
                    String url = ApiConfig.bindingRequestListUrl;
                    resultMap = JsonUtil.request(url, 1, params, null);
                } catch (RequestException e) {
                    resultMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return resultMap;
            }

            protected void onPostExecute(Map<String, Object> resultMap) {
                super.onPostExecute(resultMap);
                // The pull indicator is stopped before the result is checked, so it also stops on
                // errors.
                pullListView.onRefreshComplete();

                String errorCode = "" + resultMap.get("errorCode");
                if ("0".equals(errorCode)) {
                    List<Map<String, Object>> results = (List<Map<String, Object>>) resultMap.get("results");
                    // currentPage advances only when the next page arrives, so a failed load-more
                    // asks for the same page again next time.
                    if (refresh) {
                        adapter.addData(results);
                        currentPage = page;
                    } else {
                        adapter.setData(results);
                        currentPage = 1;
                        // The empty-state view changes only on a first-page load; appending an
                        // empty page leaves it as it was.
                        if (results.size() == 0) {
                            statusLayout.setVisibility(View.VISIBLE);
                        } else {
                            statusLayout.setVisibility(View.GONE);
                        }
                    }

                } else {
                    showToast("" + resultMap.get("errorStr"));
                }
            }
        };

        dataTask.execute("");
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
        int requestType = Integer.parseInt("" + map.get("requestType"));

        // 只有绑定申请才可以点击进去
        if (requestType == 3) {
            Intent intent = new Intent(this, BindAuthDetailActivity.class);
            // 申请id
            intent.putExtra("id", "" + map.get("id"));
            startActivity(intent);
        }
    }
}
