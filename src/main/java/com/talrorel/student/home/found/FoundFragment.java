/*
 * Builds a discovery screen with four tappable entries and an auto-scrolling ad banner. Each
 * onStart requests the ad list through ScrollAdApi, and the JSON callback parses the reply with
 * Gson into adList. setupBanner then sorts that shared list, maps it to banner items and makes
 * each item open its ad's link in WebViewActivity2. The entries wired in initViews go through
 * onClick to other screens or to a toast. onResume and onPause bracket page-view tracking in two
 * analytics agents, and the host activity must implement OnFragmentInteractionListener or onAttach
 * throws.
 */
package com.talrorel.student.home.found;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.WebViewActivity2;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.callback.ScrollAdApi;
import com.talrorel.student.common.widget.adsBanner.bean.AdInfo;
import com.talrorel.student.common.widget.adsBanner.util.ViewUtil;
import com.talrorel.student.common.widget.adsBanner.banner.SimpleImageBanner;
import com.talrorel.student.home.bag.StudyMethodListActivity;
import com.talrorel.student.xxjx.common.bean.AdData;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FoundFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FoundFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FoundFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two must stay
     * identical.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so onButtonPressed does nothing
     * while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private LinearLayout knowledgeLayout;
    private LinearLayout teacherLayout;
    private LinearLayout courseLayout;
    private LinearLayout learnMethodLayout;
    private Toolbar mToolbar;
    private View decorView;
    private DisplayMetrics displayMetrics;
    int screenWidth;
    int screenHeight;
    private SimpleImageBanner adBanner;
    /**
     * Ads from the last non-empty reply, sorted in place by setupBanner; it stays null until the
     * first load that returns at least one ad.
     */
    private List<AdData> adList;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FoundFragment.
     */
    public static FoundFragment newInstance(String param1, String param2) {
        // The values travel through setArguments rather than fields so they survive the system
        // recreating the fragment with its no-argument constructor.
        FoundFragment fragment = new FoundFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        // initViews calls getActivity(), which is available here because onAttach runs before
        // onCreateView.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        adBanner = (SimpleImageBanner) view.findViewById(R.id.banner_ad);
        // The decor view is kept so setupBanner can later find the banner through the activity
        // window rather than through this fragment's own view.
        decorView = getActivity().getWindow().getDecorView();
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - 50;
        learnMethodLayout = (LinearLayout) view.findViewById(R.id.relativeLearnMethod);
        // All four entries share this fragment as their listener, and onClick tells them apart by
        // view id.
        learnMethodLayout.setOnClickListener(this);
        knowledgeLayout = (LinearLayout) view.findViewById(R.id.relativeKnowledge);
        knowledgeLayout.setOnClickListener(this);
        teacherLayout = (LinearLayout) view.findViewById(R.id.relativeTeacher);
        teacherLayout.setOnClickListener(this);
        courseLayout = (LinearLayout) view.findViewById(R.id.relativeCourse);
        courseLayout.setOnClickListener(this);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failing cast is rethrown with the host's description, so a host without the
            // interface fails at attach time instead of on first use.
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
        try {
            // Uses reflection to null the support Fragment's private child manager field on
            // detach; if the field is missing or inaccessible, the checked exception is rethrown
            // unchecked, so detach then fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the ads again and rebuilds the
        // banner whenever the reply holds ads.
        loadAds();
    }

    /**
     * 加载广告列表。
     */
    private void loadAds(){
        ScrollAdApi adsApi = new ScrollAdApi();
        adsApi.getAdList(new JsonCallback() {
            @Override
            public void onResponse(Object response, int code) {
                // The cast assumes the callback delivers a JSONObject; any other object type
                // throws ClassCastException here.
                parseJson((JSONObject)response, code);
            }

            public void parseJson(JSONObject response, int code) {
                if (response != null) {
                    Gson gson = new Gson();
                    JSONObject result;
                    if (response != null) {
                        // optInt returns 0 when the key is absent, so a reply that has a
                        // result.adList but no resultCode is handled as a success.
                        int resultCode = response.optInt("resultCode");
                        if (resultCode == 0) {
                            result = response.optJSONObject("result");
                            if (result != null) {
                                JSONArray adListJson = result.optJSONArray("adList");
                                if (adListJson != null) {
                                    // The anonymous TypeToken subclass carries the generic
                                    // List<AdData> type, so Gson builds AdData elements instead of
                                    // plain maps.
                                    List<AdData> loadedAds = gson.fromJson(adListJson.toString(), new TypeToken<List<AdData>>()
                                    {
                                    }.getType());
                                    // An empty list leaves the banner and adList untouched, keeping
                                    // whatever it showed before.
                                    if (loadedAds.size() > 0) {
                                        adList = loadedAds;
                                        setupBanner();
                                    }
                                }
                            }
                        }
                    }
                }

            }
        });

    }

    private void setupBanner(){
        // Sorts adList in place by ascending pctrOrder, so orders 3, 1, 2 become 1, 2, 3.
        // Collections.sort is stable, so ads with equal order keep their reply order.
        Collections.sort(adList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AdData p1 = (AdData) o1;
                AdData p2 = (AdData) o2;
                return comparePctrOrder(p1,p2);
            }

            public int comparePctrOrder(AdData p1, AdData p2) {
                return p1.getPctrOrder() - p2.getPctrOrder();
            }
        });

        // Copies each ad into an AdInfo in sorted order, putting the ad's picture address in title
        // and its title in url.
        List<AdInfo> adsList = new ArrayList<AdInfo>();
        AdInfo ad;
        for (AdData adData : adList) {
            ad = new AdInfo();
            ad.title = adData.getPctrUrl();
            ad.url = adData.getTitle();
            adsList.add(ad);
        }
        // The banner is looked up again from the window's decor view; if it is not found, it is
        // neither filled nor given a click handler.
        SimpleImageBanner adBanner_ = (SimpleImageBanner) ViewUtil.findView(decorView, R.id.banner_ad);
        // This captured reference matters because a later load replaces adList, while clicks on
        // this banner must still read the list it was built from.
        final List<AdData> shownAds = adList;
        if (adBanner_ != null) {
            // setSource fills the banner and returns it, so startScroll begins auto-scrolling on
            // that same instance.
            adBanner_.setSource(adsList).startScroll();
            adBanner_.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity2.class);
                    // Position indexes the sorted list this banner was built from, which lines up
                    // with adsList because both follow the same order.
                    intent.putExtra("url", shownAds.get(position).getLinkUrl());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLearnMethod:
                // Logs a TCAgent event named by a string resource, then opens the method list with
                // the extra comeFrom set to found.
                TCAgent.onEvent(getActivity(), getResources().getString(R.string.student_found_method));
                Intent methodIntent = new Intent(getActivity(), StudyMethodListActivity.class);
                methodIntent.putExtra("comeFrom", "found");
                getActivity().startActivity(methodIntent);
                break;
            case R.id.relativeKnowledge:
                // This entry opens no screen and only shows a short coming-soon toast.
                Toast.makeText(getActivity(), getString(R.string.found_coming_soon), Toast.LENGTH_SHORT).show();
                break;
            case R.id.relativeTeacher:
                Intent teacherIntent = new Intent(getActivity(), TeacherFoundActivity.class);
                getActivity().startActivity(teacherIntent);
                break;
            case R.id.relativeCourse:
                Intent courseIntent = new Intent(getActivity(), CourseFoundActivity.class);
                getActivity().startActivity(courseIntent);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume in both agents; the page names must match those
        // passed there for each pair to close.
        MobclickAgent.onPageEnd("FoundFragment");
        TCAgent.onPageEnd(getActivity(), getResources().getString(R.string.student_found));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FoundFragment");
        TCAgent.onPageStart(getActivity(), getResources().getString(R.string.student_found));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public interface OnFragmentLoadingListener{
        void OnFragmentLoadingData(boolean isLoading);
    }
}
