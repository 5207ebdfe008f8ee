/*
 * A fragment that lists the user's orders in a pull-to-refresh list. onCreateView creates the
 * orders list and the adapter. onResume then fetches the order list, and the callback replaces the
 * contents of orders and hands them to the adapter. The pull gesture only runs RefreshTask, which
 * ends the refresh indicator after a pause. The host must implement OnFragmentInteractionListener,
 * or onAttach throws.
 */
package com.talrorel.student.home.me;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.OrderData;
import com.talrorel.student.xxjx.common.network.OrderApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends Fragment implements View.OnClickListener{
    private PullToRefreshListView listView;
    private OrderListAdapter orderAdapter;

    private OnFragmentInteractionListener listener;
    private List<OrderData> orders;

    public static OrderListFragment newInstance(String param1, String param2) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        // The list is created here so that it exists before onResume's fetch writes into it; the
        // same list object is kept across reloads.
        orders = new ArrayList<OrderData>();
        initListView(view);
        Log.e(ApiConstants.defaultUserRole, "---->OrderList onCreateView---->");
        return view;
    }

    private void initListView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        orderAdapter = new OrderListAdapter(this.getContext());
        listView.setAdapter(orderAdapter);
        // 设置刷新监听器
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new RefreshTask().execute();
            }

            // 上拉刷新
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listView) {
                new RefreshTask().execute();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        loadOrders();
    }

    /**
     * doInBackground runs off the main thread, waiting about one second. onPostExecute runs on the
     * UI thread, where the list's refresh indicator has to be ended.
     */
    private class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch(InterruptedException e){
            }
            Log.e(ApiConstants.defaultUserRole, "--->" + "Added after refresh...I add");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the interface throws a RuntimeException
        // naming that context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference on detach stops the fragment from holding on to the activity
        // after it leaves.
        listener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                getActivity().finish();
                break;
            default:
        }
    }

    private void loadOrders(){
        if(StudentDataManager.getInstance() == null){
        }

        OrderApi api = new OrderApi();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }
            public void parseJson(JSONObject response, int id){
                if (response != null) {
                    // optInt gives 0 for a missing key, so only a nonzero code counts as failure.
                    // A failure, or a missing result or orderList, leaves the current list
                    // untouched.
                    int resultCode = response.optInt("resultCode");
                    if(resultCode == 0){ //返回的是正常的状态
                        Gson gson = new Gson();
                        JSONObject result = response.optJSONObject("result");
                        if(result != null) {
                            JSONArray json = result.optJSONArray("orderList");
                            if(json != null) {
                                List<OrderData> data = gson.fromJson(json.toString(),
                                        new TypeToken<List<OrderData>>(){}.getType());
                                // Clearing before adding means an empty orderList array from the
                                // server empties the displayed list. The adapter is refreshed
                                // either way.
                                orders.clear();
                                if(data.size() > 0) {
                                    orders.addAll(data);
                                }
                                orderAdapter.refreshOrderListData(orders);
                            }
                        }
                    }
                }
            }
        };
        api.loadOrderList("", callback);
    }

}
