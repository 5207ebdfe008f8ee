/*
 * Lists the student's classes in a pull-to-refresh list and opens the schedule from the toolbar's
 * right button. loadClasses requests the list with the current session on every resume, whenever
 * the fragment is shown again, and on pull-down. The answer is reordered by categorizeClasses and
 * pushed into the adapter, and it decides whether the empty view or the list is visible. The host
 * activity must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.talrorel.student.home.course;

import okhttp3.Call;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.api.stdnt.response.StdntClassInfo;
import com.talrorel.api.stdnt.response.StdntClassListResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.course.adapter.ClassListAdapter;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CourseFragment extends Fragment implements View.OnClickListener{
    private PullToRefreshListView listView;
    private ClassListAdapter adapter;
    /**
     * Holds the ordered classes last handed to the adapter. It is created in onCreateView, which
     * runs before onResume and before any refresh that calls loadClasses.
     */
    private List<StdntClassInfo> classList;
    private RelativeLayout emptyView;

    private TextView toolbarTitleView;
    private TextView rightText;
    private RelativeLayout leftButton;
    private RelativeLayout rightLayout;


    /**
     * Set in onAttach and cleared again in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public static CourseFragment newInstance(String param1, String param2) {
        CourseFragment fragment = new CourseFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course, container, false);
        // Created before initViews, so the list exists before any load can be triggered.
        classList = new ArrayList<>();
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        toolbarTitleView = (TextView)view.findViewById(R.id.toolbarTitle);
        toolbarTitleView.setText(getResources().getString(R.string.light_class));

        leftButton = (RelativeLayout)view.findViewById(R.id.btn_left);
        // Hidden with INVISIBLE rather than GONE, so the left button still takes up its space.
        leftButton.setVisibility(View.INVISIBLE);

        rightLayout = (RelativeLayout)view.findViewById(R.id.relativeLayoutRight);
        rightLayout.setOnClickListener(this);
        rightLayout.setVisibility(View.VISIBLE);

        rightText = (TextView)view.findViewById(R.id.textRight);
        rightText.setText(getResources().getString(R.string.schedule_title));

        emptyView = (RelativeLayout)view.findViewById(R.id.listview_status);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        adapter = new ClassListAdapter(getContext());
        listView.setAdapter(adapter);
        // Only pull-down refresh is configured; the pull-up callback below is empty.
        listView.setMode(Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadClasses();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reloads each time the fragment becomes visible again after being hidden.
        if (!hidden) {
            loadClasses();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        TCAgent.onPageStart(getActivity(), getResources().getString(R.string.student_class));

        loadClasses();
    }

    @Override
    public void onPause() {
        super.onPause();

        TCAgent.onPageEnd(getActivity(), getResources().getString(R.string.student_class));
    }

    private void loadClasses() {
        // Emptied at once, before the request is sent.
        classList.clear();
        JacksonCallback callback = new JacksonCallback<Object, StdntClassListResponse>("list", this.getActivity()){
            @Override
            public void onResponse(StdntClassListResponse response, int status) {
                if (response != null) {
                    // Cleared again when the answer arrives, so if two loads overlap, each answer
                    // replaces the list instead of being appended to it.
                    classList.clear();
                    classList.addAll(categorizeClasses(response.getClassInfoList()));
                    adapter.refreshClassList(classList,"");
                    // categorizeClasses puts every input item into exactly one group, so this raw
                    // size equals the number shown; a size of zero shows the empty view instead of
                    // the list.
                    if (response.getClassInfoList().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.INVISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }

                }

                // Runs whether or not the response was null, which ends the pull-down indicator.
                listView.onRefreshComplete();
            }

            @Override
            public void onError(Call call, Exception e, int status) {
                super.onError(call, e, status);

                // Error handling is left to JacksonCallback; here only the refresh indicator is
                // stopped.
                listView.onRefreshComplete();
            }
        };

        AccountManager.getInstance().listStudentClasses(StudentDataManager.getInstance().getSession(), callback);
    }

    // Order: starting classes, classes with a region index, other running classes, then the rest
    private List<StdntClassInfo> categorizeClasses(List<StdntClassInfo> sourceList) {
        // Items whose status is not exactly "IN_PROGRESS", null included, all go to
        // finishedClasses. Among running classes, hotspot type "CLASS_STARTING" goes first, then a
        // region index other than -1 decides between the next two groups.
        List<StdntClassInfo> result = new ArrayList<>();
        List<StdntClassInfo> inProgressClasses = new ArrayList<>();
        List<StdntClassInfo> hotClasses = new ArrayList<>();
        List<StdntClassInfo> normalClasses = new ArrayList<>();
        List<StdntClassInfo> finishedClasses = new ArrayList<>();

        for (int i = 0; i < sourceList.size(); i++) {
            StdntClassInfo item = sourceList.get(i);
            if ( "IN_PROGRESS".equals(item.getClassStatusByDt()) ) {
                inProgressClasses.add(item);
            } else {
                finishedClasses.add(item);
            }
        }

        List<StdntClassInfo> hotQlcClasses = new ArrayList<>();
        List<StdntClassInfo> normalQlcClasses = new ArrayList<>();
        if ( !inProgressClasses.isEmpty() ) {
            for (int i = 0; i < inProgressClasses.size(); i++) {
                StdntClassInfo item = inProgressClasses.get(i);
                if ( "CLASS_STARTING".equals(item.getHotSpotType()) ) {
                    hotClasses.add(inProgressClasses.get(i));
                } else {
                    normalClasses.add(inProgressClasses.get(i));
                }
            }

            for (int i = 0; i < normalClasses.size(); i++) {
                if (CommonUtils.getRegionIndex(normalClasses.get(i).getClassId()) != -1) {
                    hotQlcClasses.add(normalClasses.get(i));
                } else {
                    normalQlcClasses.add(normalClasses.get(i));
                }
            }
        }

        // Example: running starting ids 3 and 7, running id 5 with a region index, running id 4
        // without one, and id 9 in any other status give the order 7, 3, 5, 4, 9.
        hotClasses = sortByClassIdDesc(hotClasses);
        hotQlcClasses = sortByClassIdDesc(hotQlcClasses);
        normalQlcClasses = sortByClassIdDesc(normalQlcClasses);
        finishedClasses = sortByClassIdDesc(finishedClasses);

        result.addAll(hotClasses);
        result.addAll(hotQlcClasses);
        result.addAll(normalQlcClasses);
        result.addAll(finishedClasses);

        return result;
    }

    /**
     * Sorts the given list in place and returns that same list, highest class id first.
     */
    private List<StdntClassInfo> sortByClassIdDesc(List<StdntClassInfo> sourceList) {
        Collections.sort(sourceList, new Comparator<StdntClassInfo>() {
            @Override
            public int compare(StdntClassInfo first, StdntClassInfo second) {
                // A positive result puts first after second: for ids 5 and 9 the result is 9 - 5 =
                // 4, so 9 comes before 5.
                return second.getClassId() - first.getClassId();
            }
        });

        return sourceList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to an activity that does not implement the interface throws, so every host
        // must implement it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeLayoutRight:
                //点击日程
                TCAgent.onEvent(getActivity(), getResources().getString(R.string.student_schedule));

                // Opens the schedule screen with no extras.
                Intent intent = new Intent(getActivity(),ScheduleActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
