/*
 * Shows one student's profile page, identified by the "userId" and "uuid" extras of the launching
 * intent. Each time the screen resumes it starts three independent loads: profile details and
 * weekly study figures through AsyncTasks, and enrolled courses through an EnrollCourseApi
 * callback. Each load fills its own views when it finishes, in whatever order they complete. A
 * radio group switches between an info scroll view and a course scroll view. Clicks open the
 * avatar in an image pager, toggle the follow state on the server, or open a private chat URI. The
 * shared loadTask field is reassigned by each task-starting method, so it refers only to the most
 * recently started task.
 */
package com.talrorel.student.home.found;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.listLinearLayout.ListLinearLayout;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.StringUtil2;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.EnrollCourseInfoData;
import com.talrorel.student.xxjx.common.network.EnrollCourseApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class StudentIntroDetailActivity.
 */
public class StudentIntroDetailActivity extends BaseTitleActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * The progress dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * The loadtask.
     */
    AsyncTask<String, String, Map<String, Object>> loadTask;

    /**
     * The avatar image.
     */
    private ImageView avatarImage;

    // 头像相关URL
    /**
     * The avatar url.
     */
    private String avatarUrl = "";

    /**
     * The user id.
     */
    private int userId;

    /**
     * The nickname.
     */
    private String nickname = "";

    /**
     * The name text.
     */
    private TextView nameText;

    /**
     * The student no text.
     */
    private TextView studentNoText;

    /**
     * The feeling text.
     */
    private TextView feelingText;

    /**
     * The fans count text.
     */
    private TextView fansCountText;

    /**
     * The follow count text.
     */
    private TextView followCountText;

    /**
     * The study time text.
     */
    private TextView studyTimeText;

    /**
     * The gender text.
     */
    private TextView genderText;

    /**
     * The age text.
     */
    private TextView ageText;

    /**
     * The city text.
     */
    private TextView cityText;

    /**
     * The school text.
     */
    private TextView schoolText;

    /**
     * The subject text.
     */
    private TextView subjectText;

    // 学习情况数据
    /**
     * The timer near week text.
     */
    private TextView timerNearWeekText;

    /**
     * The timer success text.
     */
    private TextView timerSuccessText;

    /**
     * The plan week success text.
     */
    private TextView planWeekSuccessText;

    /**
     * The mistake pages text.
     */
    private TextView mistakePagesText;

    /**
     * The study pages text.
     */
    private TextView studyPagesText;

    /**
     * The info scroll view.
     */
    private ScrollView infoScrollView;

    /**
     * The course scroll view.
     */
    private ScrollView courseScrollView;

    /**
     * The navigate group.
     */
    private RadioGroup navigateGroup;

    /**
     * The course adapter.
     */
    private EnrollCourseListAdapter courseAdapter;
    /**
     * Renders its rows from courseAdapter, and shows new data only after rebuildChildren is called
     * following an adapter refresh, as loadEnrolledCourses does.
     */
    private ListLinearLayout courseList;
    /**
     * The follow button.
     */
    private TextView followButton;
    /**
     * Read from the launching intent's "uuid" extra and used only as the key of the
     * enrolled-course request; it is null when the extra is absent.
     */
    private String uuid;

    /**
     * initViews looks up views in this layout, so it relies on this content view being set before
     * it runs.
     */
    @Override
    public void initData() {

        setContentView(R.layout.activity_student_intro_detail);
    }

    @Override
    public void initViews() {
        super.initViews();
        // -1 is the fallback when the extra is missing. That value would then be sent as the "id",
        // "targetid" and "userid" request parameter and as the chat targetId.
        userId = getIntent().getIntExtra("userId", -1);
        uuid = getIntent().getStringExtra("uuid");
        // One dialog is shared by the profile load and the follow toggle: each shows it in
        // onPreExecute and dismisses it in onPostExecute.
        progressDialog = new ProgressDialog(this);
        findViewById(R.id.activity_back).setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_student_name);
        studentNoText = (TextView) findViewById(R.id.tv_student_no);
        feelingText = (TextView) findViewById(R.id.tv_student_feeling);
        fansCountText = (TextView) findViewById(R.id.tv_follower_number);
        followCountText = (TextView) findViewById(R.id.tv_follow_number);
        studyTimeText = (TextView) findViewById(R.id.tv_study_time);
        genderText = (TextView) findViewById(R.id.info_student_gender);
        ageText = (TextView) findViewById(R.id.info_student_age_text);
        cityText = (TextView) findViewById(R.id.info_student_city);
        schoolText = (TextView) findViewById(R.id.info_student_school);
        subjectText = (TextView) findViewById(R.id.info_student_subject);
        timerNearWeekText = (TextView) findViewById(R.id.info_student_time_desc);
        timerSuccessText = (TextView) findViewById(R.id.info_student_failedtime_desc);
        planWeekSuccessText = (TextView) findViewById(R.id.info_student_review_desc);
        mistakePagesText = (TextView) findViewById(R.id.info_student_wrongs_desc);
        studyPagesText = (TextView) findViewById(R.id.info_student_notes_desc);
        courseList = (ListLinearLayout) findViewById(R.id.lv_courses);
        courseAdapter = new EnrollCourseListAdapter(getContext());
        // The adapter is attached once here. Later course results are pushed into this same
        // adapter instance, not into a new one.
        courseList.setProvider(courseAdapter);
        courseScrollView = (ScrollView) findViewById(R.id.sv_course);
        infoScrollView = (ScrollView) findViewById(R.id.info_student_layout);
        navigateGroup = (RadioGroup) findViewById(R.id.rg_student_navigate);
        navigateGroup.setOnCheckedChangeListener(this);
        ((TextView) findViewById(R.id.activity_title)).setText("学生主页");
        followButton = (TextView) findViewById(R.id.activity_right_text);
        followButton.setOnClickListener(this);
        // Starts hidden. Its label text is set later by the profile load and by toggleFollow from
        // the returned followType.
        followButton.setVisibility(View.GONE);
        findViewById(R.id.info_send_btn).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page-end analytics event that pairs with onPageStart in onResume; both use the same
        // string resource as the page name.
        TCAgent.onPageEnd(this, getResources().getString(
                R.string.student_student_detail));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getResources().getString(
                R.string.student_student_detail));
        // All three loads run on each resume, not only on first creation, so returning from the
        // chat or image screen fetches the profile, courses and stats again. They run concurrently
        // and may finish in any order.
        loadStudentInfo();
        loadEnrolledCourses();
        initImageLoader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // 查看头像
                if (StringUtils.isBlank(avatarUrl)
                        || avatarUrl.equals("null")) {
                    Toast.makeText(this, getString(R.string.no_avatar_image),
                            Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, ImagePagerActivity.class);
                    // The pager gets a one-element array and index 0, so it opens on the avatar
                    // itself.
                    intent.putExtra("image_urls", new String[]{avatarUrl});
                    intent.putExtra("image_index", 0);
                    startActivity(intent);
                }
                break;
            case R.id.activity_back:
                finish();
                break;
            case R.id.activity_right_text:
                // 关注或取消关注
                toggleFollow();
                break;
            case R.id.info_send_btn:
                Uri uri;
                uri = Uri.parse("rong://" + getApplicationInfo().packageName)
                        .buildUpon()
                        .appendPath("conversation")
                        .appendPath(
                                Conversation.ConversationType.PRIVATE.getName()
                                        .toLowerCase())
                        .appendQueryParameter("targetId", userId + "")
                        .appendQueryParameter("title", nickname).build();
                // ACTION_VIEW with this data lets the system pick whichever activity is registered
                // for that scheme and path. The extras repeat id and title as strings and add type
                // 1.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                // nickname stays "" until a profile load succeeds, so tapping before then sends an
                // empty title.
                intent.putExtra("id", userId + "");
                intent.putExtra("title", nickname);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Only the two known buttons change visibility; any other id leaves the current view as it
        // is.
        switch (checkedId) {
            case R.id.rbtn_student_index:
                infoScrollView.setVisibility(View.VISIBLE);
                courseScrollView.setVisibility(View.GONE);
                break;
            case R.id.rbtn_student_course:
                infoScrollView.setVisibility(View.GONE);
                courseScrollView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // ==========================private methods区
    /**
     * 加载学生信息
     */
    private void loadStudentInfo() {
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                // "id" is the viewed student and is sent as an int. Both other keys carry the
                // logged-in user's vendor id from the saved session, turned into a String by
                // concatenation.
                params.put("id", userId);
                params.put("followinfoofuserid", ""
                        + UserInfoPreferences.getInstance().readSession()
                        .getVendorUserId());
                // 参加课程时显示的学生ID
                params.put("useridshowifjoined", ""
                        + UserInfoPreferences.getInstance().readSession()
                        .getVendorUserId());
                Map<String, Object> result = null;
                try {
                    result = JsonUtil.request(ApiConfig.userDetailUrl, 1,
                            params, null);

                } catch (RequestException e) {
                    // A RequestException becomes an error map built from its message, which
                    // onPostExecute then handles like a server reply.
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Options: a loading placeholder, a failure image for an empty URI or an error,
                // memory and disk caching, EXIF orientation honoured, exact scaling, a circular
                // crop, and RGB_565 at two bytes per pixel instead of four.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.ic_picture_loading)
                        .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                        .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .displayer(new CircleBitmapDisplayer())
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                // errorCode is turned into a string before the compare, so only a value whose
                // string form is exactly "0" passes. A missing code reads as "null" and falls
                // through to the error toast.
                if ("0".equals("" + result.get("errorCode"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> results = (Map<String, Object>) result
                            .get("results");
                    // 头像URL
                    avatarUrl = "" + results.get("avatar");
                    if (StringUtils.isBlank(avatarUrl)
                            || avatarUrl.equals("null")) {
                        ImageLoader.getInstance().displayImage(
                                "drawable://" + R.mipmap.ic_default_big,
                                avatarImage, options);
                    } else {
                        ImageLoader.getInstance().displayImage(avatarUrl,
                                avatarImage, options);
                    }
                    // 姓名、寄语、学号等局部字段
                    nameText.setText(StringUtil2.toSafeString(results
                            .get("nicknameLocal")));
                    // The stored nickname is raw concatenation, so a missing nicknameLocal becomes
                    // the text "null" in the chat title, while the visible name goes through
                    // toSafeString.
                    nickname = "" + results.get("nicknameLocal");
                    feelingText.setText(StringUtil2.toSafeString(""
                            + results.get("feeling")));
                    // genreLocalModel holds the counters and location names; the lines below read
                    // it directly from results.
                    @SuppressWarnings("unchecked")
                    Map<String, Object> genreLocalModel = (Map<String, Object>) results
                            .get("genreLocalModel");

                    studentNoText.setText(StringUtil2.toSafeString(""
                            + genreLocalModel.get("studentNO")));
                    fansCountText.setText(StringUtil2.toSafeString(""
                            + genreLocalModel.get("fansCount")));
                    followCountText.setText(StringUtil2.toSafeString(""
                            + genreLocalModel.get("followCount")));
                    studyTimeText.setText(""
                            + StringUtil2.toSafeString(genreLocalModel
                            .get("studyTotalLocal")));

                    // sex is parsed from its string form: 1 shows 男 (male), 2 shows 女 (female),
                    // and null or any other integer clears the field.
                    if (results.get("sex") != null && Integer.parseInt("" + results.get("sex")) == 1) {
                        genderText.setText("男");
                    } else if (results.get("sex") != null && Integer.parseInt("" + results.get("sex")) == 2) {
                        genderText.setText("女");
                    } else {
                        genderText.setText("");
                    }

                    // The age label shows the birthday value as sent; no age is computed here.
                    ageText.setText(StringUtil2.toSafeString(""
                            + results.get("birthday")));
                    cityText.setText(StringUtil2.toSafeString(""
                            + genreLocalModel.get("currentAreaIDLocalName")));
                    schoolText.setText(StringUtil2.toSafeString(""
                            + genreLocalModel.get("schoolIDLocalName")));
                    // studentClass is shifted down by 10 before the lookup, so 13 gives
                    // getGradeName(3). When the key is missing, the label keeps its layout text.
                    if (genreLocalModel.get("studentClass") != null) {
                        subjectText
                                .setText(CommonUtils.getGradeName(Integer
                                        .parseInt(""
                                                + genreLocalModel
                                                .get("studentClass")) - 10));
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, Object> followInfo = (Map<String, Object>) results
                            .get("followInfoOfUserIDLocal");

                    // 设置关注按钮
                    if (Integer.parseInt("" + followInfo.get("followType")) == 2
                            || Integer.parseInt("" + followInfo.get("followType")) == 1) {
                        if (Integer
                                .parseInt("" + followInfo.get("followType")) == 2) {
                            // 互相关注
                            findViewById(R.id.info_send_btn).setVisibility(
                                    View.VISIBLE);
                        } else {
                            // 单向关注
                            findViewById(R.id.info_send_btn).setVisibility(
                                    View.GONE);
                        }
                        followButton.setText("取消关注");
                    } else {
                        findViewById(R.id.info_send_btn).setVisibility(
                                View.GONE);
                        followButton.setText("关注");
                    }
                    findViewById(R.id.info_send_btn).setVisibility(View.GONE);
                    followButton.setVisibility(View.GONE);
                } else {
                    // errorStr is shown as text; if it is absent, the toast reads "null".
                    showToast("" + result.get("errorStr"));
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
        };
        // doInBackground ignores the "" argument. An AsyncTask instance can run only once, so each
        // call builds a fresh task.
        loadTask.execute("");
    }

    /**
     * 加载已报名课程
     */
    private void loadEnrolledCourses() {
        if (StudentDataManager.getInstance() == null && uuid != null) {
        }
        // Courses come through a callback API rather than an AsyncTask. The request is keyed by
        // uuid, and the fixed arguments "2,3", 1, 0 and 999 are passed through as they are.
        EnrollCourseApi enrollApi = new EnrollCourseApi();
        enrollApi.loadEnrollCourses(uuid, "2,3", 1, 0, 999,
                new JsonCallback() {
                    @Override
                    public void onResponse(Object response, int reqID) {
                        parseJson((JSONObject) response, reqID);

                    }

                    public void parseJson(JSONObject response, int reqId) {
                        // Each level is checked before use. A null response, a resultCode other
                        // than "0", or a missing "result" object or "enrollCourses" array each
                        // leave the list unchanged and show no toast.
                        if (response != null) {
                            Gson gson = new Gson();
                            if ("0".equals(response.optString("resultCode"))) {
                                JSONObject data = response.optJSONObject("result");
                                if (data != null) {
                                    JSONArray array = data.optJSONArray("enrollCourses");
                                    if (array != null) {
                                        // Gson maps the array's JSON text to EnrollCourseInfoData
                                        // objects. The TypeToken keeps the generic List element
                                        // type available at runtime.
                                        List<EnrollCourseInfoData> courses = gson.fromJson(
                                                array.toString(),
                                                new TypeToken<List<EnrollCourseInfoData>>() {
                                                }.getType());
                                        // An empty array does not clear courses already shown.
                                        // Only a non-empty result replaces the adapter data, and
                                        // rebuildChildren then recreates the rows from it.
                                        if (courses.size() > 0) {
                                            courseAdapter.refreshCourseListData(courses);
                                            courseList.rebuildChildren();
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 关注或取消关注
     */
    private void toggleFollow() {
        // Reassigns the shared loadTask field, so once this starts, the field no longer refers to
        // the profile task.
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                // Only the target id is sent, with no current state, so the direction of the
                // toggle is read from the reply's followType.
                params.put("targetid", userId);
                Map<String, Object> result = null;
                try {
                    result = JsonUtil.request(ApiConfig.userFollowDoItUrl, 0,
                            params, null);

                } catch (RequestException e) {
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                if ("0".equals("" + result.get("errorCode"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> results = (Map<String, Object>) result
                            .get("results");
                    // followType drives the UI: 0 sets 关注 and hides chat, 1 sets 取消关注 and hides
                    // chat, 2 sets 取消关注 and shows chat. Other integers change nothing, and a value
                    // that is not an integer string throws while parsing.
                    switch (Integer.parseInt("" + results.get("followType"))) {
                        case 0:
                            // 取消关注：最终是“关注”
                            showToast("取消关注成功");
                            followButton.setText("关注");
                            findViewById(R.id.info_send_btn).setVisibility(
                                    View.GONE);
                            break;
                        case 1:
                            // 关注：最终是“取消关注”
                            showToast("关注成功");
                            followButton.setText("取消关注");
                            findViewById(R.id.info_send_btn).setVisibility(
                                    View.GONE);
                            break;
                        case 2:
                            // 互相关注
                            showToast("互相关注成功");
                            followButton.setText("取消关注");
                            findViewById(R.id.info_send_btn).setVisibility(
                                    View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
        };
        loadTask.execute("");
    }

    /**
     * 加载hero信息
     */
    private void initImageLoader() {
        // Fetches the weekly study figures shown in the info tab. Unlike the other two tasks, it
        // does not show the progress dialog.
        loadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(String... arg0) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The key here is "userid", where the other requests use "id" and "targetid"; all
                // three carry the same userId.
                params.put("userid", userId);

                Map<String, Object> result;
                try {
                    result = JsonUtil.request(ApiConfig.studentHeroInfoUrl, 0,
                            params, null);
                } catch (RequestException e) {
                    result = MessageUtil.buildErrorMap(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                if ("0".equals("" + result.get("errorCode"))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> results = (Map<String, Object>) result
                            .get("results");
                    // Values are concatenated with "" and not passed through toSafeString, so a
                    // missing key shows the text "null" in its label.
                    timerNearWeekText.setText(""
                            + results.get("timerNearestWeekLocal"));
                    timerSuccessText
                            .setText("" + results.get("timerSuccessLocal"));
                    planWeekSuccessText.setText(""
                            + results.get("planWeekSuccessLocal"));
                    mistakePagesText.setText(""
                            + results.get("MistakePageNewThisWeekLocal"));
                    studyPagesText.setText(""
                            + results.get("studyPageNewThisWeekLocal"));
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute only calls super, so this load runs without the shared dialog and
                // never dismisses it.
                super.onPreExecute();
            }
        };
        // Assigned to loadTask last in onResume, so after a resume the field refers to this stats
        // task.
        loadTask.execute("");
    }

}
