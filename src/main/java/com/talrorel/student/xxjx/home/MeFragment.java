/*
 * Runs the "me" screen. It inflates the layout and routes each tappable row through one click
 * handler. On every resume it reloads the user's profile on a background task and, when the cached
 * user has a uuid, it also queries the account balance over HTTP. The profile reply fills the
 * avatar, nickname and student-number views, and the balance reply fills the balance text. Taps
 * open the matching activity, show a coming-soon toast, or build a share panel whose four channels
 * carry the same title, icon and download link. The host activity must implement the interaction
 * listener, and the running profile task is kept so it can be cancelled on destroy.
 */
package com.talrorel.student.xxjx.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.mineactivity.DatumActivity;
import com.talrorel.student.vender.mineactivity.FeedBackActivity;
import com.talrorel.student.vender.mineactivity.FlawSweeperIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.MyLearningTimeActivity;
import com.talrorel.student.vender.mineactivity.PlanCompleteActivity;
import com.talrorel.student.vender.mineactivity.SettingActivity;
import com.talrorel.student.vender.mineactivity.StudyNoteIncreaseNumberActivity;
import com.talrorel.student.vender.mineactivity.TimerPlanCompletedActivity;
import com.talrorel.student.xxjx.common.StudentApplication;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.network.WithdrawPayHttpClient;
import com.talrorel.student.xxjx.my.BalanceActivity;
import com.talrorel.student.xxjx.my.OrderActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.talrorel.student.xxjx.home.MeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link com.talrorel.student.xxjx.home.MeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host activity and cleared in onDetach; no method in this class
     * calls it.
     */
    private OnFragmentInteractionListener mListener;

    private RelativeLayout btn_left;

    private TextView toolbarTitle;
    /**
     * Avatar view, filled by getUserDate through the image loader.
     */
    private CircularImage imageInfo;
    private RelativeLayout relativeLayoutOrderList, relativeLayoutBalance, relativeLayoutFavorite;

    /**
     * The username and textStudentNumber views show a label prefix followed by the profile value;
     * textBalance shows the balance string exactly as the server returns it.
     */
    private TextView username, textStudentNumber, studentDetail, textBalance;

    private RelativeLayout relativeLayoutPlain, relativeLayoutTime, relativeLayoutReview, relativeLayoutWrongTotal, relativeLayoutNoteTotal;
    private RelativeLayout relativeLayoutSettings, relativeLayoutShare, relativeLayoutSuggestion;
    /**
     * Holds the most recent profile task; each getUserDate call replaces it, so onDestroy cancels
     * only the latest one.
     */
    AsyncTask<String, String, Map<String, Object>> task;

    /**
     * Factory method to create a new instance of this fragment.
     * The parameters are not used.
     *
     * @return A new instance of fragment MeFragment.
     */
    public static MeFragment newInstance(String param1, String param2) {
        // Both parameters are ignored and the bundle stays empty, so getArguments returns a
        // non-null but empty bundle.
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so any state must
     * travel in the arguments bundle and not in constructor parameters.
     */
    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Inflates with attach set to false because the fragment manager adds the returned view to the
     * container itself; initView runs here, before onResume, because both loaders write into the
     * views it looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        return view;
    }

    /**
     * Looks up each view by id and registers this fragment as the click listener for the tappable
     * rows and for studentDetail; onClick switches on the same ids, so a row added here also needs
     * a case there.
     */
    private void initView(View view) {
        btn_left = (RelativeLayout) view.findViewById(R.id.btn_left);
        // INVISIBLE hides the button but keeps its layout space, so the title does not shift.
        btn_left.setVisibility(View.INVISIBLE);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.me_title));
        imageInfo = (CircularImage) view.findViewById(R.id.imageInfo);
        relativeLayoutOrderList = (RelativeLayout) view.findViewById(R.id.relativeLayoutOrderList);
        relativeLayoutOrderList.setOnClickListener(this);
        relativeLayoutBalance = (RelativeLayout) view.findViewById(R.id.relativeLayoutBalance);
        relativeLayoutBalance.setOnClickListener(this);
        relativeLayoutFavorite = (RelativeLayout) view.findViewById(R.id.relativeLayoutFavorite);
        relativeLayoutFavorite.setOnClickListener(this);

        username = (TextView) view.findViewById(R.id.username);
        textStudentNumber = (TextView) view.findViewById(R.id.textStudentNumber);
        studentDetail = (TextView) view.findViewById(R.id.studentDetail);
        studentDetail.setOnClickListener(this);
        textBalance = (TextView) view.findViewById(R.id.textBalance);

        relativeLayoutPlain = (RelativeLayout) view.findViewById(R.id.relativeLayoutPlain);
        relativeLayoutPlain.setOnClickListener(this);
        relativeLayoutTime = (RelativeLayout) view.findViewById(R.id.relativeLayoutTime);
        relativeLayoutTime.setOnClickListener(this);
        relativeLayoutReview = (RelativeLayout) view.findViewById(R.id.relativeLayoutReview);
        relativeLayoutReview.setOnClickListener(this);
        relativeLayoutWrongTotal = (RelativeLayout) view.findViewById(R.id.relativeLayoutWrongTotal);
        relativeLayoutWrongTotal.setOnClickListener(this);
        relativeLayoutNoteTotal = (RelativeLayout) view.findViewById(R.id.relativeLayoutNoteTotal);
        relativeLayoutNoteTotal.setOnClickListener(this);

        relativeLayoutSettings = (RelativeLayout) view.findViewById(R.id.relativeLayoutSettings);
        relativeLayoutSettings.setOnClickListener(this);
        relativeLayoutShare = (RelativeLayout) view.findViewById(R.id.relativeLayoutShare);
        relativeLayoutShare.setOnClickListener(this);
        relativeLayoutSuggestion = (RelativeLayout) view.findViewById(R.id.relativeLayoutSuggestion);
        relativeLayoutSuggestion.setOnClickListener(this);



    }

    /**
     * Ends the analytics page span that onResume starts; both calls must use the same page name
     * for the visit to be timed.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFragment");
    }

    /**
     * Reloads on every resume, so returning from an opened activity such as the profile or balance
     * screen shows fresh data. getUserDate runs each time, but the balance query runs only when
     * the cached user has a uuid.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MeFragment");
        getUserDate();
        if(StudentManager.getInstance().getUserInfoData().getUuid() != null){
            queryActBalance();
        }
    }

    /**
     * Fetches the profile off the main thread by calling the user-detail endpoint with an empty
     * parameter map. Any exception is converted by ErrorToastUtils into a map, so onPostExecute
     * always has a map to inspect. The views change only when the errorCode's string form is "0":
     * an Integer 0 and a String "0" both pass, because the value is concatenated with "" before
     * the comparison.
     */
    public void getUserDate() {
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                Map<String, Object> map = new HashMap<String, Object>();
                Map<String, Object> data = null;
                if(isCancelled()){
                }
                try {

                    data = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERGETMYDETAIL, 0, map,
                            null);

                } catch (Exception e) {
                    data = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return data;
            }
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // When the code is anything other than "0", including an error map built from an
                // exception, the views keep what they already show.
                if ("0".equals(result.get("errorCode") + "")) {
                    Map<String, Object> data = (Map<String, Object>) result.get("results");
                    // The concatenation with "" means a missing avatarLocal reaches the loader as
                    // the text "null".
                    ImageLoader.getInstance().displayImage(data.get("avatarLocal") + "", imageInfo);
                    String nickname = "";
                    // With no nickname only the label is written, which also replaces any name
                    // shown before; a student number missing from the nested map below is handled
                    // the same way.
                    if (data.get("nickname") == null) {
                        nickname = "昵称：";
                        username.setText(nickname);
                    } else {
                        username.setText("昵称：" + data.get("nickname"));
                    }
                    // The student number sits one level down, inside the nested genreLocalModel
                    // map rather than in results itself.
                    Map<String, Object> genreLocalModel = (Map<String, Object>) data.get("genreLocalModel");
                    if (genreLocalModel.get("studentNO") == null) {
                        nickname = "学号：";
                        textStudentNumber.setText(nickname);
                    } else {
                        textStudentNumber.setText("学号：" + genreLocalModel.get("studentNO"));
                    }



                }
            }
        };
        // doInBackground never reads this argument; the call only starts the task.
        task.execute("do");
    }

    /**
     * Fails at attach time with a ClassCastException naming the host activity, so a host that
     * lacks the listener is caught early and not at first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so a late profile
     * reply never writes into this fragment's views; passing true also interrupts the background
     * thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.cancel(true);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clear the child fragment manager so a re-attached fragment does not reuse a stale one
        try {
            // Reads a private field of the support Fragment class by name; if the field cannot be
            // found or set, the checked exception is rethrown as a RuntimeException, which ends
            // the detach with a crash.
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
     * Each case starts one activity from the host and then breaks. The favorite row only shows a
     * coming-soon toast, and the share row builds and opens the share panel. Any other id falls to
     * the default case and does nothing.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.relativeLayoutBalance: {
                Intent intent = new Intent(getActivity(), BalanceActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.relativeLayoutOrderList: {
                Intent intent = new Intent(getActivity(), OrderActivity.class);
                startActivity(intent);
            }
            break;

            case R.id.studentDetail: {
                startActivity(new Intent(getActivity(), DatumActivity.class));
            }
            break;

            case R.id.relativeLayoutFavorite: {
                Toast.makeText(getActivity(), getString(R.string.found_coming_soon), Toast.LENGTH_SHORT).show();
            }
            break;

            case R.id.relativeLayoutPlain: {
                startActivity(new Intent(getActivity(), MyLearningTimeActivity.class));
            }
            break;

            case R.id.relativeLayoutTime: {
                startActivity(new Intent(getActivity(), TimerPlanCompletedActivity.class));
            }
            break;

            case R.id.relativeLayoutReview: {
                startActivity(new Intent(getActivity(), PlanCompleteActivity.class));
            }
            break;

            case R.id.relativeLayoutWrongTotal: {
                startActivity(new Intent(getActivity(), FlawSweeperIncreaseNumberActivity.class));
            }
            break;

            case R.id.relativeLayoutNoteTotal: {
                startActivity(new Intent(getActivity(), StudyNoteIncreaseNumberActivity.class));
            }
            break;

            case R.id.relativeLayoutSettings: {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
            break;

            case R.id.relativeLayoutShare: {
                badShareInterface();
            }
            break;

            case R.id.relativeLayoutSuggestion: {
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
            }
            break;

            default:
                break;
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    public interface OnFragmentLoadingDataListener {
        public void OnFragmentLoadingData(boolean isLoading);
    }

    /**
     * One share service per fragment instance, reused on every share tap; each badShareInterface
     * call sets the content for each channel again before the panel opens.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Registers handlers for WeChat chat, WeChat moments, QQ and Qzone, then sets one share
     * content per channel, removes two platforms and opens the panel. The four contents differ
     * only in type. Each link joins the app base URL, the share page path, the student user id and
     * the current time in whole seconds; for example, 5999 ms gives t=5.
     */
    private void badShareInterface() {
        // 支持微信好友
        UMWXHandler wxHandler = new UMWXHandler(getActivity(), Constant.WXAPPID, Constant.WXAPPKEY);
        wxHandler.addToSocialSDK();

        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), Constant.WXAPPID, Constant.WXAPPKEY);
        // Uses the same app credentials as the handler above; setToCircle points this one at
        // moments instead of chat.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();

        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), Constant.QQAPPID, Constant.QQAPPKEY);
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(), Constant.QQAPPID, Constant.QQAPPKEY);
        qZoneSsoHandler.addToSocialSDK();


        //分享qq
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle("想学就学下载链接");
        qqShareContent.setShareContent("想学就学下载链接");
        qqShareContent.setShareImage(new UMImage(getActivity(), R.mipmap.icon));
        // Dividing by 1000 in long arithmetic truncates to whole seconds. Each content reads the
        // clock again, so the four links can differ by one second if the calls cross a second
        // boundary.
        qqShareContent.setTargetUrl(Constant.APPURL + "share/app-download-student.php?userid=" + StudentApplication.getInstance().getStudentUserId() + "&t=" + System.currentTimeMillis()/1000);
        mController.setShareMedia(qqShareContent);


        //分享qzone
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle("想学就学下载链接");
        qzone.setShareContent("想学就学下载链接");
        qzone.setShareImage(new UMImage(getActivity(), R.mipmap.icon));
        qzone.setTargetUrl(Constant.APPURL + "share/app-download-student.php?userid=" + StudentApplication.getInstance().getStudentUserId() + "&t=" + System.currentTimeMillis()/1000);
        mController.setShareMedia(qzone);


        //分享微信
        WeiXinShareContent WeixinSharecontent = new WeiXinShareContent();
        WeixinSharecontent.setTitle("想学就学下载链接");
        WeixinSharecontent.setShareContent("想学就学下载链接");
        WeixinSharecontent.setShareImage(new UMImage(getActivity(), R.mipmap.icon));
        WeixinSharecontent.setTargetUrl(Constant.APPURL + "share/app-download-student.php?userid=" + StudentApplication.getInstance().getStudentUserId() + "&t=" + System.currentTimeMillis()/1000);
        mController.setShareMedia(WeixinSharecontent);

        //分享朋友圈
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle("想学就学下载链接");
        circleMedia.setShareContent("想学就学下载链接");
        circleMedia.setShareImage(new UMImage(getActivity(), R.mipmap.icon));
        circleMedia.setTargetUrl(Constant.APPURL + "share/app-download-student.php?userid=" + StudentApplication.getInstance().getStudentUserId() + "&t=" + System.currentTimeMillis()/1000);
        mController.setShareMedia(circleMedia);
        // Takes these two platforms off the panel just before it opens.
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        mController.openShare(getActivity(), false);
    }

    private void refreshView() {
        if (StudentManager.getInstance().getUserInfoData() != null
                && StudentManager.getInstance().getUserInfoData().getAvatar() != null
                && StudentManager.getInstance().getUserInfoData().getAvatar().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(StudentManager.getInstance().getUserInfoData().getAvatar(), imageInfo);
        } else {
            StudentManager.getInstance().imageLoader.displayImage("drawable://2130903042", imageInfo);
        }

        String nickname = "";
        if (StudentManager.getInstance().getUserInfoData().getNickname() != null
                && StudentManager.getInstance().getUserInfoData().getNickname().length() > 0) {
            nickname = getString(R.string.nickname_title) + StudentManager.getInstance().getUserInfoData().getNickname();
            username.setText(nickname);
        } else {
            nickname = getString(R.string.nickname_title);
            username.setText(nickname);
        }

        String stutyNumber = "";
        if (StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getStudentNO() != null && StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getStudentNO().length() > 0) {
            stutyNumber = getString(R.string.study_number) + StudentManager.getInstance().getUserInfoData().getGenreLocalModel().getStudentNO();
            textStudentNumber.setText(stutyNumber);
        } else {
            stutyNumber = getString(R.string.study_number);
            textStudentNumber.setText(stutyNumber);
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    //查询活动账户余额接口
    private void queryActBalance() {
        if (StudentManager.getInstance() == null) {
        }
        // Requests the account balance asynchronously. The handler's callbacks arrive on the
        // thread that created it, which is the main thread here because onResume calls this
        // method, so they may update views directly.
        WithdrawPayHttpClient withdrawPayHttpClient = new WithdrawPayHttpClient();
        withdrawPayHttpClient.queryActBalance(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The text changes only for HTTP 200 with resultCode 0 and a non-null result
                // object. optInt returns 0 when resultCode is missing, so a reply without that key
                // counts as success.
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject resultObject = response.optJSONObject("result");
                        if (resultObject != null) {
                            //余额
                            String amountBalance = resultObject.optString("amountBalance");
                            textBalance.setText(amountBalance);
                        }

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // All three failure overloads show the same toast, so error replies that are text,
                // JSON arrays or JSON objects behave alike, and only while the fragment is still
                // attached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
