/*
 * Shows the user's withdrawal history in a pull to refresh list. onResume calls
 * WalletApi.withdrawList, parses the "wthdrwList" array of the response's result object with Gson
 * into ReceiptsDisbursementData, refills withdrawList and hands it to an ExpenseListAdapter. An
 * empty list shows the empty image and hides the list; a non empty one does the reverse. The pull
 * gesture runs RefreshTask, which only waits about a second and then ends the refresh indicator;
 * data is loaded again only on the next onResume.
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

public class WithdrawDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout backButton;
    private TextView titleView;
    private PullToRefreshListView listView;

    /**
     * Held by the activity and passed to the adapter on each load; cleared and refilled from every
     * successful response.
     */
    private List<ReceiptsDisbursementData> withdrawList;
    private ExpenseListAdapter adapter;

    private ImageView emptyImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_withdraw_detail);

        // Created before initViews and before the first onResume, so loadWithdrawList always finds
        // it ready.
        withdrawList = new ArrayList<ReceiptsDisbursementData>();

        initViews();
    }

    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText("提现纪录");

        emptyImage = (ImageView) findViewById(R.id.iv_oh_no);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        adapter = new ExpenseListAdapter(this);
        listView.setAdapter(adapter);

        // PULL_FROM_START allows only the pull down gesture, though both callbacks start the same
        // task.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                new RefreshTask().execute();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the list is reloaded each time the screen returns to the front.
        loadWithdrawList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    private void loadWithdrawList() {
        WalletApi walletApi = new WalletApi();
        walletApi.withdrawList(new JsonCallback() {
            @Override
            public void onResponse(Object o, int rspCode) {
                handleResponse((JSONObject) o, rspCode);
            }

            public void handleResponse(JSONObject jsonObject, int rspCode) {
                // A null response returns early and keeps the rows already shown.
                if (jsonObject == null) {
                    return;
                }

                int resultCode = jsonObject.optInt("resultCode");

                // A non zero resultCode, or a missing result object or array, leaves the list and
                // views unchanged.
                if (resultCode == 0) {
                    Gson gson = new Gson();

                    JSONObject resultObject = jsonObject.optJSONObject("result");
                    if (resultObject != null) {
                        JSONArray jsonArray = resultObject.optJSONArray("wthdrwList");
                        if (jsonArray != null) {
                            // The anonymous TypeToken subclass keeps the generic List type so Gson
                            // builds ReceiptsDisbursementData items.
                            List<ReceiptsDisbursementData> temp = gson.fromJson(jsonArray.toString(), new TypeToken<List<ReceiptsDisbursementData>>() {
                            }.getType());

                            withdrawList.clear();

                            // An empty array shows the empty image and hides the list; the adapter
                            // is still refreshed so old rows are cleared.
                            if (temp.size() > 0) {
                                withdrawList.addAll(temp);
                                emptyImage.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            } else {
                                emptyImage.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }

                            // The adapter gets the same list object on every load.
                            adapter.refreshExpenseDetailData(withdrawList);
                        }
                    }
                }
            }
        });
    }

    /**
     * Drives the pull to refresh indicator only; it requests no data.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Simulates a background job.
            try {
                // Keeps the indicator visible for about one second.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        /**
         * onPostExecute runs on the main thread, where the list view may be changed.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            listView.onRefreshComplete();
        }
    }
}
