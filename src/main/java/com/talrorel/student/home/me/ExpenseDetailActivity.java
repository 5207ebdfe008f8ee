/*
 * Lists the account's receipt and disbursement records. Each onResume calls
 * WalletApi.expenseDetailList. Its JsonCallback replaces the contents of expenseList, passes them
 * to a WithdrawDetailAdapter, and switches between the list and an empty-state image.
 * Pull-to-refresh only starts RefreshTask, which waits a second and then stops the animation; new
 * data comes only from the load in onResume.
 */
package com.talrorel.student.home.me;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.bean.ReceiptsDisbursementData;
import com.talrorel.student.xxjx.common.network.WalletApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout backLayout;
    private TextView titleView;
    private PullToRefreshListView listView;
    /**
     * Owned by the activity and refilled in place by the callback; the adapter is refreshed from
     * it after each successful load.
     */
    private List<ReceiptsDisbursementData> expenseList;
    private WithdrawDetailAdapter adapter;
    private ImageView emptyImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense_detail);
        // Created before initViews and before the first onResume load, so the callback can always
        // clear it.
        expenseList = new ArrayList<ReceiptsDisbursementData>();
        initViews();
        initData();
    }

    private void initViews(){
        backLayout = (RelativeLayout)findViewById(R.id.btn_left);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        // The title is set in code, replacing any text the toolbar layout carries.
        titleView.setText("消费明细");
        emptyImageView = (ImageView)findViewById(R.id.iv_oh_no);
        listView = (PullToRefreshListView)findViewById(R.id.listView);
        adapter = new WithdrawDetailAdapter(this);
        listView.setAdapter(adapter);
        // PULL_FROM_START enables only the pull-down gesture, so only onPullDownToRefresh can
        // start a RefreshTask.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Does not call loadExpenseDetails, so a pull shows the animation but the data
                // stays the same.
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new RefreshTask().execute();
            }
        });
    }

    private void initData(){

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the records each time the screen comes to the front.
        loadExpenseDetails();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            default:break;
        }
    }

    private void loadExpenseDetails(){
        WalletApi walletApi = new WalletApi();
        JsonCallback callback = new JsonCallback(){
            @Override
            public void onResponse(Object response, int id) {
                showExpenseDetails((JSONObject)response, id);
            }

            public void showExpenseDetails(JSONObject response, int id){
                if(response != null){
                    // Any other result code, or a response without "result" or "rcptDisbList",
                    // leaves the current rows and the empty-state image as they were.
                    if(response.optInt("resultCode") == 0){
                        Gson gson = new Gson();

                        JSONObject result = response.optJSONObject("result");
                        if(result != null){
                            JSONArray rcptDisbList = result.optJSONArray("rcptDisbList");
                            if(rcptDisbList != null){//获取列表
                                // Gson turns the JSON array text into ReceiptsDisbursementData
                                // objects; the TypeToken supplies the generic List type.
                                List<ReceiptsDisbursementData> dataList = gson.fromJson(rcptDisbList.toString(), new TypeToken<List<ReceiptsDisbursementData>>() {
                                }.getType());
                                // Clearing first makes each load replace the rows rather than
                                // append to them.
                                expenseList.clear();
                                if(dataList.size() > 0) {
                                    expenseList.addAll(dataList);
                                    emptyImageView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                }else{
                                    // An empty array shows the image and hides the list, so no
                                    // blank list is left on screen.
                                    emptyImageView.setVisibility(View.VISIBLE);
                                    listView.setVisibility(View.GONE);
                                }
                                // Called in both branches, so an empty result also clears the
                                // adapter's rows.
                                adapter.refreshWithdrawDetailData(expenseList);
                            }
                        }
                    }
                }
            }
        };
        walletApi.expenseDetailList(callback);
    }

    // Waits a second, then ends the pull-to-refresh animation
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs on a background thread. An interrupt just ends the wait early, and the
                // spinner still stops in onPostExecute.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, where the pull-to-refresh view may be
            // updated.
            listView.onRefreshComplete();
        }
    }

}
