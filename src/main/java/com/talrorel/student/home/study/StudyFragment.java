/*
 * StudyFragment hosts three child pages (network classes, online classes and the course list) in
 * the R.id.fragmentStudy container and switches between them from a RadioGroup, sliding an
 * underline cursor under the chosen tab. onCreateView wires the tabs in initView, computes cursor
 * offsets in initCursor, then builds the child list and shows page 0 on a fresh start.
 * currentIndex is the shared state: it indexes fragments and radioButtons, picks the start point
 * of each cursor animation, and decides whether switchFragment runs. Umeng page tracking is paired
 * across onResume and onPause, and onDetach drops the listener and the child manager.
 */
package com.talrorel.student.home.study;

import android.app.Activity;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.study.networkClass.NetworkClassFragment;
import com.talrorel.student.home.study.onlineClass.OnlineClassFragment;
import com.talrorel.student.home.study.schedule.CourseListFragment;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 学习界面
 */
public class StudyFragment extends Fragment implements NetworkClassFragment.FragmentInteractionListener,OnlineClassFragment.OnFragmentInteractionListener {

    private OnFragmentInteractionListener listener;//与父Activity通信的实现
    private FragmentManager fragmentManager;//用于管理子Fragment
    /**
     * Tab index: 0 is network classes, 1 online classes, 2 the course list, matching the order of
     * fragments and radioButtons.
     */
    private int currentIndex;//标签当前的位置
    private int cursorWidth;//光标的宽度
    /**
     * The three positions are X offsets in pixels from the cursor's start, set in initCursor and
     * used as from/to values of each TranslateAnimation.
     */
    private int networkPosition;//网络课程位于左边时光标位置
    private int onlinePosition;//在线课堂居中时光标位置
    private int schedulePosition;//我的课表位于右边时光标位置
    private ImageView cursorView;//下滑线光标
    private ArrayList<RadioButton> radioButtons = new ArrayList<>();
    private ArrayList<Fragment> fragments = new ArrayList<>();//三个子Fragment集合最后通过currentIndex选择显示

    /**
     * Returns a fragment with an empty arguments bundle attached.
     */
    public static StudyFragment newInstance(String param1, String param2) {
        StudyFragment fragment = new StudyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts on index 0 so the first check in initView matches the network tab and triggers
     * neither an animation nor a switch.
     */
    public StudyFragment(){
        currentIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_study, container, false);
        initView(view);
        initCursor(view);
        // Child fragments are built and the first one is committed only on a fresh start. After a
        // restore, the child manager brings back the fragment it had showing, so only fragments is
        // rebuilt here.
        if(savedInstanceState==null){
            initChildFragments();
        }else{
            if(fragmentManager==null){
                fragmentManager = getChildFragmentManager();
            }
            fragments.clear();
            fragments.add(NetworkClassFragment.newInstance("",""));
            fragments.add(OnlineClassFragment.newInstance("",""));
            fragments.add(CourseListFragment.newInstance("",""));
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the Umeng page span opened in onResume; both calls use the same page name so the
        // spans pair up.
        MobclickAgent.onPageEnd("StudyFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StudyFragment");
    }

    /**
     * Uses the child fragment manager, so transactions affect only this fragment's container, and
     * commits page 0 with replace so nothing else stays in R.id.fragmentStudy.
     */
    public void initChildFragments(){
        if(fragmentManager==null){
            fragmentManager = getChildFragmentManager();
        }
        fragments.clear();
        NetworkClassFragment networkClassFragment = NetworkClassFragment.newInstance("","");
        OnlineClassFragment onlineClass = OnlineClassFragment.newInstance("","");
        CourseListFragment scheduleClassFragment = CourseListFragment.newInstance("","");
        fragments.add(networkClassFragment);
        fragments.add(onlineClass);
        fragments.add(scheduleClassFragment);
        //默认显示网络课程页面
        currentIndex  = 0;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentStudy, fragments.get(currentIndex));
        transaction.commit();
    }

    /**
     * 初始化布局
     */
    public void initView(View view){
        //设置RadioGroup组件单选切换事件
        ((RadioGroup)(view.findViewById(R.id.rg_navigate_classes))).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stays null when the checked tab is already current, so reselecting a tab neither
                // animates nor switches pages.
                Animation animation = null;
                switch(checkedId){
                    case R.id.rbtn_network_classes:{
                        // Each from/to pair moves the cursor from the old tab's offset to the new
                        // one, e.g. from the course list to online classes with offsets 917 and
                        // 460 gives TranslateAnimation(917, 460, 0, 0).
                        if(currentIndex==1){//从在线课程向左滑动光标到网络课程
                            animation = new TranslateAnimation(onlinePosition,networkPosition,  0,0);
                        }else if(currentIndex==2) {//从我的课表向左滑动光标到网络课程
                            animation = new TranslateAnimation(schedulePosition,networkPosition,  0,0);
                        }
                        // currentIndex is updated before switchFragment, which reads it to choose
                        // the page to show.
                        if(currentIndex!=0){
                            currentIndex = 0;
                            switchFragment();
                        }
                        break;
                    }
                    case R.id.rbtn_online_classes:{
                        if(currentIndex==0){//从网络课程向右滑动光标到在线课程
                            animation = new TranslateAnimation(networkPosition,onlinePosition,  0,0);
                        }else if(currentIndex==2){//从我的课表向左滑动光标到在线课程
                            animation = new TranslateAnimation(schedulePosition,onlinePosition,  0,0);
                        }
                        if(currentIndex!=1){
                            currentIndex = 1;
                            switchFragment();
                        }
                        break;
                    }
                    case R.id.rbtn_schedule_classes:{
                        if(currentIndex==0){//从网络课程向右滑动光标到我的课表
                            animation = new TranslateAnimation(networkPosition, schedulePosition,  0,0);
                        }else if(currentIndex==1){//从在线课程向右滑动光标到我的课表
                            animation = new TranslateAnimation(onlinePosition, schedulePosition,  0,0);
                        }
                        if(currentIndex!=2){
                            currentIndex = 2;
                            switchFragment();
                        }
                        break;
                    }
                }
                if(animation!=null){
                    // setFillAfter keeps the cursor at the end offset; without it the cursor would
                    // jump back to its start when the 300 ms animation ends.
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    cursorView.startAnimation(animation);
                }
            }
        });
        radioButtons.add((RadioButton)(view.findViewById(R.id.rbtn_network_classes)));
        radioButtons.add((RadioButton)(view.findViewById(R.id.rbtn_online_classes)));
        radioButtons.add((RadioButton)(view.findViewById(R.id.rbtn_schedule_classes)));
        // Checking the button fires the listener above while currentIndex still matches it, so no
        // switch happens before initChildFragments has set fragmentManager.
        radioButtons.get(currentIndex).setChecked(true);//默认选择第一个课程
    }

    /**
     * 切换显示课程的子Fragment
     */
    private void switchFragment(){
        // The same instances are reused, so the transaction runs only when the target is not
        // already added; replace removes whichever page held the container.
        if(!fragments.get(currentIndex).isAdded()){
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.replace(R.id.fragmentStudy, fragments.get(currentIndex));
            transaction.commit();
        }
    }

    /**
     * Forwards the uri to the host activity only while attached; listener is null after onDetach.
     */
    public void onButtonPressed(Uri uri) {//与父Activity通信的回调函数
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement OnFragmentInteractionListener; otherwise attaching fails
            // with a ClassCastException naming the activity.
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        try {
            // Sets the superclass's private mChildFragmentManager field to null through
            // reflection, and clears the cached copy, so the next getChildFragmentManager call
            // gets a new manager. A missing field or denied access is rethrown as
            // RuntimeException.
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

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * 初始化下滑线到网络课程位置
     */
    private void initCursor(View view) {
        cursorView = (ImageView) view.findViewById(R.id.cursor);
        cursorWidth = getResources().getDimensionPixelOffset(R.dimen.class_navigate_cursor_width);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        networkPosition = 0;
        // Online offset centres the cursor inside the padded width: with a width of 1080, padding
        // 30 and cursor width 100 it is (1080 - 60) / 2 - 50 = 460.
        onlinePosition = (dm.widthPixels - (getResources().getDimensionPixelOffset(R.dimen.padding_navigate_classes) * 2))/2 - cursorWidth / 2;//2代表在线课程居中
        // Course list offset puts the cursor against the right padding, one dp short: with the
        // same numbers and a dpToPx result of 3 it is 1080 - 60 - 100 - 3 = 917.
        schedulePosition = dm.widthPixels - (getResources().getDimensionPixelOffset(R.dimen.padding_navigate_classes) * 2) - cursorWidth - CommonUtils.dpToPx(getContext(),1);//我的课表位于最右边
        Matrix matrix1 = new Matrix();
        matrix1.postTranslate(networkPosition,0);
        // The image matrix places the cursor at the network tab before any animation has run.
        cursorView.setImageMatrix(matrix1);// 设置动画初始位置
    }

    /**
     * 作为父Activity与此页面组件通信的接口由父Activity实现
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public interface OnFragmentLoadingListener {
        public void OnFragmentLoadingData(boolean enable);
    }

    //标签的文字和图标
    class TabHolder {
        TextView textView;
        ImageView imageView;

        public TabHolder(TextView textView, ImageView imageView) {
            this.textView = textView;
            this.imageView = imageView;
        }

        /**
         * Applies the same selected state to both the label and the icon so the two change
         * together.
         */
        public void setSelected(boolean selected) {
            textView.setSelected(selected);
            imageView.setSelected(selected);
        }
    }
}
