/*
 * Shows one teacher's profile screen. The teacher's uuid and userId come from the launching
 * Intent. On every resume the screen asks TeacherInfoHttpClient for the follow state and for the
 * profile, then fills the header, the resume panel and the star image from the parsed
 * TeacherInfoData. Only a successful profile response starts the course-list request, whose items
 * go into courseInfoData and are passed with userId to CourseListAdapter. Two tabs switch between
 * the resume panel and a pull-to-refresh course list. The follow button sends a follow request and
 * updates its label and a toast from the returned followType.
 */
package com.talrorel.student.xxjx.found;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.bean.Province;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.talrorel.student.xxjx.common.bean.TeacherInfoVenderData;
import com.talrorel.student.xxjx.common.network.TeacherInfoHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 老师信息页面
 */
public class TeacherIntroDetailActivity extends AppCompatActivity implements View.OnClickListener {
    //返回按钮
    private RelativeLayout btn_left;
    //关注按钮
    private RelativeLayout btn_share;
    //老师头像
    private CircularImage imageView;
    //老师名称
    private TextView teacherName;
    //老师编号
    private TextView teacherNumber;
    //关注状态
    private TextView textAttention;
    //学生数量
    private TextView textStudentNumber;
    //课程数量
    private TextView textCourseNumber;
    //星级
    private ImageView imageTotal;
    //页面切换
    private RelativeLayout relativeLayoutSelect;
    /**
     * Tab that shows the course list; it and relativeLayoutSelect are toggled together in
     * viewStatus.
     */
    private RelativeLayout relativeLayoutCourseInfo;
    //教师简历
    private RelativeLayout relativeLayoutResume;
    //课程
    private PullToRefreshListView listView;
    //往来地区
    private TextView textArea;
    //年级
    private TextView textGrade;
    //科目
    private TextView textCourse;
    //认证信息
    private TextView textAuthInfo;
    //数据适配器
    private CourseListAdapter mAdapter;
    //老师信息
    private TeacherInfoData teacherInfoData;
    //老师课程详细
    private List<CourseInfoData> courseInfoData = new ArrayList<>();
    //相关参数
    private int userId = -1;
    /**
     * Keeps null until getInitData runs and stays null if the Intent has no "uuid" extra. The
     * profile and course requests use it, while userId (default -1) goes to the follow requests
     * and the adapter.
     */
    private String uuid = null;


    /**
     * Order matters here: setContentView must come before initView's findViewById calls, and
     * initView must come before viewStatus, which touches the tab and list views. getInitData runs
     * here, before onResume starts the network calls that read uuid and userId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_intro_detail);
        //老师课程
        courseInfoData = new ArrayList<>();
        //初始化
        initView();
        //初始化数据
        getInitData();
        //页面显示
        viewStatus(true);
    }

    /**
     * 初始化
     */
    private void initView() {
        // Each cast assumes the view with that id in activity_teacher_intro_detail has the
        // matching type; a different type would throw ClassCastException at startup.
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        btn_share = (RelativeLayout) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        textAttention = (TextView) findViewById(R.id.textAttention);
        imageView = (CircularImage) findViewById(R.id.imageInfo);
        teacherName = (TextView) findViewById(R.id.teacherName);
        teacherNumber = (TextView) findViewById(R.id.teacherNumber);
        textStudentNumber = (TextView) findViewById(R.id.textStudentNumber);
        textCourseNumber = (TextView) findViewById(R.id.textCourseNumber);
        imageTotal = (ImageView) findViewById(R.id.imageTotal);
        relativeLayoutSelect = (RelativeLayout) findViewById(R.id.relativeLayoutSelect);
        // Both tabs, the back button and the follow button share this activity as listener, so
        // onClick dispatches on the view id.
        relativeLayoutSelect.setOnClickListener(this);
        relativeLayoutCourseInfo = (RelativeLayout) findViewById(R.id.relativeLayoutCourseInfo);
        relativeLayoutCourseInfo.setOnClickListener(this);
        // The resume panel gets no click listener; viewStatus only shows or hides it.
        relativeLayoutResume = (RelativeLayout) findViewById(R.id.relativeLayoutResume);
        textArea = (TextView) findViewById(R.id.textArea);
        textGrade = (TextView) findViewById(R.id.textGrade);
        textCourse = (TextView) findViewById(R.id.textCourse);
        textAuthInfo = (TextView) findViewById(R.id.textAuthInfo);
        listView = (PullToRefreshListView) findViewById(R.id.listView);

        // The adapter starts empty and is filled later by teacherCourseDetail.
        mAdapter = new CourseListAdapter(this);

        listView.setAdapter(mAdapter);
        // Only pulling from the top is enabled; both refresh callbacks below do the same thing
        // anyway.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No data is reloaded here: FinishRefresh only waits about a second and then
                // closes the refresh indicator.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 页面显示
     *
     * @param status true显示简历，false显示课程
     */
    private void viewStatus(boolean status) {
        // Exactly one tab ends up selected and exactly one of the resume panel and the list is
        // visible. For example, viewStatus(false) selects the course tab, hides the resume panel
        // and shows the list.
        if (status) {
            relativeLayoutSelect.setSelected(true);
            relativeLayoutCourseInfo.setSelected(false);

            relativeLayoutResume.setVisibility(View.VISIBLE);

            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            listView.setVisibility(View.GONE);
        } else {
            relativeLayoutSelect.setSelected(false);
            relativeLayoutCourseInfo.setSelected(true);

            relativeLayoutResume.setVisibility(View.GONE);

            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 信息加载
     */
    private void getInitData() {
        // A missing "uuid" extra gives null and a missing "userId" gives the default -1; both
        // values are used as they are by the requests.
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        userId = intent.getIntExtra("userId", -1);
    }

    @Override
    protected void onResume() {
        // Both requests run again on every resume, so returning from another screen refreshes the
        // follow label and the profile. They are independent, and their responses may arrive in
        // either order.
        super.onResume();
        teacherAttention();
        teacherIndex();
    }

    /**
     * 老师信息
     */
    private void teacherIndex() {
        if (StudentManager.getInstance() != null && uuid == null && userId == -1) {
        }
        // The request is sent whatever uuid and userId hold, including null and -1.
        TeacherInfoHttpClient teacherInfoHttpClient = new TeacherInfoHttpClient();
        teacherInfoHttpClient.TeacherIndex(uuid, userId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Only HTTP 200 is handled. resultCode is read with optString, so a numeric 0 in
                // the JSON becomes "0" and passes, just as the string "0" does; a missing key
                // gives "" and is skipped.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            // Gson maps the "result" object onto a local TeacherInfoData; every
                            // view update below reads from this local object.
                            TeacherInfoData teacherInfoData = gson.fromJson(result.toString(), new TypeToken<TeacherInfoData>() {
                            }.getType());
                            //老师头像
                            if (teacherInfoData.getAvatar() != null && teacherInfoData.getAvatar().length() > 0) {
                                StudentManager.getInstance().imageLoader.displayImage(teacherInfoData.getAvatar(), imageView);
                            } else {
                                StudentManager.getInstance().imageLoader.displayImage("drawable://2130903042", imageView);
                            }
                            //老师名称
                            teacherName.setText(teacherInfoData.getUsername());
                            //老师编号
                            String number;
                            // With teacherNO "123" the text is the number label followed by "123";
                            // with null or empty teacherNO only the label is shown.
                            if (teacherInfoData.getTeacherNO() != null && teacherInfoData.getTeacherNO().length() > 0) {
                                number = getString(R.string.class_info_teacher_number) + teacherInfoData.getTeacherNO();
                            } else {
                                number = getString(R.string.class_info_teacher_number);
                            }
                            teacherNumber.setText(number);
                            //学生数量
                            textStudentNumber.setText(Integer.toString(teacherInfoData.getStudentNum()));
                            //课程数量
                            textCourseNumber.setText(Integer.toString(teacherInfoData.getCourseNum()));
                            //往来地区
                            String address = "";
                            // Only a positive area id is looked up, converted to a string for
                            // selectArea. An id of 0 or below, or one with no matching Province,
                            // leaves address empty, so only the area label shows.
                            if (teacherInfoData.getCurrentAreaID() > 0) {
                                Province province = StudentManager.getInstance().selectArea(String.valueOf(teacherInfoData.getCurrentAreaID()));
                                if (province != null) {
                                    address = province.getAbbr();
                                }
                            }
                            textArea.setText(getString(R.string.course_found_class_area) + address);

                            //年级
                            textGrade.setText(getString(R.string.found_teacher_grade) + Common.getGrade(teacherInfoData.getTeacherClass()));
                            //学习科目
                            textCourse.setText(getString(R.string.found_teacher_subject) + teacherInfoData.getTeacherSubjects());
                            //认证信息
                            String status = "";
                            // getStatus is checked for null before it is compared with 1. Status 1
                            // with authStatus 1 picks teacher_found_authStatus_status. Status 1
                            // alone picks teacher_found_authStatus. AuthStatus 1 alone picks
                            // teacher_found_status. Otherwise the text is just the label.
                            if (teacherInfoData.getStatus()!= null && teacherInfoData.getStatus() == 1 && teacherInfoData.getAuthStatus() == 1) {
                                status = getString(R.string.teacher_found_authStatus_status);
                            } else if ((teacherInfoData.getStatus()!= null && teacherInfoData.getStatus() == 1)) {
                                status = getString(R.string.teacher_found_authStatus);
                            } else if (teacherInfoData.getAuthStatus() == 1) {
                                status = getString(R.string.teacher_found_status);
                            }
                            textAuthInfo.setText(getString(R.string.found_teacher_authInfo) + status);

                            //星级，为0时隐藏
                            int star = Common.getStarTotle(teacherInfoData.getStarNum());
                            // Common.getStarTotle returns either 0, which hides the star image, or
                            // a value passed straight to setImageResource as a drawable id.
                            if (star == 0) {
                                imageTotal.setVisibility(View.GONE);
                            } else {
                                imageTotal.setImageResource(star);
                            }
                            //老师课程详细
                            teacherCourseDetail();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Each failure override only calls super, so a failed request changes nothing on
                // screen and the layout's default texts stay.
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
     * 关注状态
     */
    private void teacherAttention() {
        // The follow-state request takes only userId; uuid plays no part here.
        TeacherInfoHttpClient teacherInfoHttpClient = new TeacherInfoHttpClient();
        teacherInfoHttpClient.teacherAttention(userId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    // optInt returns 0 when resultCode is missing or not numeric, so such a
                    // response is treated like success. This response also reads "results"
                    // (plural), where the profile reads "result".
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject results = response.optJSONObject("results");
                        if (results != null) {
                            TeacherInfoVenderData teacherInfoVenderData = gson.fromJson(results.toString(), new TypeToken<TeacherInfoVenderData>() {
                            }.getType());
                            if (teacherInfoVenderData != null) {
                                if (teacherInfoVenderData.getFollowInfoOfUserIDLocal() != null) {
                                    Integer followInfoStatus = teacherInfoVenderData.getFollowInfoOfUserIDLocal().getFollowType();
                                    // The follow button becomes visible only once follow info is
                                    // present. followType 1 or 2 gives the followed label; null or
                                    // any other value gives the follow label.
                                    btn_share.setVisibility(View.VISIBLE);
                                    if (followInfoStatus != null && (followInfoStatus == 1 || followInfoStatus == 2)) {
                                        //变更状态已经关注
                                        textAttention.setText(getString(R.string.found_teacher_attention_done));
                                    } else {
                                        //变更状态没有关注
                                        textAttention.setText(getString(R.string.found_teacher_attention));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // These failure callbacks only defer to super, so the follow button keeps its layout
            // visibility and label when the request fails.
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
     * 关注操作
     */
    private void followDoIt() {
        // Each tap sends a request; the label changes only when the server answers, so several
        // quick taps send several requests.
        TeacherInfoHttpClient teacherInfoHttpClient = new TeacherInfoHttpClient();
        teacherInfoHttpClient.followDoIt(userId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    int resultCode = response.optInt("resultCode");
                    if (resultCode == 0) {
                        JSONObject results = response.optJSONObject("results");
                        if (results != null) {
                            // A missing followType reads as 0 and takes the unfollowed branch. A
                            // value outside 0 to 2 changes neither the label nor shows a toast.
                            int followType = results.optInt("followType");
                            if (followType == 0) {
                                //没有关注
                                textAttention.setText(getString(R.string.found_teacher_attention));
                                Toast.makeText(TeacherIntroDetailActivity.this, getString(R.string.found_teacher_attention_cancel_done), Toast.LENGTH_LONG).show();
                            } else if (followType == 1) {
                                //已经关注
                                Toast.makeText(TeacherIntroDetailActivity.this, getString(R.string.found_teacher_attention_done_OK), Toast.LENGTH_LONG).show();
                                // Types 1 and 2 both set the same followed label and differ only
                                // in their toast text; this matches the 1-or-2 test in
                                // teacherAttention.
                                textAttention.setText(getString(R.string.found_teacher_attention_done));
                            } else if (followType == 2) {
                                //已经关注（共同关注）
                                Toast.makeText(TeacherIntroDetailActivity.this, getString(R.string.found_teacher_attention_together_done), Toast.LENGTH_LONG).show();
                                textAttention.setText(getString(R.string.found_teacher_attention_done));
                            }
                        }
                    }
                }
            }

            // As in the other requests, failures only call super and show no message.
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
     * 老师课程详细
     */
    private void teacherCourseDetail() {
        if (StudentManager.getInstance() != null && uuid != null) {
        }
        // Runs only from the profile's success path and uses only uuid, so the course list is
        // reloaded after each successful profile load.
        TeacherInfoHttpClient teacherInfoHttpClient = new TeacherInfoHttpClient();
        teacherInfoHttpClient.courseDetail(uuid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    // Here result is expected to be a JSON array; if it is an object or missing,
                    // optJSONArray returns null and nothing changes.
                    if ("0".equals(resultCode)) {
                        JSONArray result = response.optJSONArray("result");
                        if (result != null) {
                            List<CourseInfoData> course = gson.fromJson(result.toString(), new TypeToken<List<CourseInfoData>>() {
                            }.getType());
                            //添加新数据
                            courseInfoData.clear();
                            // The list is cleared before the size check, so an empty array leaves
                            // courseInfoData empty without calling the adapter. A non-empty one
                            // gives the adapter this same list instance together with userId.
                            if (course.size() > 0) {
                                courseInfoData.addAll(course);
                                mAdapter.refreshTeacherCourseListData(courseInfoData, userId);
                            }
                        }
                    }
                }
            }

            // Failure just calls super, so the list keeps whatever the adapter showed before.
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

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing. Tapping the already selected tab just
        // sets the same state again.
        switch (v.getId()) {
            case R.id.btn_share:
                followDoIt();
                break;
            case R.id.relativeLayoutSelect:
                viewStatus(true);
                break;
            case R.id.relativeLayoutCourseInfo:
                viewStatus(false);
                break;
            case R.id.btn_left:
                finish();
                break;
        }

    }

    /**
     * Simulated refresh: a background wait followed by closing the pull-to-refresh indicator on
     * the main thread.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Sleeps off the main thread so the UI keeps responding; an interrupt only ends
                // the wait early.
                Thread.sleep(1000);
            } catch (InterruptedException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread, where view calls belong, so this is where the
            // refresh indicator is closed.
            listView.onRefreshComplete();
        }
    }
}
