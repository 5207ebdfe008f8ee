package com.talrorel.student.home.study.networkClass;

import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshGridView;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.stdnt.response.StdntClassInfo;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.database.XGCustomMessageData;
import com.talrorel.student.common.database.XGCustomMsgController;
import com.talrorel.student.common.xg.XGMessageEvent;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.network.NetClassApi;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络课程界面包含"进行中课程"和"所有课程"且支持PullToRefresh功能
 */
public class NetworkClassFragment extends Fragment {

    /**
     * Handler message codes. They only need to differ from one another.
     */
    private static final int MSG_NOTICE_PROGRESS = 0x64;
    private static final int MSG_NOTICE_ALL = 0x65;

    private static final int MSG_EMPTY_TOTAL = 0x3e8;
    private static final int MSG_EMPTY_PROGRESS = 0x3e9;

    private List<ClassInfoData> classList;
    private PullToRefreshGridView gridView;
    private StdntClassListAdapter gridAdapter;
    private PullToRefreshListView listView;
    private ClassInfoListAdapter listAdapter;

    private TextView progressNoticeView;
    private TextView allNoticeView;
    private TextView emptyText;
    private RadioGroup tabGroup;
    private ImageView cursorView;

    private int currentTab = 0;
    private int cursorWidth;
    private int leftPosition;
    private int rightPosition;

    private ArrayList<XGCustomMessageData> pendingMessages = new ArrayList<>();

    /**
     * This handler binds to the looper of the thread that creates the fragment. The background
     * tasks below send their results here so that views are only touched on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_EMPTY_TOTAL:{
                    // Both empty cases check the same shared classList, which holds whichever tab
                    // loaded last.
                    if (classList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }
                    break;
                }
                case MSG_EMPTY_PROGRESS:{
                    gridAdapter.refreshNetworkClassData((List<StdntClassInfo>) msg.obj);
                    if(classList.size()==0){
                        emptyText.setVisibility(View.VISIBLE);
                    }else{
                        emptyText.setVisibility(View.GONE);
                    }
                    break;
                }
                case MSG_NOTICE_ALL:{
                    // INVISIBLE rather than GONE keeps the badge's space, so the tab labels don't
                    // shift when it toggles.
                    if (msg.arg1 > 0) {
                        allNoticeView.setVisibility(View.VISIBLE);
                    } else {
                        allNoticeView.setVisibility(View.INVISIBLE);
                    }
                    // Only the list adapter is given the data here, and the list view is the one
                    // shown on the all-classes tab.
                    listAdapter.refreshNetworkClassData(classList);
                    break;
                }
                case MSG_NOTICE_PROGRESS:{
                    if (msg.arg1 > 0) {
                        progressNoticeView.setVisibility(View.VISIBLE);
                    } else {
                        progressNoticeView.setVisibility(View.INVISIBLE);
                    }
                    break;
                }
            }
        }
    };


    public static NetworkClassFragment newInstance(String param1, String param2) {
        NetworkClassFragment fragment = new NetworkClassFragment();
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
        View view = inflater.inflate(R.layout.fragment_network_class, container, false);
        // Registered here and unregistered in onDestroyView, so push events are only received
        // while the view exists.
        EventBus.getDefault().register(this);
        classList = new ArrayList<>();
        initTabs(view);
        initCursor(view);
        initListView(view);
        initGridView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initGridView(View view) {
        gridView = (PullToRefreshGridView) view.findViewById(R.id.listView);
        gridAdapter = new StdntClassListAdapter(getContext());
        gridView.setAdapter(gridAdapter);
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Both pull directions just run RefreshTask, which does not reload classes.
                new RefreshTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                new RefreshTask().execute();
            }
        });
    }

    private void initListView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listViewAll);
        listAdapter = new ClassInfoListAdapter(getContext());
        listView.setAdapter(listAdapter);
        // The grid only pulls from the start, while the list allows both directions.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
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
        // The grid for in-progress classes is shown first, and switchListView swaps the two views
        // later.
        listView.setVisibility(View.GONE);
    }

    private void initTabs(View view) {
        progressNoticeView = (TextView) view.findViewById(R.id.notice_progress);
        allNoticeView = (TextView) view.findViewById(R.id.notice_all);
        emptyText = (TextView) view.findViewById(R.id.textNote);
        tabGroup = (RadioGroup) view.findViewById(R.id.rg_navigate_network_classes);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Animation animation = null;
                switch (checkedId) {
                    case R.id.rbtn_progress_network_classes:
                        //设置下划线动画移动
                        animation = new TranslateAnimation(rightPosition, leftPosition, 0, 0);
                        // Each tab change reloads from the network. It does not update currentTab,
                        // which is set only in onResume.
                        loadClasses(false);
                        break;
                    case R.id.rbtn_all_network_classes:
                        animation = new TranslateAnimation(leftPosition, rightPosition, 0, 0);
                        loadClasses(true);
                        break;
                }
                if (animation != null) {
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursorView.startAnimation(animation);
                }
            }
        });
    }

    private void initCursor(View view) {
        cursorView = (ImageView) view.findViewById(R.id.cursor);
        cursorWidth = getResources().getDimensionPixelOffset(R.dimen.class_navigate_cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Centres the cursor in the left half. Example: width 1080 and cursor 200 give (540 - 200)
        // / 2 = 170, and rightPosition = 540 + 170 = 710.
        leftPosition = (dm.widthPixels / 2 - cursorWidth) / 2;
        rightPosition = (dm.widthPixels / 2) + leftPosition;
        Matrix matrix = new Matrix();
        matrix.postTranslate(leftPosition,0);
        cursorView.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置网络课程默认页面情况
        switch(tabGroup.getCheckedRadioButtonId()){
            case R.id.rbtn_progress_network_classes:{
                currentTab = 0;
                loadClasses(false);
                break;
            }
            case R.id.rbtn_all_network_classes:{
                currentTab = 1;
                loadClasses(true);
                break;
            }
        }
    }

    private void switchListView(Boolean isAll) {
        if(isAll){
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }else{
            listView.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

    private void loadClasses(Boolean isAll) {
        StudentDataManager studentDataManager = StudentDataManager.getInstance();
        if (studentDataManager == null) {
        }
        // The matching view is shown before the request starts, so it stays visible with its old
        // content until the response arrives.
        switchListView(isAll);
        if (!isAll) {
            new NetClassApi().LearningNetworkClass(new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    parseJson((JSONObject) response,id);
                }

                public void parseJson(final JSONObject json,int ids){
                    // A null response does nothing: the list, the empty text and the badge all
                    // stay as they were.
                    if(json!=null){
                        new AsyncTask(){
                            @Override
                            protected Object doInBackground(Object[] params) {
                                Gson gson = new Gson();
                                if ("0".equals(json.optString("resultCode"))) {
                                    JSONObject result = json.optJSONObject("result");
                                    if (result != null) {
                                        JSONArray array = result.optJSONArray("talrorelList");
                                        if (array != null) {
                                            List<ClassInfoData> list = gson.fromJson(array.toString(),
                                                    new com.google.gson.reflect.TypeToken<List<ClassInfoData>>() {
                                                    }.getType());
                                            // classList is replaced, not merged. If the array is
                                            // missing, nothing is sent and the old list stays.
                                            classList.clear();
                                            if (list.size() > 0) {
                                                classList.addAll(list);
                                            }

                                            // The empty state is posted before the red-point scan,
                                            // so it reflects the class count, not the unread
                                            // count.
                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_EMPTY_PROGRESS;
                                            msg.obj = gson.fromJson(array.toString(), new com.google.gson.reflect.TypeToken<List<StdntClassInfo>>() {}.getType());
                                            handler.sendMessage(msg);
                                            ArrayList<XGCustomMessageData> customMessageDataList = XGCustomMsgController.queryAll();
                                            int unreadPushCount = 0;//用于未读红点数量显示
                                            if (customMessageDataList != null) {
                                                for (XGCustomMessageData data : customMessageDataList) {
                                                    // The inner break means each stored message marks at
                                                    // most the first class with its id. The count is per
                                                    // message: three messages for one class give 3 but
                                                    // mark one class.
                                                    for (int i = 0; i < classList.size(); i++) {
                                                        if (classList.get(i).getId() == data.getClassId()) {
                                                            classList.get(i).setIsRedPoint(true);
                                                            classList.get(i).addFunc(data.getFunction());
                                                            unreadPushCount++;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            //通知Fragment显示进行中的推送信息
                                            Message message = handler.obtainMessage();
                                            message.what = MSG_NOTICE_PROGRESS;
                                            message.arg1 = unreadPushCount;
                                            handler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    // Error text is shown through the handler because
                                    // doInBackground does not run on the thread that owns the
                                    // views.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), json.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                                return null;
                            }
                        }.execute();
                    }
                }
            });
        } else {
            new NetClassApi().LearningTotalNetworkClass(new JsonCallback() {
                @Override
                public void onResponse(Object response, int id) {
                    parseJson((JSONObject) response,id);
                }

                public void parseJson(final JSONObject json,int code){
                    if(json!=null){
                        new AsyncTask(){
                            @Override
                            protected Object doInBackground(Object[] params) {
                                if ("0".equals(json.optString("resultCode"))) {
                                    JSONObject result = json.optJSONObject("result");
                                    if (result != null) {
                                        Gson gson = new Gson();
                                        JSONArray array = result.optJSONArray("talrorelList");
                                        if (array != null) {
                                            List<ClassInfoData> list = gson.
                                                    fromJson(array.toString(),
                                                            new com.google.gson.reflect.TypeToken<List<ClassInfoData>>() {
                                                    }.getType());
                                            classList.clear();
                                            if (list.size() > 0) {
                                                classList.addAll(list);
                                            }

                                            Message msg = handler.obtainMessage();
                                            msg.what = MSG_EMPTY_TOTAL;
                                            handler.sendMessage(msg);
                                            ArrayList<XGCustomMessageData> customMessageDataList = XGCustomMsgController.queryAll();
                                            int unreadPushCount = 0;//用于未读红点数量显示
                                            if (customMessageDataList != null) {
                                                for (XGCustomMessageData data : customMessageDataList) {
                                                    for (int i = 0; i < classList.size(); i++) {
                                                        // In this tab, a message only marks a class whose
                                                        // in-progress value is not 1 or whose enroll status
                                                        // is at least 3. The in-progress tab applies no such
                                                        // filter.
                                                        if (classList.get(i).getId() == data.getClassId()
                                                                &&(classList.get(i).getInProgress() != 1 || classList.get(i).getEnrollStatus() >= 3)) {
                                                            classList.get(i).setIsRedPoint(true);
                                                            classList.get(i).addFunc(data.getFunction());
                                                            unreadPushCount++;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            //通知Fragment显示所有课程的推送信息
                                            Message message = handler.obtainMessage();
                                            message.what = MSG_NOTICE_ALL;
                                            message.arg1 = unreadPushCount;
                                            handler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getActivity() != null) {
                                                Toast.makeText(getActivity(), json.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                                return null;
                            }
                        }.execute();
                    }
                }
            });
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Same reflection reset as the parent fragment. If the field is absent, detach throws.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 接收信鸽服务传递信息
     */
    public void onEvent(final XGMessageEvent event) {
        refreshRedPoints();
    }

    /**
     * 根据本地存储的信鸽推送消息刷新课程红点
     */
    private void refreshRedPoints(){
        new AsyncTask(){
            @Override
            protected Object doInBackground(Object[] params) {
                // Every stored message is counted against the current classList, not only the one
                // just received. Classes that are already marked get setIsRedPoint and addFunc
                // again.
                ArrayList<XGCustomMessageData> customMessageDataList = XGCustomMsgController.queryAll();
                //存储本次推送事件带来的未读消息个数
                int unreadPushCount = 0;
                if (customMessageDataList != null) {
                    for (XGCustomMessageData data : customMessageDataList) {
                        for (int i = 0; i < classList.size(); i++) {
                            if (classList.get(i).getId() == data.getClassId()) {
                                classList.get(i).setIsRedPoint(true);
                                classList.get(i).addFunc(data.getFunction());
                                unreadPushCount++;
                                break;
                            }
                        }
                    }
                }
                //通知Fragment显示当前标签的推送信息
                Message message = handler.obtainMessage();
                // The badge is chosen by currentTab, which only onResume sets.
                if(currentTab==0){
                    message.what = MSG_NOTICE_PROGRESS;
                }else{
                    message.what = MSG_NOTICE_ALL;
                }
                message.arg1 = unreadPushCount;
                handler.sendMessage(message);
                return null;
            }
        }.execute();
    }

    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Waits one second and then ends the refresh indicator on both views, whichever
                // one was pulled. An interrupt just ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            gridView.onRefreshComplete();
            listView.onRefreshComplete();
        }
    }

    public interface FragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
