/*
 * Hosts a three-tab study screen: tapping one of three header rows swaps the matching child
 * fragment into the R.id.fragmentStudy container and moves the selected state between the rows'
 * label and icon. Tab position is the shared key, so index 0, 1 and 2 mean the same entry in
 * viewList and fragmentList, while currentIndex and lastIndex track the shown tab and the previous
 * one. initView must run before initFragments, which indexes viewList, and onClick sets lastIndex
 * before updateNavigate reads it. Page start and end go to Umeng analytics on resume and pause.
 */
package com.talrorel.student.xxjx.home;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.study.CourseListFragment;
import com.talrorel.student.xxjx.study.NetworkClassFragment;
import com.talrorel.student.xxjx.study.OnlineClassFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class StudyFragment extends Fragment implements View.OnClickListener,
        CourseListFragment.OnFragmentInteractionListener, NetworkClassFragment.OnFragmentInteractionListener,
        OnlineClassFragment.OnFragmentInteractionListener {

    /**
     * Host activity, cast in onAttach and cleared in onDetach; onButtonPressed forwards to it only
     * while it is set.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Cached child fragment manager, fetched from getChildFragmentManager when null and nulled in
     * onDetach so the next creation fetches it again.
     */
    private FragmentManager fragmentManager;

    /**
     * Label-and-icon pairs of the three tabs, filled by initView in the same order as
     * fragmentList: network class, online class, course list.
     */
    private ArrayList<ViewHolder> viewList = new ArrayList<>();
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private RelativeLayout relativeNetworkClass;
    private RelativeLayout relativeOnlineClass;
    private RelativeLayout relativeCourseList;
    /**
     * Shown tab; starts at 0 so the first row is highlighted on a fresh view.
     */
    private int currentIndex = 0;
    /**
     * Tab shown before the last switch; stays -1 until the first click, so updateNavigate may run
     * only after onClick has set it.
     */
    private int lastIndex = -1;

    public interface OnFragmentLoadingDataListener {
        public void OnFragmentLoadingData(boolean isLoading);
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public static StudyFragment newInstance(String param1, String param2) {
        StudyFragment fragment = new StudyFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        initView(view);

        // Child fragments are built only on a fresh creation. On a restore the child manager
        // re-creates the shown child itself, so only fragmentList is rebuilt here.
        if (savedInstanceState == null) {
            initFragments();
        } else {
            if (fragmentManager == null) {
                fragmentManager = getChildFragmentManager();
            }
            fragmentList.clear();
            fragmentList.add(NetworkClassFragment.newInstance("", ""));
            fragmentList.add(OnlineClassFragment.newInstance("", ""));
            fragmentList.add(CourseListFragment.newInstance("", ""));
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, so time on this page is counted under the name
        // StudyFragment.
        MobclickAgent.onPageEnd("StudyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyFragment");
    }

    /**
     * Builds new instances of the three child fragments, shows tab 0 through replace so whatever
     * sat in the container is dropped, and highlights only row 0. viewList must already hold three
     * entries.
     */
    public void initFragments() {
        if (fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        fragmentList.clear();
        NetworkClassFragment networkClassFragment = NetworkClassFragment.newInstance("", "");
        OnlineClassFragment onlineClassFragment = OnlineClassFragment.newInstance("", "");
        CourseListFragment courseListFragment = CourseListFragment.newInstance("", "");

        fragmentList.add(networkClassFragment);
        fragmentList.add(onlineClassFragment);
        fragmentList.add(courseListFragment);
        currentIndex = 0;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentStudy, fragmentList.get(currentIndex));
        // Every row is cleared first because initView already marked the remembered currentIndex,
        // which may not be 0 when the view is rebuilt.
        viewList.get(0).setSelected(false);
        viewList.get(1).setSelected(false);
        viewList.get(2).setSelected(false);
        viewList.get(currentIndex).setSelected(true);

        fragmentTransaction.commit();
    }

    /**
     * Looks up the three tab rows, registers this fragment as their click listener and stores each
     * row's label and icon; clearing viewList first keeps it at three entries when the view is
     * re-created.
     */
    private void initView(View view) {
        viewList.clear();
        relativeNetworkClass = (RelativeLayout) view.findViewById(R.id.relativeNetworkClass);
        relativeNetworkClass.setOnClickListener(this);
        ImageView iv = (ImageView) view.findViewById(R.id.imageNetworkClass);
        TextView tv = (TextView) view.findViewById(R.id.textNetworkClass);
        viewList.add(new ViewHolder(tv, iv));

        relativeOnlineClass = (RelativeLayout) view.findViewById(R.id.relativeOnlineClass);
        relativeOnlineClass.setOnClickListener(this);
        ImageView iv1 = (ImageView) view.findViewById(R.id.imageOnlineClass);
        TextView tv1 = (TextView) view.findViewById(R.id.textOnlineCourse);
        viewList.add(new ViewHolder(tv1, iv1));

        relativeCourseList = (RelativeLayout) view.findViewById(R.id.relativeCourseList);
        relativeCourseList.setOnClickListener(this);
        ImageView iv2 = (ImageView) view.findViewById(R.id.imageCourseList);
        TextView tv2 = (TextView) view.findViewById(R.id.textOnCourseList);
        viewList.add(new ViewHolder(tv2, iv2));

        Log.e(Constant.TAG, "----listView:" + viewList.size() + "current:" + currentIndex);
        viewList.get(currentIndex).setSelected(true);

    }

    /**
     * Replaces the container content with the fragment at currentIndex and moves the highlight
     * from lastIndex to currentIndex; if that fragment is already added nothing changes, highlight
     * included. Example: on tab 0, tapping the course list row sets lastIndex 0 and currentIndex
     * 2, commits a replace with CourseListFragment, clears row 0 and selects row 2.
     */
    private void updateNavigate() {
        if (!fragmentList.get(currentIndex).isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.replace(R.id.fragmentStudy, fragmentList.get(currentIndex));
            fragmentTransaction.commit();

            viewList.get(lastIndex).setSelected(false);
            viewList.get(currentIndex).setSelected(true);

        }

    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host activity does not implement the listener, rethrowing with the
        // activity's description in the message.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

        // Drop the child fragment manager so a re-attached fragment gets a fresh one
        try {
            // Sets the Fragment superclass's private child manager field to null by reflection; a
            // missing field or denied access is rethrown unchecked, and the cached fragmentManager
            // is cleared after it.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

            fragmentManager = null;
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Callbacks from the three child fragments arrive here and are not acted on.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onClick(View v) {
        // Each row maps to a fixed tab index; tapping the row already shown does nothing,
        // otherwise the old index is saved before updateNavigate runs.
        switch (v.getId()) {
            case R.id.relativeNetworkClass:
                if (currentIndex != 0) {
                    lastIndex = currentIndex;
                    currentIndex = 0;
                    updateNavigate();
                }
                break;
            case R.id.relativeOnlineClass:
                if (currentIndex != 1) {
                    lastIndex = currentIndex;
                    currentIndex = 1;
                    updateNavigate();
                }
                break;
            case R.id.relativeCourseList:
                if (currentIndex != 2) {
                    lastIndex = currentIndex;
                    currentIndex = 2;
                    updateNavigate();
                }
                break;
        }
    }

    /**
     * Pairs a tab's label and icon so selecting a tab toggles the selected state of both views
     * together.
     */
    class ViewHolder {

        TextView tv;
        ImageView iv;

        public ViewHolder(TextView tv, ImageView iv) {
            super();
            this.tv = tv;
            this.iv = iv;
        }

        public void setSelected(boolean isSelected) {
            tv.setSelected(isSelected);
            iv.setSelected(isSelected);
        }
    }

}
