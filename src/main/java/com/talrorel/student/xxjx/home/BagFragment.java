/*
 * Shows the student bag screen: a set of shortcut panels that each open a study activity, and a
 * pull-to-refresh list of learn-method recommendations that opens a detail screen on tap.
 * onCreateView creates an empty recommendsList and hands it to the adapter in initView. initData
 * then fires two asynchronous requests: one callback appends recommendations to that list, and the
 * other replaces adDatas with fetched ads. Ads are sorted and turned into clickable ImageViews
 * that are collected in views. A pull gesture runs FinishRefresh, which waits a second off the
 * main thread, then re-binds the list and ends the refresh animation. The host activity must
 * implement OnFragmentInteractionListener.
 */
package com.talrorel.student.xxjx.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.vender.mistakenote.MistakeNoteListActivity;
import com.talrorel.student.vender.studynote.StudyNoteListActivity;
import com.talrorel.student.vender.studyplan.StudyPlanListActivity;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.WebViewActivity;
import com.talrorel.student.xxjx.common.bean.AdData;
import com.talrorel.student.xxjx.common.bean.LearnMethodData;
import com.talrorel.student.xxjx.common.network.AdHttpClient;
import com.talrorel.student.xxjx.common.network.LearnMethodHttpClient;
import com.talrorel.student.xxjx.studentBag.RecommendsAdapter;
import com.talrorel.student.xxjx.studentBag.knowledge.KnowLedgeActivity;
import com.talrorel.student.xxjx.studentBag.learnMethod.LearnMethodDetailActivity;
import com.talrorel.student.xxjx.studentBag.learnMethod.StudyMethodListActivity;
import com.talrorel.student.xxjx.studentBag.problemExplain.ProblemExplainActivity;
import com.talrorel.student.xxjx.studentBag.teacherLecture.TeacherLectureActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BagFragment extends Fragment implements View.OnClickListener {
    private static final int START_ID = 200;


    private PullToRefreshListView listView;
    private OnFragmentInteractionListener mListener;

    private RelativeLayout relativeTimer, relativeWrong, relativeNote, relativePlan, relativeLecture, relativeExplain, relativeMethod, relativeKnowledge;

    /**
     * This list is shared with the adapter and grows with each successful learn-method response.
     * It is created fresh on every onCreateView, so a recreated view starts from an empty list.
     */
    private List<LearnMethodData> recommendsList;
    private RecommendsAdapter mAdapter;
    private int mScreenWidth;
    private int pos;
    private DisplayImageOptions options;
    /**
     * Replaced wholesale by each ad response, then sorted in place by updateAd.
     */
    private List<AdData> adDatas = new ArrayList<>();
    /**
     * Receives one ImageView per ad, appended on every ad response.
     */
    List<View> views = new ArrayList<>();

    public BagFragment() {
        // Required empty public constructor
    }

    /**
     * Both parameters are ignored; the fragment gets an empty arguments bundle.
     */
    public static BagFragment newInstance(String param1, String param2) {
        BagFragment fragment = new BagFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bag_xxjx, container, false);
        // Must exist before initView, which binds it to the adapter, and before initData's
        // callbacks append to it.
        recommendsList = new ArrayList<>();
        initView(view);
        initData(p);

        return view;
    }

    private void initView(View view) {
        // Image options for every ad image: a placeholder while loading, a failure image for an
        // empty URI or an error, memory and disk caching, and RGB_565 bitmaps, which take two
        // bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Every shortcut panel sends its clicks to this fragment's onClick, which picks the target
        // by view id.
        relativeTimer = (RelativeLayout) view.findViewById(R.id.relativeTimer);
        relativeTimer.setOnClickListener(this);

        relativeWrong = (RelativeLayout) view.findViewById(R.id.relativeWrong);
        relativeWrong.setOnClickListener(this);

        relativeNote = (RelativeLayout) view.findViewById(R.id.relativeNote);
        relativeNote.setOnClickListener(this);

        relativePlan = (RelativeLayout) view.findViewById(R.id.relativePlan);
        relativePlan.setOnClickListener(this);

        relativeLecture = (RelativeLayout) view.findViewById(R.id.relativeLecture);
        relativeLecture.setOnClickListener(this);

        relativeExplain = (RelativeLayout) view.findViewById(R.id.relativeExplain);
        relativeExplain.setOnClickListener(this);

        relativeMethod = (RelativeLayout) view.findViewById(R.id.relativeMethod);
        relativeMethod.setOnClickListener(this);

        relativeKnowledge = (RelativeLayout) view.findViewById(R.id.relativeKnowledge);
        relativeKnowledge.setOnClickListener(this);

        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mAdapter = new RecommendsAdapter(getContext());
        listView.setAdapter(mAdapter);
        // Binds the still-empty shared list; the learn-method callback binds it again once items
        // are added.
        mAdapter.refreshRecommendsData(recommendsList);

        // Only the pull-down gesture is enabled, so refreshes go through onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down requests no new data; it only re-binds the current list after
                // FinishRefresh's delay.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starts a new request and the delayed re-bind at the same moment, so the re-bind
                // can run before the response arrives. The response callback then re-binds on its
                // own.
                initData(p);
                new BagFragment.FinishRefresh().execute();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one higher than the adapter index: a tap at position 1
                // reads adapter item 0.
                LearnMethodData learnMethodData = mAdapter.getPositionData(position-1);
                Intent intent = new Intent(getActivity(), LearnMethodDetailActivity.class);
                // The detail screen receives the item's id, title and share text as the extras id,
                // title and shareContent.
                intent.putExtra("id",learnMethodData.getId());
                intent.putExtra("title",learnMethodData.getTitle());
                intent.putExtra("shareContent",learnMethodData.getShareContent());
                startActivity(intent);
            }
        });
    }

    /**
     * Incremented after each non-empty learn-method response and passed to initData as its page
     * argument.
     */
    private int p = 1;

    private void initData(int page) {
        // Both requests are skipped when the StudentManager singleton is null.
        if (StudentManager.getInstance() != null) {
            LearnMethodHttpClient learnMethodHttpClient = new LearnMethodHttpClient();
            // This callback runs after onCreateView has returned, when the response arrives. It
            // reads results as a JSON array and ignores the response when that key is missing or
            // is not an array.
            learnMethodHttpClient.getLearnMethodList(0, "100", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        JSONArray roleList = response.optJSONArray("results");
                        if (roleList != null) {
                            // Gson maps each array element to a LearnMethodData, using the generic
                            // list type captured by the TypeToken.
                            List<LearnMethodData> learnList = gson.fromJson(roleList.toString(), new TypeToken<List<LearnMethodData>>() {
                            }.getType());
                            // Items are appended whenever any arrive; the adapter is refreshed
                            // either way.
                            if(learnList.size()>0){
                                recommendsList.addAll(learnList);
                                // Counts the responses that returned items: after two non-empty
                                // responses p is 3.
                                p += 1;
                            }
                            mAdapter.refreshRecommendsData(recommendsList);
                        }
                    }
                }
            });
            AdHttpClient adHttpClient = new AdHttpClient();
            // Ads come from a separate request. Nothing changes unless the response has HTTP 200,
            // a resultCode of 0 and a result.adList array.
            adHttpClient.getAdList(new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200) {
                        Gson gson = new Gson();
                        if (response != null) {
                            // optInt returns 0 when resultCode is absent, so a body without that
                            // key passes the check.
                            int resultCode = response.optInt("resultCode");
                            if (resultCode == 0) {
                                JSONObject result = response.optJSONObject("result");
                                if (result != null) {
                                    JSONArray adList = result.optJSONArray("adList");
                                    if (adList != null) {
                                        // Replaces the previous ads instead of appending, so each
                                        // response defines the full set.
                                        adDatas = gson.fromJson(adList.toString(),new TypeToken<List<AdData>>(){}.getType());
                                        updateAd();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    private void updateAd(){
        // Orders the ads by pctrOrder, highest first: orders 1, 3, 2 become 3, 2, 1.
        Collections.sort(adDatas, new Comparator<AdData>() {
            @Override
            public int compare(AdData lhs, AdData rhs) {
                return rhs.getPctrOrder()-lhs.getPctrOrder();
            }
        });
        // The callback can arrive after the fragment has detached. getActivity then returns null
        // and no ImageView can be built.
        if (getActivity() == null) {
            return;
        }
        for (final AdData adData:adDatas){
            ImageView imageView = new ImageView(getActivity());
            ImageLoader.getInstance().displayImage(adData.getPctrUrl(), imageView, options);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each image opens its own ad's linkUrl in WebViewActivity; because adData is final,
            // every listener keeps the ad from its own iteration.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",adData.getLinkUrl());
                    startActivity(intent);
                }
            });
            views.add(imageView);
        }

    }

    /**
     * Forwards to the host only while attached, since mListener is null before onAttach and after
     * onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement the listener, attaching fails with a
            // ClassCastException that names the activity.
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
        // Reset the support library's private child fragment manager via reflection
        try {
            // The field name must match the support library's Fragment. If the field is absent,
            // the reflection error is rethrown unchecked and detaching crashes.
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
    public void onClick(View v) {
        // A shortcut id with no case here does nothing when tapped.
        switch (v.getId()) {
            case R.id.relativeWrong:
                Intent answerNootIntent = new Intent(getActivity(), MistakeNoteListActivity.class);
                startActivity(answerNootIntent);
                break;
            case R.id.relativeNote:
                Intent intent = new Intent(getActivity(), StudyNoteListActivity.class);
                startActivity(intent);
                break;
            case R.id.relativePlan:
                Intent intent2 = new Intent(getActivity(), StudyPlanListActivity.class);
                startActivity(intent2);
                break;
            case R.id.relativeLecture:
                Intent intent3 = new Intent(getActivity(), TeacherLectureActivity.class);
                getActivity().startActivity(intent3);
                break;
            case R.id.relativeExplain:
                Intent intent4 = new Intent(getActivity(), ProblemExplainActivity.class);
                // ProblemExplainActivity is the only target given an extra, with data set to bag.
                intent4.putExtra("data", "bag");
                getActivity().startActivity(intent4);
                break;
            case R.id.relativeMethod:
                Intent intent5 = new Intent(getActivity(), StudyMethodListActivity.class);
                getActivity().startActivity(intent5);
                break;
            case R.id.relativeKnowledge:
                Intent intent6 = new Intent(getActivity(), KnowLedgeActivity.class);
                getActivity().startActivity(intent6);
                break;
        }
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public interface OnFragmentLoadingDataListener {
        void OnFragmentLoadingData(boolean loading);
    }


    /**
     * Keeps the pull-to-refresh animation running for a fixed second. The sleep happens on a
     * background thread, and onPostExecute runs on the main thread, where views can be changed.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An interrupt only ends the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            String str = "Added after refresh...I add";
            Log.e(Constant.TAG, "--->" + str);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Re-binds whatever the shared list holds at this point, including items added during
            // the wait.
            mAdapter.refreshRecommendsData(recommendsList);
            // Call onRefreshComplete when the list has been refreshed.
            listView.onRefreshComplete();
        }
    }

}
