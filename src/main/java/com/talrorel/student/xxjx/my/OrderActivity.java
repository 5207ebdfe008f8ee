/*
 * Shows the student's orders in a pull-to-refresh list with four filter tabs. Each tab click, and
 * every resume, calls OrderList with a status string from "0" to "3". That call highlights the
 * matching tab, sends the request, and on a valid reply refills orderListData and hands it to the
 * adapter. Tapping a row opens the order detail screen with that order's id, course id and class
 * id. Pulling the list runs FinishRefresh, which waits about a second and then ends the refresh
 * animation; analytics session tracking is paired across onResume and onPause.
 */
package com.talrorel.student.xxjx.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.OrderListData;
import com.talrorel.student.xxjx.common.network.OrderListHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部订单     待上课  待评价
 */

public class OrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Back button area; onClick finishes the activity when it is tapped.
     */
    private RelativeLayout btn_left;
    private TextView toolbarTitle;

    /**
     * Each tab is a layout paired with a label, and tabManager always gives both members of a pair
     * the same selected state.
     */
    private RelativeLayout relativeAll, relativeEvaluate, relativeLearning, relativePay;
    private TextView textAll, textEvaluate, textLearning, textPay;
    private PullToRefreshListView listView;
    private OrderListAdapter mAdapter;

    /**
     * Shared by both request callbacks: each successful reply clears and refills this list, then
     * passes it to the adapter, so rows are replaced, never appended.
     */
    private List<OrderListData> orderListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Created before onResume sends the first request, so the success callbacks always have a
        // list to clear.
        orderListData = new ArrayList<OrderListData>();
        initView();
    }

    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("订单");

        relativeAll = (RelativeLayout) findViewById(R.id.relativeAll);
        relativeAll.setOnClickListener(this);
        textAll = (TextView) findViewById(R.id.textAll);

        relativeEvaluate = (RelativeLayout) findViewById(R.id.relativeEvaluate);
        relativeEvaluate.setOnClickListener(this);
        textEvaluate = (TextView) findViewById(R.id.textEvaluate);

        relativeLearning = (RelativeLayout) findViewById(R.id.relativeLearning);
        relativeLearning.setOnClickListener(this);
        textLearning = (TextView) findViewById(R.id.textLearning);

        relativePay = (RelativeLayout) findViewById(R.id.relativePay);
        relativePay.setOnClickListener(this);
        textPay = (TextView) findViewById(R.id.textPay);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        mAdapter = new OrderListAdapter(this);
        listView.setAdapter(mAdapter);
        // With this mode only the pull-down gesture starts a refresh, so in practice the pull-down
        // callback is the one that runs.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh does not send a new order request; the rows stay as they are and
                // only the refresh indicator is closed after the delay.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FinishRefresh().execute();
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions from the pull-to-refresh list are one ahead of the adapter's data
                // indexes, so tapping the first order gives position 1 and reads index 0.
                OrderListData listData = mAdapter.getPositionData(position - 1);
                Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("id", listData.getId());
                intent.putExtra("courseId", listData.getCourseId());
                intent.putExtra("classId", listData.getClassId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Runs on every resume, including a return from the detail screen, so the list is reloaded
        // and the selection goes back to the all-orders tab.
        OrderList("0");
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab to its status string: all is "0", learning "1", pay "2" and evaluate "3";
        // the same strings drive tabManager.
        switch (v.getId()) {
            case R.id.relativeAll:
                OrderList("0");
                break;
            case R.id.relativeLearning:
                OrderList("1");
                break;
            case R.id.relativePay:
                OrderList("2");
                break;
            case R.id.relativeEvaluate:

                OrderList("3");
                break;

            case R.id.btn_left:
                finish();
                break;

        }
    }

    /**
     * Selects exactly one tab pair and clears the other three. For example, "2" sets relativePay
     * and textPay true and the rest false. Any string other than "0" to "3" leaves every tab
     * unchanged.
     */
    private void tabManager(String orderStatus) {
        if ("0".equals(orderStatus)) {
            relativeAll.setSelected(true);
            textAll.setSelected(true);
            relativeLearning.setSelected(false);
            textLearning.setSelected(false);
            relativePay.setSelected(false);
            textPay.setSelected(false);
            relativeEvaluate.setSelected(false);
            textEvaluate.setSelected(false);
        } else if ("1".equals(orderStatus)) {
            relativeAll.setSelected(false);
            textAll.setSelected(false);
            relativeLearning.setSelected(true);
            textLearning.setSelected(true);
            relativePay.setSelected(false);
            textPay.setSelected(false);
            relativeEvaluate.setSelected(false);
            textEvaluate.setSelected(false);
        } else if ("2".equals(orderStatus)) {
            relativeAll.setSelected(false);
            textAll.setSelected(false);
            relativeLearning.setSelected(false);
            textLearning.setSelected(false);
            relativePay.setSelected(true);
            textPay.setSelected(true);
            relativeEvaluate.setSelected(false);
            textEvaluate.setSelected(false);
        } else if ("3".equals(orderStatus)) {
            relativeAll.setSelected(false);
            textAll.setSelected(false);
            relativeLearning.setSelected(false);
            textLearning.setSelected(false);
            relativePay.setSelected(false);
            textPay.setSelected(false);
            relativeEvaluate.setSelected(true);
            textEvaluate.setSelected(true);
        }
    }


    /**
     * Fetches the orders for one status and shows them. Only a reply with HTTP 200, resultCode 0,
     * a "result" object and an "orderList" array changes the list; any other reply keeps the rows
     * already on screen.
     */
    private void OrderList(String orderStatus) {
        // the request goes out whether or not a student instance exists
        if (StudentManager.getInstance() == null) {
        }
        // The tab is highlighted before the request goes out, so it changes even when the request
        // fails and the previous rows stay visible.
        tabManager(orderStatus);
        OrderListHttpClient orderListHttpClient = new OrderListHttpClient();
        orderListHttpClient.OrderList(orderStatus, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    // optInt returns 0 when "resultCode" is missing, so a reply without that field
                    // is treated the same as success.
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject resultObject = response.optJSONObject("result");
                        if (resultObject != null) {
                            JSONArray jarray = resultObject.optJSONArray("orderList");
                            if (jarray != null) {
                                // Gson maps each array element to an OrderListData by field name;
                                // the anonymous TypeToken keeps the generic List type, which a
                                // plain class literal would lose.
                                List<OrderListData> listData = gson.fromJson(jarray.toString(),
                                        new TypeToken<List<OrderListData>>() {
                                        }.getType());

                                // Clearing before adding makes an empty array show an empty list.
                                // For example, if "all" showed three orders and the pay tab
                                // returns [], the list drops to zero rows.
                                orderListData.clear();
                                if (listData.size() > 0) {
                                    orderListData.addAll(listData);
                                }
                                mAdapter.refreshOrderListData(orderListData);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                // Only this text-body failure shows a toast to the user.
                Toast.makeText(OrderActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                // The JSON array and JSON object failure overloads only pass the failure to the
                // base handler, so these failures show nothing on screen.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Handles its reply like OrderList: it reads the same "orderList" array and replaces the same
     * list. It sends periodList with both arguments 0 and does not change the tab highlight.
     */
    private void periodList() {
        // the request goes out whether or not a student instance exists
        if (StudentManager.getInstance() == null) {
        }
        OrderListHttpClient orderListHttpClient = new OrderListHttpClient();
        orderListHttpClient.periodList(0, 0, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        JSONObject resultObject = response.optJSONObject("result");
                        if (resultObject != null) {
                            JSONArray jarray = resultObject.optJSONArray("orderList");
                            if (jarray != null) {
                                List<OrderListData> listData = gson.fromJson(jarray.toString(),
                                        new TypeToken<List<OrderListData>>() {
                                        }.getType());

                                orderListData.clear();
                                if (listData.size() > 0) {
                                    orderListData.addAll(listData);
                                }
                                mAdapter.refreshOrderListData(orderListData);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

                Toast.makeText(OrderActivity.this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Pairs a label with its layout so that a single setSelected call updates both together, as
     * tabManager does by hand.
     */
    class ViewHolder {
        //显示内容的文档控件
        TextView tv;
        //显示的布局控件
        RelativeLayout relativeLayout;

        public ViewHolder(TextView tv, RelativeLayout relativeLayout) {
            this.tv = tv;
            this.relativeLayout = relativeLayout;
        }

        /**
         * 设置控件是否被选中
         *
         * @param selected
         */
        public void setSelected(boolean selected) {
            tv.setSelected(selected);
            relativeLayout.setSelected(selected);
        }
    }

    /**
     * Runs the pull-to-refresh delay off the UI thread so the screen stays responsive while it
     * waits.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If interrupted, the wait is cut short and the task still goes on to log and
                // return, so the refresh indicator is closed either way.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Do Nothing.
            }

            String label = "Added after refresh...I add";
            Log.e(Constant.TAG, "--->" + label);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, which is where the list view must be told the
            // refresh is complete.
            listView.onRefreshComplete();
        }
    }

}
