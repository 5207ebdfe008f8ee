/*
 * Shows the user's profile summary (avatar, nickname, student number and gold balance) and opens
 * other screens when its rows are tapped. onActivityCreated looks up the views, so they exist
 * before the first load. Each onResume then starts a new AsyncTask that requests the detail
 * endpoint on a worker thread and, back on the main thread, either fills the views or shows the
 * returned error string in a toast. onDestroy cancels only the most recent task.
 */
package com.talrorel.student.vender.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.home.me.ProfileActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.preferences.UserInfo2;
import com.talrorel.student.vender.mineactivity.FeedBackActivity;
import com.talrorel.student.vender.mineactivity.FlawSweeperIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.GoldActivity;
import com.talrorel.student.vender.mineactivity.ReviewPlanStatisticsActivity;
import com.talrorel.student.vender.mineactivity.SettingActivity;
import com.talrorel.student.vender.mineactivity.StudyNoteIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.StudyTimeStatisticsActivity;
import com.talrorel.student.vender.mineactivity.TimerPlanStatisticsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class mineFragment extends Fragment implements View.OnClickListener {
    private CircularImage avatarView;
    private TextView nicknameText, studentNoText;
    private ImageButton menuButton;

    RelativeLayout learningTimeLayout, timeCompletedLayout, reviewPlanLayout, addWrongLayout, addNotebookLayout, learningTimeLayoutUnused;
    TextView settingButton, shareButton, adviceButton;
    TextView goldNumText;
    View rootView;
    UserInfo2 userInfoHolder;
    private String placeholder = "";
    /**
     * Points to the most recent load so onDestroy can cancel it; each resume replaces it.
     */
    AsyncTask<String, String, Map<String, Object>> infoTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the view is not attached here; the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_mine, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView returns the view from onCreateView, which initViews needs to find children.
        rootView = getView();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the fields show the server's current values whenever the
        // fragment comes back into view.
        loadUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != infoTask) {
            // cancel(true) may interrupt the worker, and a cancelled task skips onPostExecute, so
            // showUserInfo does not touch views after destroy.
            infoTask.cancel(true);
        }
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        infoTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                // Runs on a worker thread; it must not touch views.
                Map<String, Object> info = requestUserInfo(params);
                return info;
            }

            //正在请求数据
            protected Map<String, Object> requestUserInfo(String... params) {
                // The request is sent with an empty parameter map.
                Map<String, Object> requestSub = new HashMap<String, Object>();
                if (isCancelled()) {
                }
                Map<String, Object> result = null;
                try {
                    result = JsonUtil.request(ApiConfig.myDetailUrl, 0, requestSub, null);
                } catch (Exception e) {
                    // Any exception becomes an error map, so the main thread always gets a map,
                    // and its errorCode picks the branch.
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }


            @Override
            protected void onPostExecute(Map<String, Object> result) {
                // Runs on the main thread, where the views may be updated.
                showUserInfo(result);
            }

            //显示用户信息
            protected void showUserInfo(Map<String, Object> result) {
                super.onPostExecute(result);
                // +"" turns an Integer 0 or a String "0" into the same "0"; a missing key becomes
                // "null" and takes the error branch.
                if ("0".equals(result.get("errorCode") + "")) {
                    Map<String, Object> map = (Map<String, Object>) result.get("results");
                    // The value is turned into text first, so a missing avatar reaches the loader
                    // as the string "null".
                    ImageLoader.getInstance().displayImage(map.get("avatarLocal") + "", avatarView);
                    // The null check makes a missing nickname show only the label "昵称：", not
                    // "昵称：null".
                    if (map.get("nickname")==null){
                        nicknameText.setText("昵称：");
                    }else{
                        nicknameText.setText("昵称：" + map.get("nickname"));
                    }
                    // The gold value is shown with a 元 suffix, for example 12.5 shows as 12.5元.
                    goldNumText.setText(map.get("gold") + "元");
                    // The student number sits in a nested map under genreLocalModel, not at the
                    // top level of results.
                    Map<String, Object> genreLocalModel = (Map<String, Object>) map.get("genreLocalModel");
                    if (genreLocalModel.get("studentNO")==null){
                        studentNoText.setText("学号：");
                    }else{
                        studentNoText.setText("学号：" + genreLocalModel.get("studentNO"));
                    }
                } else {
                    // Failures, including those built from exceptions, are shown as errorStr in a
                    // long toast.
                    showToast(result.get("errorStr") + "");
                }
            }
        };
        // Each call builds and starts its own task; a load still running from an earlier resume
        // keeps running.
        infoTask.execute("do");
    }

    //响应view的点击事件
    @Override
    public void onClick(View v) {
        // Each known id opens its screen with a plain intent; any other id falls to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.user_detail_btn:
                startActivity(new Intent(getActivity(), ProfileActivity.class));
                break;
            case R.id.user_gold_layout:
                startActivity(new Intent(getActivity(), GoldActivity.class));
                break;
            case R.id.learning_time:
                startActivity(new Intent(getActivity(), StudyTimeStatisticsActivity.class));
                break;
            case R.id.Re_time_completed:
                startActivity(new Intent(getActivity(), TimerPlanStatisticsActivity.class));
                break;
            case R.id.Re_review_plan:
                startActivity(new Intent(getActivity(), ReviewPlanStatisticsActivity.class));
                break;
            case R.id.Re_add_wrong:
                startActivity(new Intent(getActivity(), FlawSweeperIncreaseNumberActivity.class));
                break;
            case R.id.Re_add_notebook:
                startActivity(new Intent(getActivity(), StudyNoteIncreaseNumberActivity.class));
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_advice:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Needs rootView, so it may only run after onActivityCreated has read getView().
     */
    public void initViews() {
        goldNumText = (TextView) rootView.findViewById(R.id.user_gold_num);
        rootView.findViewById(R.id.user_gold_layout).setOnClickListener(this);
        learningTimeLayout = (RelativeLayout) rootView.findViewById(R.id.learning_time);
        learningTimeLayout.setOnClickListener(this);
        timeCompletedLayout = (RelativeLayout) rootView.findViewById(R.id.Re_time_completed);
        timeCompletedLayout.setOnClickListener(this);
        reviewPlanLayout = (RelativeLayout) rootView.findViewById(R.id.Re_review_plan);
        reviewPlanLayout.setOnClickListener(this);
        addNotebookLayout = (RelativeLayout) rootView.findViewById(R.id.Re_add_notebook);
        addNotebookLayout.setOnClickListener(this);
        addWrongLayout = (RelativeLayout) rootView.findViewById(R.id.Re_add_wrong);
        addWrongLayout.setOnClickListener(this);
        settingButton = (TextView) rootView.findViewById(R.id.btn_setting);
        settingButton.setOnClickListener(this);
        shareButton = (TextView) rootView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        adviceButton = (TextView) rootView.findViewById(R.id.btn_advice);
        adviceButton.setOnClickListener(this);
        rootView.findViewById(R.id.user_detail_btn).setOnClickListener(this);
        avatarView = (CircularImage) rootView.findViewById(R.id.user_head_imageview);
        nicknameText = (TextView) rootView.findViewById(R.id.user_nickname_text);
        studentNoText = (TextView) rootView.findViewById(R.id.user_studentno_text);
    }

    /**
     * Uses getActivity() as the context, so the fragment must be attached when it is called.
     */
    public void showToast(String msg){
        Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result to the base class; no request code is handled here.
        super.onActivityResult(requestCode,resultCode,intent);
    }
}
