/*
 * Shows another student's profile page. Each onResume starts three independent loads: profile and
 * follow state through an AsyncTask, enrolled courses through an async HTTP client parsed with
 * Gson, and weekly study figures through a second AsyncTask. Their results fill a scrolling info
 * pane and a pull-to-refresh course list, and a radio group switches which of the two is visible.
 * The AsyncTask loaders read result maps with "errorCode", "results" and "errorStr" keys, where
 * "0" means success, and they share the progress dialog and the task field. initializeView must
 * run before onResume because the loaders read the intent-derived ids and the bound views, and the
 * avatar and send-message clicks reuse the nickName and avatarStr values that loadData stores.
 */
package com.talrorel.student.xxjx.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.TextUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.EnrollCourseInfoData;
import com.talrorel.student.xxjx.common.network.StudentInfoHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;

import cz.msebera.android.httpclient.Header;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentIntroDetailActivity extends BaseTitleActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Progress dialog that loadData and userfollowDoit show in onPreExecute and dismiss in
     * onPostExecute; loadUserStudyInfo does not use it.
     */
    private ProgressDialog dg;
    private CircularImage headCircularImage;
    private TextView infoStudentNickNameTextView;
    private TextView infoStudentNoTextView;
    private TextView infoSignTextView;
    private TextView infoFansTextView;
    private TextView infoAttentionNumtTextView;
    private TextView infoStudyTimeTextView;
    private TextView infoRateTextView;
    private TextView infoStudentgenderTextView;
    private TextView infoStudentAgeTextView;
    private TextView infoStudentCityTextView;
    private TextView infoStudentSchoolTextView;
    private TextView infoStudentSubjectTextView;
    private TextView infoStudentLikesTextView;
    private TextView infoStudentTimeDescTextView;
    private TextView infoStudentfailedTimeTextView;
    private TextView infoStudentReviewTextView;
    private TextView infoStudentWrongsDescTextView;
    private TextView infoStudentNotesDescTextView;
    /**
     * Course list, hidden whenever the info pane is shown; see onCheckedChanged.
     */
    private PullToRefreshListView listView;

    /**
     * Target student's id from the "userId" extra, or -1 when the extra is absent; it goes into
     * every AsyncTask request and becomes the chat target id.
     */
    private int userId;
    /**
     * Target student's uuid from the "uuid" extra, null when absent; only loadUserCourse sends it.
     */
    private String uuid;
    private EnrollCourseListAdapter mAdapter;
    /**
     * Backing list that each successful course response is copied into; it is cleared before the
     * copy, so entries never pile up across resumes.
     */
    private List<EnrollCourseInfoData> courseInfoData = new ArrayList<>();
    /**
     * Pane holding all profile fields; it is visible only while the info radio is checked.
     */
    private ScrollView infoLayout;
    private RadioGroup infoGroup;
    /**
     * Follow toggle in the title bar. Its text comes from the follow state in loadData or
     * userfollowDoit, and a click sends the follow request.
     */
    private TextView rightTextView;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_student_info);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        // getIntExtra returns -1 when the extra is missing, and that -1 is then sent as the id in
        // every request.
        userId = this.getIntent().getIntExtra("userId", -1);
        uuid = this.getIntent().getStringExtra("uuid");
        dg = new ProgressDialog(StudentIntroDetailActivity.this);
        findViewById(R.id.activity_back).setOnClickListener(this);

        headCircularImage = (CircularImage) this.findViewById(R.id.info_head_imageview);
        headCircularImage.setOnClickListener(this);

        infoStudentNickNameTextView = (TextView) this.findViewById(R.id.info_username_text);

        infoStudentNoTextView = (TextView) this.findViewById(R.id.info_studentno_text);

        infoSignTextView = (TextView) this.findViewById(R.id.info_sign_text);

        infoFansTextView = (TextView) this.findViewById(R.id.info_fans_num);

        infoAttentionNumtTextView = (TextView) this.findViewById(R.id.info_attention_num);

        infoStudyTimeTextView = (TextView) this.findViewById(R.id.info_studytime_text);

        infoRateTextView = (TextView) this.findViewById(R.id.info_rate_text);

        infoStudentgenderTextView = (TextView) this.findViewById(R.id.info_student_gender);

        infoStudentAgeTextView = (TextView) this.findViewById(R.id.info_student_age_text);

        infoStudentCityTextView = (TextView) this.findViewById(R.id.info_student_city);

        infoStudentSchoolTextView = (TextView) this.findViewById(R.id.info_student_school);

        infoStudentSubjectTextView = (TextView) this.findViewById(R.id.info_student_subject);

        infoStudentLikesTextView = (TextView) this.findViewById(R.id.info_student_likes);

        infoStudentTimeDescTextView = (TextView) this.findViewById(R.id.info_student_time_desc);
        infoStudentfailedTimeTextView = (TextView) this.findViewById(R.id.info_student_failedtime_desc);

        infoStudentReviewTextView = (TextView) this.findViewById(R.id.info_student_review_desc);

        infoStudentWrongsDescTextView = (TextView) this.findViewById(R.id.info_student_wrongs_desc);

        infoStudentNotesDescTextView = (TextView) this.findViewById(R.id.info_student_notes_desc);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        mAdapter = new EnrollCourseListAdapter(this);
        listView.setAdapter(mAdapter);
        // PULL_FROM_START enables only the pull-down gesture, so in practice onPullDownToRefresh
        // is the callback that fires.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull does not refetch anything. It redraws the current adapter data, and
                // FinishRefresh closes the spinner about one second later.
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mAdapter.notifyDataSetChanged();
                new FinishRefresh().execute();
            }
        });

        infoLayout = (ScrollView) findViewById(R.id.info_student_layout);
        infoGroup = (RadioGroup) findViewById(R.id.info_group);
        infoGroup.setOnCheckedChangeListener(this);
        // The listener is registered on the previous line, so this check calls onCheckedChanged at
        // once. The info pane therefore starts visible and the course list hidden.
        infoGroup.check(R.id.info_studentinfo_radio);
        TextView mActivityTitle = (TextView) findViewById(R.id.activity_title);
        mActivityTitle.setText("学生主页");

        rightTextView = (TextView) findViewById(R.id.activity_right_text);
        rightTextView.setOnClickListener(this);

        View sendMsg = findViewById(R.id.info_send_btn);
        sendMsg.setOnClickListener(this);
        rightTextView.setVisibility(View.GONE);

    }

    /**
     * The analytics pause call pairs with the resume call in onResume, so each visible period is
     * reported.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }

    /**
     * All three loads run on every resume, including a return from the image viewer or the chat
     * screen. The task field ends up holding only the study-info task, because each loader
     * overwrites it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData();
        loadUserCourse();
        loadUserStudyInfo();
        TCAgent.onResume(this);
    }

    /**
     * Handles the back button, the follow toggle, the avatar tap and the send-message button;
     * other ids fall to the default case and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_right_text:
                userfollowDoit();
                break;
            case R.id.info_head_imageview:
                // avatarStr stays empty until loadData succeeds, so a tap before that shows the
                // toast instead of opening the viewer.
                if (avatarStr.length() > 0) {
                    Intent intent = new Intent(this, ImagePagerActivity.class);
                    // The viewer receives a one-element array, so index 0 opens the only image.
                    String[] fileList = {avatarStr};
                    intent.putExtra("image_urls", fileList);
                    intent.putExtra("image_index", 0);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.no_avatar_image), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.info_send_btn:
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", ""+userId).appendQueryParameter("title", nickName).build();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.putExtra("id", "" + userId);
                intent.putExtra("title", nickName);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps exactly one of the two panes visible for the two known radio ids; any other id leaves
     * visibility unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.info_studentinfo_radio:
                infoLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case R.id.info_studentclass_radio:
                infoLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    /**
     * Fetches the target's profile together with the logged-in user's relation to the target,
     * fills the info pane, and stores the nickname and avatar for later clicks.
     */
    private void loadData() {
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", userId);
                // The logged-in user's id is sent under both keys, so the server answers relative
                // to the current viewer.
                map.put("followinfoofuserid", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                map.put("useridshowifjoined", UserInfoUtils.getLoginInfo(getApplicationContext()).getUserid());
                Map<String, Object> resultMap;
                try {
                    // The request runs in doInBackground, off the UI thread; the views are touched
                    // only in onPostExecute, which runs on the UI thread.
                    resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERDETAIL,
                            1, map, null);
                } catch (JsonTransformException e) {
                    // A request or parse failure is turned into a result map built from the
                    // exception message, so onPostExecute still receives a map and goes through
                    // the same errorCode check.
                    resultMap = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                // The errorCode is compared as a string after concatenation, so both a numeric 0
                // and the text "0" count as success.
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> resultsMap = (Map<String, Object>) result.get("results");
                    ImageLoader.getInstance().displayImage("" + resultsMap.get("avatar"),
                            headCircularImage);
                    // String concatenation turns a missing key into the text "null", and that text
                    // is what valueToString receives here and on the following lines.
                    avatarStr = "" + resultsMap.get("avatar");
                    infoStudentNickNameTextView.setText("昵称：" + TextUtils.valueToString("" + resultsMap.get("nicknameLocal")));
                    nickName = "" + resultsMap.get("nicknameLocal");
                    infoSignTextView.setText("个性签名:" + TextUtils.valueToString("" + resultsMap.get("feeling")));

                    // The code requires genreLocalModel to be a nested map: the cast and the gets
                    // below assume it.
                    Map<String, Object> genreLocalModel = (Map<String, Object>) resultsMap.get("genreLocalModel");
                    infoStudentNoTextView.setText("学号:" + TextUtils.valueToString("" + genreLocalModel.get("studentNO")));
                    infoFansTextView.setText(TextUtils.valueToString("" + genreLocalModel.get("fansCount")));
                    infoAttentionNumtTextView.setText(TextUtils.valueToString("" + genreLocalModel.get("followCount")));
                    infoStudyTimeTextView.setText("" + TextUtils.valueToString(genreLocalModel.get("studyTotalLocal")));
                    // For example, a rateRank of 85 displays as "85%".
                    infoRateTextView.setText(TextUtils.valueToString(genreLocalModel.get("rateRank")) + "%");
                    // "sex" must parse as an int when present. A non-numeric value throws
                    // NumberFormatException, and a missing value shows the unknown label. Only 1
                    // and 2 are mapped; any other integer shows the unknown label.
                    Object sex = resultsMap.get("sex");
                    if (sex != null && Integer.parseInt("" + sex) == 1) {
                        infoStudentgenderTextView.setText("男");
                    } else if (sex != null && Integer.parseInt("" + sex) == 2) {
                        infoStudentgenderTextView.setText("女");
                    } else {
                        infoStudentgenderTextView.setText("未知");
                    }
                    infoStudentAgeTextView.setText(TextUtils.valueToString("" + resultsMap.get("birthday")));
                    infoStudentCityTextView.setText(TextUtils.valueToString("" + genreLocalModel.get("currentAreaIDLocalName")));
                    infoStudentSchoolTextView.setText(TextUtils.valueToString("" + genreLocalModel.get("schoolIDLocalName")));
                    // A missing studentClass is shown as it is; otherwise it must be an integer
                    // string, and ClassUtils.getGrade turns it into the grade text.
                    if ("null".equals("" + genreLocalModel.get("studentClass"))) {
                        infoStudentSubjectTextView.setText(TextUtils.valueToString("" + genreLocalModel.get("studentClass")));
                    } else {
                        infoStudentSubjectTextView.setText(ClassUtils.getGrade(Integer.parseInt("" + genreLocalModel.get("studentClass"))));
                    }
                    infoStudentLikesTextView.setText(TextUtils.valueToString("" + resultsMap.get("feeling")));


                    // followType must parse as an int. A value of 1 or 2 sets the toggle to the
                    // unfollow label, and any other integer sets it to the follow label.
                    Map<String, Object> followInfoOfUserIDLocalMap = (Map<String, Object>) resultsMap.get("followInfoOfUserIDLocal");
                    if (Integer.parseInt("" + followInfoOfUserIDLocalMap.get("followType")) == 2 ||
                            Integer.parseInt("" + followInfoOfUserIDLocalMap.get("followType")) == 1) {
                        if (Integer.parseInt("" + followInfoOfUserIDLocalMap.get("followType")) == 2) {
                            findViewById(R.id.info_send_btn).setVisibility(View.VISIBLE);
                        }else {
                            findViewById(R.id.info_send_btn).setVisibility(View.GONE);
                        }
                        rightTextView.setText("取消关注");
                    } else {
                        findViewById(R.id.info_send_btn).setVisibility(View.GONE);
                        rightTextView.setText("关注");
                    }
                    findViewById(R.id.info_send_btn).setVisibility(View.GONE);
                    rightTextView.setVisibility(View.GONE);
                }else {
                    // On failure, errorStr is shown as it is; a missing key shows the text "null".
                    showToast(""+result.get("errorStr"));
                }

            }
        };
        task.execute("");
    }

    /**
     * Loads the target's enrolled courses by uuid and hands them to the adapter along with userId.
     */
    private void loadUserCourse() {
        if (StudentManager.getInstance() == null && uuid != null) {
        }
        StudentInfoHttpClient studentInfoHttpClient = new StudentInfoHttpClient();
        studentInfoHttpClient.courseDetail(uuid, "2,3", 1, 0, 999, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The list is updated only on HTTP 200, resultCode "0", a result object and an
                // enrollCourses array; any other response leaves it untouched.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONArray enrollCourses = result.optJSONArray("enrollCourses");
                            if (enrollCourses != null) {
                                // The TypeToken keeps the element type that erasure would
                                // otherwise drop, so Gson builds EnrollCourseInfoData objects
                                // rather than generic maps.
                                List<EnrollCourseInfoData> course = gson.fromJson(enrollCourses.toString(),
                                        new TypeToken<List<EnrollCourseInfoData>>() {
                                        }.getType());
                                // An empty array clears courseInfoData without calling the adapter
                                // refresh; a non-empty one clears the list, refills it and then
                                // passes it to the adapter.
                                courseInfoData.clear();
                                if (course.size() > 0) {
                                    courseInfoData.addAll(course);
                                    mAdapter.refreshTeacherCourseListData(courseInfoData, userId);
                                }
                            }
                        }
                    }
                }
            }

            // The three failure overloads only delegate to the handler's defaults, so a failed
            // load leaves the list as it was.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * Sends a follow request for the target and updates the toggle and the send button from the
     * relation the server reports back.
     */
    private void userfollowDoit() {

        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                // Only the target id is sent; the server reports the resulting relation in
                // followType.
                map.put("targetid", userId);
                Map<String, Object> resultMap;
                try {
                    resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.USERFOLLOWDOIT,
                            0, map, null);
                } catch (JsonTransformException e) {
                    resultMap = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> resultsMap = (Map<String, Object>) result.get("results");
                    // The mapping is: 0 means no longer followed, so the toggle shows the follow
                    // label and send is hidden; 1 means followed, so it shows the unfollow label
                    // and send stays hidden; 2 means mutual, so it shows the unfollow label and
                    // send is shown. Other values change nothing. A non-numeric followType throws
                    // NumberFormatException.
                    switch (Integer.parseInt("" + resultsMap.get("followType"))) {
                        case 0:
                            showToast("取消关注成功");
                            rightTextView.setText("关注");
                            findViewById(R.id.info_send_btn).setVisibility(View.GONE);
                            break;
                        case 1:
                            showToast("关注成功");
                            rightTextView.setText("取消关注");
                            findViewById(R.id.info_send_btn).setVisibility(View.GONE);
                            break;
                        case 2:
                            showToast("互相关注成功");
                            rightTextView.setText("取消关注");
                            findViewById(R.id.info_send_btn).setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                } else {
                    showToast("" + result.get("errorStr"));
                }

            }
        };
        task.execute("");
    }

    /**
     * Nickname from the last successful loadData; it becomes the chat title in the URI and in the
     * extras.
     */
    private String nickName = "";
    /**
     * Avatar URL from the last successful loadData; onClick tests only its length before opening
     * the viewer.
     */
    private String avatarStr = "";
    /**
     * Holds the most recently created AsyncTask only; loadData, userfollowDoit and
     * loadUserStudyInfo each replace it.
     */
    AsyncTask<String, String, Map<String, Object>> task;

    /**
     * Fetches five weekly study figures for userId and writes them straight into the info pane,
     * without a progress dialog.
     */
    private void loadUserStudyInfo() {
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userid", userId);
                Map<String, Object> resultMap;
                try {
                    resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDENTLOADSTUDENTHEROINFO,
                            0, map, null);
                } catch (JsonTransformException e) {
                    resultMap = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return resultMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> results = (Map<String, Object>) result.get("results");
                    // Each value is displayed through plain concatenation, so a missing key shows
                    // the text "null" rather than the valueToString form used in loadData.
                    infoStudentTimeDescTextView.setText("" + results.get("timerNearestWeekLocal"));
                    infoStudentfailedTimeTextView.setText("" + results.get("timerSuccessLocal"));
                    infoStudentReviewTextView.setText("" + results.get("planWeekSuccessLocal"));
                    infoStudentWrongsDescTextView.setText("" + results.get("MistakePageNewThisWeekLocal"));
                    infoStudentNotesDescTextView.setText("" + results.get("studyPageNewThisWeekLocal"));
                } else {
                    // Shares the failure handling of loadData, so an error toast from each loader
                    // can appear on the same resume.
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }


    /**
     * Sleeps about one second on a background thread and then completes the pull-to-refresh
     * gesture on the UI thread.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the sleep is interrupted, the exception is swallowed and the refresh simply
                // completes early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, which the list view's completion call needs.
            super.onPostExecute(result);
            // Call onRefreshComplete when the list has been refreshed.
            listView.onRefreshComplete();
        }
    }
}
