/*
 * Shows a student's online courses in two tabs, switched by two header cells: a grid of courses
 * being studied and a list of all courses. Each tab click and each resume calls onlineClassInfo.
 * It first switches selection and visibility through changeViewCell, then fetches that tab's list
 * over HTTP. The JSON handler parses the course array with Gson into the shared onlineClassData
 * list and gives it to that tab's adapter. Pull-to-refresh on either view fetches nothing;
 * FinishRefresh only ends the refresh indicator after a short wait. textNote is shared by both
 * tabs and appears when the loaded list is empty.
 */
package com.talrorel.student.xxjx.study;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.OnlineClassData;
import com.talrorel.student.xxjx.common.network.OnlineClassHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Use the {@link OnlineClassFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnlineClassFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Empty-list notice, shown or hidden by whichever tab's response arrived last.
     */
    private TextView textNote;
    private RelativeLayout relativeStudy;
    private RelativeLayout relativeAll;
    private TextView textStudy;
    private TextView textAll;
    private PullToRefreshGridView listView;
    private PullToRefreshListView listViewAll;
    private OnlineClassAdapter mAdapter;
    private OnlineClassAllAdapter mAllAdapter;
    /**
     * Shared by both tabs. Each successful response clears and refills this one list before
     * passing it to its adapter, so it holds the rows of whichever tab loaded last.
     */
    private  List<OnlineClassData> onlineClassData;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 - Parameter 1.
     * @param param2 - Parameter 2.
     * @return A new instance of fragment OnlineClassFragment.
     */
    public static OnlineClassFragment newInstance(String param1, String param2) {
        OnlineClassFragment fragment = new OnlineClassFragment();
        // Both strings are stored in the arguments and read back in onCreate; null values are
        // allowed and simply stay null.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OnlineClassFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_online_class, container, false);
        // Created before the views are set up so that the response handlers, which write into it,
        // always find a list.
        onlineClassData = new ArrayList<>();
        initView(view);
        initAllClassView(view);
        return view;
    }
    private void initView(View view){
        textNote = (TextView)view.findViewById(R.id.textNote);
        relativeStudy = (RelativeLayout)view.findViewById(R.id.relativeStudy);
        relativeStudy.setOnClickListener(this);
        // Starting with the study cell selected makes the first onResume load the study tab.
        relativeStudy.setSelected(true);
        relativeAll = (RelativeLayout)view.findViewById(R.id.relativeAll);
        relativeAll.setOnClickListener(this);
        textStudy = (TextView)view.findViewById(R.id.textStudy);
        textAll = (TextView)view.findViewById(R.id.textAll);
        listView = (PullToRefreshGridView)view.findViewById(R.id.listView);
        mAdapter = new OnlineClassAdapter(getContext());
        listView.setAdapter(mAdapter);
        // The study grid refreshes only when pulled from the start, while the all-courses list
        // allows both ends.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pulling reloads nothing; it only schedules FinishRefresh to end the indicator.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new FinishRefresh().execute();
            }
        });
    }
    public void initAllClassView(View view){
        listViewAll = (PullToRefreshListView)view.findViewById(R.id.listViewAll);
        mAllAdapter = new OnlineClassAllAdapter(getContext());
        listViewAll.setAdapter(mAllAdapter);
        listViewAll.setMode(PullToRefreshBase.Mode.BOTH);
        listViewAll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FinishRefresh().execute();
            }
        });
        // Hidden at first, to match the study tab being selected.
        listViewAll.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the tab that is currently selected. The all-courses tab is chosen only when its
        // cell is selected and the study cell is not; any other state falls back to the study tab.
        if(!relativeStudy.isSelected() && relativeAll.isSelected()){
            onlineClassInfo(true);
        }else{
            onlineClassInfo(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //正在学习
            case R.id.relativeStudy:
                onlineClassInfo(false);
                break;
            //所有课程
            case R.id.relativeAll:
                onlineClassInfo(true);
                break;
        }
    }
    /**
     * true selects the all-courses tab: its cell and label are marked selected, the list is shown
     * and the grid is removed. false does the reverse. The argument is unboxed, so it must not be
     * null.
     */
    private  void changeViewCell(Boolean status){
        if(status){
            relativeStudy.setSelected(false);
            relativeAll.setSelected(true);
            textStudy.setSelected(false);
            textAll.setSelected(true);
            listViewAll.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else{
            relativeStudy.setSelected(true);
            relativeAll.setSelected(false);
            textStudy.setSelected(true);
            textAll.setSelected(false);
            listViewAll.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    private void  onlineClassInfo(Boolean status){
        if(StudentManager.getInstance() == null){

        }
        // The tab switches before the request is sent, so it shows its earlier rows until the
        // response replaces them.
        changeViewCell(status);
        if(!status){
            OnlineClassHttpClient onlineClassHttpClient = new OnlineClassHttpClient();
            onlineClassHttpClient.onlineStudyList(new JsonHttpResponseHandler()  {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // The list is only updated for HTTP 200 with resultCode "0". If "result" or
                    // "talrorelList" is missing, the old rows and the note stay as they were.
                    if(statusCode == 200){
                        Gson gson = new Gson();
                        String resultCode = response.optString("resultCode");
                        if("0".equals(resultCode)){
                            JSONObject result = response.optJSONObject("result");
                            if(result != null){
                                JSONArray talrorelList = result.optJSONArray("talrorelList");
                                if(talrorelList != null){
                                    // Gson maps each array element to OnlineClassData. For an
                                    // empty array, "talrorelList": [], dataList is empty, the
                                    // shared list stays cleared, textNote becomes visible and the
                                    // adapter receives an empty list.
                                    List<OnlineClassData> dataList = gson.fromJson(
                                            talrorelList.toString(), new TypeToken<List<OnlineClassData>>(){}.getType());
                                    onlineClassData.clear();
                                    if(dataList.size() > 0){
                                        onlineClassData.addAll(dataList);
                                    }
                                    if(onlineClassData.size() == 0){
                                        textNote.setVisibility(View.VISIBLE);
                                    }else{
                                        textNote.setVisibility(View.GONE);
                                    }
                                    mAdapter.refreshOnlineClassData(onlineClassData);

                                }
                            }
                        }else if(getActivity()!=null){
                            // Any other resultCode leaves the rows unchanged and shows the
                            // server's resultMsg. The toast is skipped when the fragment has no
                            // activity.
                            Toast.makeText(getActivity(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                
            });
        }else{
            OnlineClassHttpClient onlineClassHttpClient = new OnlineClassHttpClient();
            // The all-courses response is checked the same way as the study one, but it refreshes
            // mAllAdapter instead of mAdapter.
            onlineClassHttpClient.onlineClassList(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // Status codes other than 200 that reach onSuccess are ignored, leaving the
                    // rows and the note as they were.
                    if(statusCode == 200){
                        String resultCode = response.optString("resultCode");
                        if("0".equals(resultCode)){
                            JSONObject result = response.optJSONObject("result");
                            if(result != null){
                                Gson gson = new Gson();
                                // The all-courses response is also read from the "talrorelList" key.
                                JSONArray talrorelList = result.optJSONArray("talrorelList");
                                if(talrorelList != null){
                                    List<OnlineClassData> dataList = gson.fromJson(talrorelList.toString(),
                                            new TypeToken<List<OnlineClassData>>(){}.getType());
                                    onlineClassData.clear();
                                    if(dataList.size() > 0){
                                        onlineClassData.addAll(dataList);
                                    }
                                    if(onlineClassData.size() == 0){
                                        textNote.setVisibility(View.VISIBLE);
                                    }else{
                                        textNote.setVisibility(View.GONE);
                                    }
                                    mAllAdapter.refreshOnlineClassData(onlineClassData);
                                }
                            }
                        }else if(getActivity()!=null){
                            Toast.makeText(getActivity(), response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reflection clears the support Fragment's private mChildFragmentManager field on
            // detach. If the field does not exist or cannot be written, the exception is rethrown
            // as a RuntimeException and the app crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
    public interface OnFragmentInteractionListener {
         void onFragmentInteraction(Uri uri);
    }
    /**
     * Waits about one second off the UI thread, then on the UI thread ends the refresh state of
     * both the grid and the list, whichever one was pulled.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Simulates a background job.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // An interrupt only ends the wait early; onPostExecute still runs.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listView.onRefreshComplete();
            listViewAll.onRefreshComplete();
        }
    }
}
