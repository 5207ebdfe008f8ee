/*
 * Shows the detail of one class period of a course and lets the student check in to it or join its
 * online room. onCreate binds the views and reads the "id" and "courseId" extras, and onResume
 * fetches the detail again each time the screen returns to the front. The fetch callback parses
 * the reply into courseInfoData and fills every label from it. The click handlers and
 * studyCourseSign read that same field, so until the first successful reply a study click shows
 * the not-started toast and a check-in click shows the data-exception toast.
 */
package com.talrorel.student.xxjx.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.network.ClassPeriodHttpClient;
import com.talrorel.student.xxjx.zoom.ZoomMainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class CourseListDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout btn_left;
    private TextView toolbarTitle;

    /**
     * Period identifier from the "id" extra, or -1 when the extra is absent; boxed, so the
     * comparison in onResume unboxes it.
     */
    private Long id;
    /**
     * Course identifier from the "courseId" extra, or -1 when absent; it is sent with id in the
     * detail request.
     */
    private int courseId;
    /**
     * Container made visible only when the enrollment is for an online class; the other branch
     * shows relativeLayoutSign instead.
     */
    private LinearLayout linearLayoutSubmit;
    /**
     * Second check-in button, shown for enrollments that are not online; it runs the same check-in
     * path as relativeSign.
     */
    private RelativeLayout relativeLayoutSign;
    private RelativeLayout relativeSign;
    private RelativeLayout relativeStudy;
    private TextView textSign;
    /**
     * Text of relativeLayoutSign, kept in step with textSign by the detail fetch but not by the
     * check-in reply.
     */
    private TextView textAll;

    private CircularImage imageInfo;
    private TextView headTeacher;
    private TextView teacherNumber;
    private TextView signature;
    private TextView channel;
    private TextView textCourseId;
    private TextView courseTotal;
    private TextView courseArea;
    private TextView courseGrade;
    private TextView courseSubject;
    private TextView courseStyle;
    private TextView textCrowd;
    private TextView textFirstFree;
    private TextView textRefund;
    private TextView textClassTitle;
    private TextView textStartTime;
    private TextView textEndTime;
    private TextView textClassDate;


    /**
     * Parsed classPeriodDetail from the last successful fetch; null before that, and overwritten
     * on each onResume fetch that returns a period.
     */
    private CourseInfoData courseInfoData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_detail);
        initView();
        // Extras are read after the views are bound; onResume, which runs after onCreate, is where
        // they are first used.
        initGetIntent();

    }


    /**
     * Looks up every view once and registers this activity as click listener for the back button
     * and the three action areas; all later code assumes these fields are non-null.
     */
    private void initView() {
        btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        toolbarTitle = (TextView) this.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.course_found_detail_title));

        headTeacher = (TextView) this.findViewById(R.id.headTeacher);
        teacherNumber = (TextView) this.findViewById(R.id.teacherNumber);
        signature = (TextView) this.findViewById(R.id.signature);
        channel = (TextView) this.findViewById(R.id.channel);
        textCourseId = (TextView) this.findViewById(R.id.textCourseId);
        courseTotal = (TextView) this.findViewById(R.id.courseTotal);
        courseArea = (TextView) this.findViewById(R.id.courseArea);
        courseGrade = (TextView) this.findViewById(R.id.courseGrade);
        courseSubject = (TextView) this.findViewById(R.id.courseSubject);
        courseStyle = (TextView) this.findViewById(R.id.courseStyle);
        textCrowd = (TextView) this.findViewById(R.id.textCrowd);
        textFirstFree = (TextView) this.findViewById(R.id.textFirstFree);
        textRefund = (TextView) this.findViewById(R.id.textRefund);

        textClassTitle = (TextView) this.findViewById(R.id.textClassTitle);
        textStartTime = (TextView) this.findViewById(R.id.textStartTime);
        textEndTime = (TextView) this.findViewById(R.id.textEndTime);
        textClassDate = (TextView) this.findViewById(R.id.textClassDate);


        imageInfo = (CircularImage) this.findViewById(R.id.imageInfo);

        linearLayoutSubmit = (LinearLayout) this.findViewById(R.id.linearLayoutSubmit);

        relativeSign = (RelativeLayout) this.findViewById(R.id.relativeSign);
        relativeSign.setOnClickListener(this);
        relativeStudy = (RelativeLayout) this.findViewById(R.id.relativeStudy);
        relativeStudy.setOnClickListener(this);

        relativeLayoutSign = (RelativeLayout) this.findViewById(R.id.relativeLayoutSign);
        relativeLayoutSign.setOnClickListener(this);

        textSign = (TextView) this.findViewById(R.id.textSign);
        textAll = (TextView) this.findViewById(R.id.textAll);
    }


    /**
     * getLongExtra and getIntExtra return -1 when the key is missing, which onResume treats as
     * "nothing to load".
     */
    private void initGetIntent() {
        Intent intent = getIntent();
        id = intent.getLongExtra("id", -1);
        courseId = intent.getIntExtra("courseId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is fetched only when both extras were present; on every resume the request is
        // sent again, so coming back from the room screen shows fresh check-in state.
        if (id != -1 && courseId != -1) {
            studyCourseDetail();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; relativeSign and relativeLayoutSign share identical handling, so
        // a change to one case belongs in the other too.
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.relativeStudy:
                // The room is opened only when courseInfoData exists and both roomId and roomUrl
                // are non-empty; otherwise the class is reported as not started yet.
                if (courseInfoData != null && courseInfoData.getClassPeriod().getRoomId() != null && courseInfoData.getClassPeriod().getRoomId().length() > 0 && courseInfoData.getClassPeriod().getRoomUrl() != null && courseInfoData.getClassPeriod().getRoomUrl().length() > 0) {
                    Intent intent = new Intent(this, ZoomMainActivity.class);
                    intent.putExtra("id", courseInfoData.getClassPeriod().getRoomId());
                    intent.putExtra("roomUrl", courseInfoData.getClassPeriod().getRoomUrl());
                    // The enrollment nickname is passed as "NickNm" along with the room id and
                    // URL; these three keys are what the room activity receives.
                    intent.putExtra("NickNm", courseInfoData.getEnrollInfo().getNickNm());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.class_have_not_start), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.relativeSign:
                // A period id of zero or less is treated like missing data and gets the exception
                // toast rather than a request.
                if (courseInfoData != null && courseInfoData.getClassPeriod().getId() > 0) {
                    // Only a pending check-in (isCheckin 0) sends a request; when it is already 1
                    // the click does nothing.
                    if (courseInfoData.getIsCheckin() == 0) {
                        studyCourseSign();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.relativeLayoutSign:
                if (courseInfoData != null && courseInfoData.getClassPeriod().getId() > 0) {
                    if (courseInfoData.getIsCheckin() == 0) {
                        studyCourseSign();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Requests the period detail for id and courseId and, on success, fills all labels from the
     * reply. The handler is created on the main thread, so the loopj callbacks run there and may
     * update views directly.
     */
    private void studyCourseDetail() {
        if (StudentManager.getInstance() == null) {
        }

        ClassPeriodHttpClient classPeriodHttpClient = new ClassPeriodHttpClient();
        classPeriodHttpClient.studyCourseDetail(id, courseId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // onSuccess is reached for 2xx replies; this narrows handling to exactly 200, so
                // other 2xx codes are ignored silently.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    // The server marks success with resultCode "0" as a string; any other value
                    // shows the server's resultMsg. A missing result or classPeriodDetail shows
                    // nothing and leaves the previous courseInfoData in place.
                    if ("0".equals(resultCode)) {
                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONObject classPeriod = result.optJSONObject("classPeriodDetail");
                            if (classPeriod != null) {
                                // Gson maps the classPeriodDetail object onto CourseInfoData; the
                                // field is assigned before the labels are filled, so click
                                // handlers see the new data at once.
                                courseInfoData = gson.fromJson(classPeriod.toString(), new TypeToken<CourseInfoData>() {
                                }.getType());
                                String url = null;
                                String head = null;
                                String headNumber = null;
                                String headSignature = null;
                                String headChannel = null;
                                String headCourseId = null;
                                String headCourseTotal = null;
                                String headCourseArea = null;
                                String headCourseGrade = null;
                                String headCourseSubject = null;
                                String headCourseStyle = null;
                                String headCourseCrowd = null;
                                String title = null;
                                String startTime = null;
                                String endTime = null;
                                String classDate = null;


                                // Uses the course picture URL when it is non-empty, otherwise a
                                // bundled drawable URI, so the image view always receives a load
                                // request.
                                if (courseInfoData.getCourse().getCoursePictr() != null && courseInfoData.getCourse().getCoursePictr().length() > 0) {
                                    StudentManager.getInstance().imageLoader.displayImage(courseInfoData.getCourse().getCoursePictr(), imageInfo);
                                } else {
                                    url = "drawable://2130903042";
                                    StudentManager.getInstance().imageLoader.displayImage(url, imageInfo);
                                }

                                // Each teacher label is its string resource prefix followed by the
                                // value, or the prefix alone when the value is null or empty, e.g.
                                // prefix "Teacher: " and nickname "Li" gives "Teacher: Li".
                                if (courseInfoData.getTeacherInfo().getTeacherNickname() != null && courseInfoData.getTeacherInfo().getTeacherNickname().length() > 0) {
                                    head = getString(R.string.course_found_class_teacher) + courseInfoData.getTeacherInfo().getTeacherNickname();
                                } else {
                                    head = getString(R.string.course_found_class_teacher);
                                }
                                headTeacher.setText(head);

                                if (courseInfoData.getTeacherInfo().getTeacherNo() != null && courseInfoData.getTeacherInfo().getTeacherNo().length() > 0) {
                                    headNumber = getString(R.string.course_found_class_teacher_number) + courseInfoData.getTeacherInfo().getTeacherNo();
                                } else {
                                    headNumber = getString(R.string.course_found_class_teacher_number);
                                }
                                teacherNumber.setText(headNumber);

                                if (courseInfoData.getTeacherInfo().getFeeling() != null && courseInfoData.getTeacherInfo().getFeeling().length() > 0) {
                                    headSignature = getString(R.string.course_found_class_teacher_signature) + courseInfoData.getTeacherInfo().getFeeling();
                                } else {
                                    headSignature = getString(R.string.course_found_class_teacher_signature);
                                }
                                signature.setText(headSignature);

                                // An empty institution name hides the channel line entirely
                                // instead of showing a bare prefix.
                                if (courseInfoData.getInsttnmNm() != null && courseInfoData.getInsttnmNm().length() != 0) {
                                    headChannel = getString(R.string.course_found_class_channel) + courseInfoData.getInsttnmNm();
                                    channel.setText(headChannel);
                                } else {
                                    channel.setVisibility(View.GONE);
                                }


                                headCourseId = getString(R.string.course_found_class_id) + Integer.toString(courseInfoData.getCourse().getId());
                                textCourseId.setText(headCourseId);

                                // With a positive limit the count reads enrolled/limit, e.g. 12
                                // enrolled of 30 gives prefix + "12/30"; a limit of 0 or less
                                // shows prefix + "0".
                                if (courseInfoData.getStdntNmbrLmttn() > 0) {
                                    headCourseTotal = getString(R.string.course_list_student_number) + courseInfoData.getStdntNmbr() + "/" + courseInfoData.getStdntNmbrLmttn();
                                } else {
                                    headCourseTotal = getString(R.string.course_list_student_number) + 0;
                                }
                                courseTotal.setText(headCourseTotal);

                                if (courseInfoData.getTeacherInfo().getGgrphy() != null && courseInfoData.getTeacherInfo().getGgrphy().length() > 0) {
                                    headCourseArea = getString(R.string.course_found_class_area) + courseInfoData.getTeacherInfo().getGgrphy();
                                } else {
                                    headCourseArea = getString(R.string.course_found_class_area);
                                }
                                courseArea.setText(headCourseArea);

                                // Common.getGrade turns the numeric grade into display text; the
                                // subject is appended as delivered.
                                headCourseGrade = getString(R.string.course_found_class_grade) + Common.getGrade(courseInfoData.getCourse().getGrade());
                                courseGrade.setText(headCourseGrade);

                                headCourseSubject = getString(R.string.course_found_class_subject) + courseInfoData.getCourse().getSbjct();
                                courseSubject.setText(headCourseSubject);

                                // An empty suitable-student text clears the line to "" rather than
                                // showing the prefix alone.
                                if (courseInfoData.getCourse().getSuitblStdnt() != null && courseInfoData.getCourse().getSuitblStdnt().length() > 0) {
                                    headCourseCrowd = getString(R.string.course_found_class_intro) + courseInfoData.getCourse().getSuitblStdnt();
                                    textCrowd.setText(headCourseCrowd);
                                } else {
                                    headCourseCrowd = "";
                                    textCrowd.setText(headCourseCrowd);
                                }

                                // Both flags set is checked first; checked later, the online-only
                                // branch would catch it. Style codes: both gives 4, online only 2,
                                // offline only 3, neither 1.
                                if (courseInfoData.getCourse().getOfflineClass() == 1 && courseInfoData.getCourse().getOnlineClass() == 1) {
                                    headCourseStyle = getString(R.string.found_course_style) + Common.getClassStyle(4);
                                    courseStyle.setText(headCourseStyle);
                                } else if (courseInfoData.getCourse().getOnlineClass() == 1) {
                                    headCourseStyle = getString(R.string.found_course_style) + Common.getClassStyle(2);
                                    courseStyle.setText(headCourseStyle);
                                } else if (courseInfoData.getCourse().getOfflineClass() == 1) {
                                    headCourseStyle = getString(R.string.found_course_style) + Common.getClassStyle(3);
                                    courseStyle.setText(headCourseStyle);
                                } else {
                                    headCourseStyle = getString(R.string.found_course_style) + Common.getClassStyle(1);
                                    courseStyle.setText(headCourseStyle);
                                }


                                if (courseInfoData.getClassPeriod().getCmmnt() != null && courseInfoData.getClassPeriod().getCmmnt().length() > 0) {
                                    title = courseInfoData.getClassPeriod().getCmmnt();
                                } else {
                                    title = "";
                                }
                                textClassTitle.setText(title);

                                // All three time strings start empty so a period without a start
                                // time clears any text left from an earlier fetch.
                                startTime = endTime = classDate = "";
                                // Date and start hour both come from startTm; endTm is formatted
                                // in the same branch and is read only when startTm is non-empty.
                                if (courseInfoData.getClassPeriod().getStartTm() != null && courseInfoData.getClassPeriod().getStartTm().length() > 0) {
                                    classDate = getString(R.string.course_found_class_date) +
                                            Common.getDataToTime(courseInfoData.getClassPeriod().getStartTm());
                                    startTime = getString(R.string.course_found_class_start_time) +
                                            Common.getDataToHour(courseInfoData.getClassPeriod().getStartTm());
                                    endTime = getString(R.string.course_found_class_end_time) +
                                            Common.getDataToHour(courseInfoData.getClassPeriod().getEndTm());
                                }
                                textClassDate.setText(classDate);
                                textStartTime.setText(startTime);
                                textEndTime.setText(endTime);

                                // Refund type 1 shows only the refund note, 2 only the
                                // first-class-free note, and any other value shows both.
                                if (courseInfoData.getCourse().getRefundType() == 1) {
                                    textFirstFree.setVisibility(View.GONE);
                                    textRefund.setVisibility(View.VISIBLE);
                                } else if (courseInfoData.getCourse().getRefundType() == 2) {
                                    textFirstFree.setVisibility(View.VISIBLE);
                                    textRefund.setVisibility(View.GONE);
                                } else {
                                    textFirstFree.setVisibility(View.VISIBLE);
                                    textRefund.setVisibility(View.VISIBLE);
                                }

                                // Selected is true only while check-in is still pending; both
                                // buttons and both texts are set together here.
                                if (courseInfoData.getIsCheckin() == 1) {
                                    relativeSign.setSelected(false);
                                    relativeLayoutSign.setSelected(false);
                                    textSign.setText(getString(R.string.course_list_sign_in_done));
                                    textAll.setText(getString(R.string.course_list_sign_in_done));
                                } else {
                                    relativeSign.setSelected(true);
                                    relativeLayoutSign.setSelected(true);
                                    textSign.setText(getString(R.string.course_list_sign_in));
                                    textAll.setText(getString(R.string.course_list_sign_in));
                                }

                                // Only one of the two containers is made visible in each branch;
                                // neither is hidden, so both stay as the layout defines them apart
                                // from this call.
                                if (courseInfoData.getEnrollInfo().getOnlineClass() == 1) {
                                    linearLayoutSubmit.setVisibility(View.VISIBLE);
                                } else {
                                    relativeLayoutSign.setVisibility(View.VISIBLE);
                                }


                            }
                        }
                    } else {
                        Toast.makeText(CourseListDetailActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    /**
     * Sends the check-in for the current period using the class id, course id and period id from
     * courseInfoData; callers reach it only after checking that courseInfoData is non-null and its
     * period id is positive.
     */
    private void studyCourseSign() {
        if (StudentManager.getInstance() == null) {
        }

        ClassPeriodHttpClient classPeriodHttpClient = new ClassPeriodHttpClient();
        classPeriodHttpClient.studyCourseSign(courseInfoData.getClassPeriod().getClassId(), courseInfoData.getClassPeriod().getCourseId(), courseInfoData.getClassPeriod().getId(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    // On success only relativeSign and textSign are switched to the done state;
                    // relativeLayoutSign, textAll and courseInfoData's isCheckin keep their values
                    // until the next fetch in onResume.
                    if ("0".equals(resultCode)) {
                        relativeSign.setSelected(false);
                        textSign.setText(getString(R.string.course_list_sign_in_done));
                        Toast.makeText(CourseListDetailActivity.this, getString(R.string.class_detail_sign_dome), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any non-"0" resultCode shows the server's resultMsg and leaves the
                        // check-in state unchanged.
                        Toast.makeText(CourseListDetailActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
