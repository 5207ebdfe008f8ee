/*
 * Shows the detail of one class period and lets the student check in or enter its online room. The
 * ids come from the launching Intent in initData, and initViews binds the views and the period
 * list adapter. Each onResume calls loadCourseDetail, whose callback fills courseInfo with Gson
 * and writes it into the header, teacher, enrollment, schedule, refund and sign-in views.
 * courseInfo is the state that onClick and signIn share, so both actions show a toast instead of
 * acting until a load has succeeded. loadClassDetail fills most of the same views from a
 * class-level ClassInfoData response.
 */
package com.talrorel.student.home.study.schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.listLinearLayout.ListLinearLayout;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.talrorel.student.xxjx.common.network.CourseApi;
import com.talrorel.student.xxjx.common.network.SchoolbagClassApi;
import com.talrorel.student.xxjx.zoom.ZoomMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Handles its own clicks: onClick is the listener for the back button, both sign-in layouts and
 * the study layout.
 */
public class ClassDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once in initViews and reused for every avatar load in both response handlers.
     */
    private DisplayImageOptions displayOptions;
    private ImageView avatar;
    private RelativeLayout btnLeft;
    private TextView toolbarTitle, headTeacher, teacherNumber, signature, instName, courseTotal, addrGradeSub, crowd, lessonText;
    private TextView courseStyle, firstFree, refund, classDate, startTime,endTime;
    private LinearLayout submitLayout, perDateTimeLayout;
    private RelativeLayout signLayout, studyLayout, layoutSign;
    private TextView signText, allText;
    /**
     * Filled only by loadClassDetail's callback.
     */
    private ClassInfoData classInfo;
    /**
     * Null until the first successful loadCourseDetail response. onClick and signIn depend on it,
     * and each later load replaces it with a new object.
     */
    private CourseInfoData courseInfo;
    /**
     * Feeds lessonList. Each load hands it new period data and then rebuilds the list's children.
     */
    private PeriodListAdapter periodAdapter;
    private ListLinearLayout lessonList;
    /**
     * -1 when the launching Intent has no "classId" extra.
     */
    private int classId;
    /**
     * Boxed from getLongExtra, so it is -1 rather than null when the "id" extra is missing.
     */
    private Long courseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        // The ids must be read before onResume starts the first load. onResume always runs after
        // onCreate, so both the ids and the views are ready by then.
        initData();
        initViews();
    }

    private void initViews() {
        // Caches in memory and on disk and scales to the view's exact size. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4. The rounded-corner radius comes from a dimension
        // resource.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.getRoundCornerRadius(this, getResources().getDimension(R.dimen.round_corner))))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.course_found_detail_title));
        headTeacher = (TextView) findViewById(R.id.headTeacher);
        teacherNumber = (TextView) findViewById(R.id.teacherNumber);
        signature = (TextView) findViewById(R.id.signature);
        instName = (TextView) findViewById(R.id.tv_inst_name);
        courseTotal = (TextView) findViewById(R.id.courseTotal);
        addrGradeSub = (TextView) findViewById(R.id.tv_addr_grade_sub);
        courseStyle = (TextView) findViewById(R.id.courseStyle);
        crowd = (TextView) findViewById(R.id.textCrowd);
        firstFree = (TextView) findViewById(R.id.textFirstFree);
        refund = (TextView) findViewById(R.id.textRefund);
        startTime = (TextView) findViewById(R.id.textStartTime);
        endTime = (TextView) findViewById(R.id.tv_end_time);
        lessonText = (TextView) findViewById(R.id.tv_class_Lesson);
        classDate = (TextView) findViewById(R.id.textClassDate);
        avatar = (ImageView) findViewById(R.id.iv_avatar);
        submitLayout = (LinearLayout) findViewById(R.id.linearLayoutSubmit);
        signLayout = (RelativeLayout) findViewById(R.id.relativeSign);
        // The two sign-in layouts and the study layout all route to onClick; the two sign-in ids
        // share identical handling there.
        signLayout.setOnClickListener(this);
        studyLayout = (RelativeLayout) findViewById(R.id.relativeStudy);
        studyLayout.setOnClickListener(this);
        layoutSign = (RelativeLayout) findViewById(R.id.relativeLayoutSign);
        layoutSign.setOnClickListener(this);
        signText = (TextView) findViewById(R.id.textSign);
        allText = (TextView) findViewById(R.id.textAll);
        // Shown again on every resume in onResume.
        perDateTimeLayout = (LinearLayout) findViewById(R.id.ll_per_date_time);
        //课次list init
        lessonList = (ListLinearLayout) findViewById(R.id.lv_lessons);
        periodAdapter = new PeriodListAdapter(this);
        // The ListLinearLayout draws its rows through this adapter. Rows only change after
        // rebuildChildren is called.
        lessonList.setProvider(periodAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra yields -1 for both ids, and that -1 is passed unchanged to the detail
        // request.
        courseId = intent.getLongExtra("id", -1);
        classId = intent.getIntExtra("classId", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset to visible before each reload. Nothing else in this class hides it.
        perDateTimeLayout.setVisibility(View.VISIBLE);
        // Reloading on every resume refreshes the data, including check-in state, when the user
        // comes back from another screen such as the Zoom room.
        loadCourseDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeLayoutSign:
                // Needs loaded data with a positive period id. Without it the user gets a
                // data-error toast instead of a request.
                if (courseInfo != null && courseInfo.getClassPeriod().getId() > 0) {
                    // Only an unchecked period (isCheckin 0) triggers a request; when it is
                    // already 1 the click does nothing. The layouts are also disabled in that
                    // state by the load handler.
                    if (courseInfo.getIsCheckin() == 0) {
                        signIn();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.relativeStudy:
                // Both the room id and the room URL must be non-null and non-empty before the Zoom
                // screen is opened; an empty string counts as missing.
                if (courseInfo != null && courseInfo.getClassPeriod().getRoomId() != null && courseInfo.getClassPeriod().getRoomId().length() > 0 && courseInfo.getClassPeriod().getRoomUrl() != null && courseInfo.getClassPeriod().getRoomUrl().length() > 0) {
                    Intent intent = new Intent(this, ZoomMainActivity.class);
                    intent.putExtra("id", courseInfo.getClassPeriod().getRoomId());
                    intent.putExtra("roomUrl", courseInfo.getClassPeriod().getRoomUrl());
                    // The nickname comes from the enrollment info, not the teacher info.
                    intent.putExtra("NickNm", courseInfo.getEnrollInfo().getNickNm());
                    startActivity(intent);
                } else {
                    Toast.makeText(this, getString(R.string.class_have_not_start), Toast.LENGTH_SHORT).show();
                    // Leaves the switch right after the not-started toast, so no intent is built.
                    break;
                }
                break;
            case R.id.relativeSign:
                if (courseInfo != null && courseInfo.getClassPeriod().getId() > 0) {
                    if (courseInfo.getIsCheckin() == 0) {
                        signIn();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.request_data_exception), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /*
     * 加载课堂详情数据
     */
    @SuppressWarnings("rawtypes")
    private void loadCourseDetail() {
        // Requests the period detail for courseId and classId. The callback runs parseJson, which
        // fills courseInfo and then every view from it, in order from the period list down to the
        // lesson label.
        CourseApi api = new CourseApi();
        api.getCourseDetail(this.courseId, this.classId,
                new JsonCallback() {

                    @Override
                    public void onResponse(Object response, int id) {
                        // The response is cast directly to JSONObject, so the callback expects the
                        // API to deliver parsed JSON.
                        parseJson((JSONObject) response, id);
                    }

                    @SuppressWarnings("unchecked")
                    public void parseJson(JSONObject json, int statusCode) {
                        if (json != null) {
                            Gson gson = new Gson();
                            // optString gives an empty string when the key is missing, so a
                            // response without resultCode takes the error branch.
                            String resultStr = json.optString("resultCode");
                            if ("0".equals(resultStr)) {
                                JSONObject result = json.optJSONObject("result");
                                if (result != null) {
                                    JSONObject detail = result.optJSONObject("classPeriodDetail");
                                    if (detail != null) {
                                        // The TypeToken gives the plain CourseInfoData class type;
                                        // Gson maps the detail JSON's keys onto its fields.
                                        Type type = new TypeToken<CourseInfoData>() {
                                        }.getType();
                                        courseInfo = gson.fromJson(
                                                detail.toString(), type);
                                        //上课时间
                                        periodAdapter.setPeriodData(courseInfo.getCurPerSeq(),courseInfo.getClassPeriods());
                                        // Needed after setPeriodData, because the adapter change
                                        // alone does not redraw the list.
                                        lessonList.rebuildChildren();
                                        //头像
                                        if (courseInfo.getCourse().getCoursePictr() != null && courseInfo.getCourse().getCoursePictr().length() > 0) {
                                            ImageLoader.getInstance().displayImage(courseInfo.getCourse().getCoursePictr(), avatar, displayOptions);
                                        } else {
                                            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, avatar, displayOptions);
                                        }
                                        //教师昵称
                                        String teacherNickname = courseInfo.getTeacherInfo().getTeacherNickname() != null && courseInfo.getTeacherInfo().getTeacherNickname().length() > 0 ? courseInfo.getTeacherInfo().getTeacherNickname() : "";
                                        headTeacher.setText(teacherNickname);
                                        //教师编号
                                        String teacherNo = courseInfo.getTeacherInfo().getTeacherNo() != null && courseInfo.getTeacherInfo().getTeacherNo().length() > 0 ? courseInfo.getTeacherInfo().getTeacherNo() : "";
                                        teacherNumber.setText(teacherNo);
                                        //教师个性签名
                                        String feeling = courseInfo.getTeacherInfo().getFeeling() != null && courseInfo.getTeacherInfo().getFeeling().length() > 0 ? courseInfo.getTeacherInfo().getFeeling() : "";
                                        signature.setText(feeling);
                                        // isBlank treats null, empty and whitespace-only names
                                        // alike. INVISIBLE keeps the view's space in the layout,
                                        // unlike GONE.
                                        if (StringUtils.isBlank(courseInfo.getInsttnmNm())) {
                                            instName.setVisibility(View.INVISIBLE);
                                        } else {
                                            instName.setVisibility(View.VISIBLE);
                                            instName.setText(courseInfo.getInsttnmNm());
                                        }
                                        //已报/限额
                                        String course_Total = courseInfo.getStdntNmbrLmttn() > 0 ? courseInfo.getStdntNmbr() + "/" + courseInfo.getStdntNmbrLmttn() : "0";
                                        // Shows enrolled over limit only when the limit is
                                        // positive; for example 12 enrolled with limit 30 gives
                                        // "12/30", while a limit of 0 shows just "0".
                                        courseTotal.setText(course_Total);
                                        //教师地区-年级-科目
                                        String addrGradeSuj = courseInfo.getTeacherInfo().getGgrphy() != null && courseInfo.getTeacherInfo().getGgrphy().length() > 0 ? courseInfo.getTeacherInfo().getGgrphy() + "-" : "";
                                        // The area gets its trailing dash only when present: area
                                        // "A", grade name "G" and subject "S" give "A-G-S", and
                                        // with no area the text is "G-S".
                                        addrGradeSub.setText(addrGradeSuj + ClassFormatUtils.getGradeName(courseInfo.getCourse().getGrade()) + "-" + courseInfo.getCourse().getSbjct());
                                        //适合人群
                                        if (courseInfo.getCourse().getSuitblStdnt() != null && courseInfo.getCourse().getSuitblStdnt().length() > 0) {
                                            crowd.setText(courseInfo.getCourse().getSuitblStdnt());
                                        } else {
                                            crowd.setText("");
                                        }
                                        //课程风格
                                        if (courseInfo.getEnrollInfo().getOfflineClass() == 1 && courseInfo.getEnrollInfo().getOnlineClass() == 1) {
                                            // Both flags 1 map to style 4, online only to 2,
                                            // offline only to 3 and neither to 1. A flag value
                                            // other than 1 counts as not set.
                                            courseStyle.setText(ClassFormatUtils.getClassStyle(4));
                                        } else if (courseInfo.getEnrollInfo().getOnlineClass() == 1) {
                                            courseStyle.setText(ClassFormatUtils.getClassStyle(2));
                                        } else if (courseInfo.getEnrollInfo().getOfflineClass() == 1) {
                                            courseStyle.setText(ClassFormatUtils.getClassStyle(3));
                                        } else {
                                            courseStyle.setText(ClassFormatUtils.getClassStyle(1));
                                        }
                                        //课程开始上课日和时间
                                        String startDate = "", YH = "", XH = "";
                                        // Date and both times are formatted only when the start
                                        // time is non-empty. Otherwise the date is empty and the
                                        // time label shows just the separator between two empty
                                        // strings.
                                        if (courseInfo.getClassPeriod().getStartTm() != null && courseInfo.getClassPeriod().getStartTm().length() > 0) {
                                            startDate = ClassFormatUtils.formatDate(courseInfo.getClassPeriod().getStartTm());
                                            YH = ClassFormatUtils.formatTime(courseInfo.getClassPeriod().getStartTm());
                                            XH = ClassFormatUtils.formatTime(courseInfo.getClassPeriod().getEndTm());
                                        }
                                        classDate.setText(startDate);
                                        // Start and end times are joined with the separator
                                        // character, giving "start至end".
                                        startTime.setText(YH + "至" + XH);
                                        //退款风格
                                        if (courseInfo.getCourse().getRefundType() == 1) {
                                            // Refund type 1 shows only the refund label, 2 only
                                            // the first-free label, and 3 both. Any other value
                                            // leaves both labels as they were, which on the first
                                            // load is the layout's default.
                                            firstFree.setVisibility(View.GONE);
                                            refund.setVisibility(View.VISIBLE);
                                        } else if (courseInfo.getCourse().getRefundType() == 2) {
                                            firstFree.setVisibility(View.VISIBLE);
                                            refund.setVisibility(View.GONE);
                                        } else if (courseInfo.getCourse().getRefundType() == 3) {
                                            firstFree.setVisibility(View.VISIBLE);
                                            refund.setVisibility(View.VISIBLE);
                                        }
                                        //签到状态
                                        if (courseInfo.getIsCheckin() == 1) {
                                            // Checked-in (1) deselects and disables both sign-in
                                            // layouts and sets both labels to the done text. Any
                                            // other value selects and enables them with the
                                            // sign-in text.
                                            signLayout.setSelected(false);
                                            signLayout.setEnabled(false);
                                            layoutSign.setSelected(false);
                                            layoutSign.setEnabled(false);
                                            signText.setText(getString(R.string.course_list_sign_in_done));
                                            allText.setText(getString(R.string.course_list_sign_in_done));
                                        } else {
                                            signLayout.setSelected(true);
                                            signLayout.setEnabled(true);
                                            layoutSign.setSelected(true);
                                            layoutSign.setEnabled(true);
                                            signText.setText(getString(R.string.course_list_sign_in));
                                            allText.setText(getString(R.string.course_list_sign_in));
                                        }
                                        //课次
                                        lessonText.setText(String.format(getResources().getString(R.string.class_period), courseInfo.getCurPerSeq()));
                                    }
                                }
                            } else {
                                // On a non-zero result code the server's resultMsg is shown as is;
                                // it is empty when the key is missing.
                                Toast.makeText(ClassDetailActivity.this,
                                        json.optString("resultMsg"), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }

                });
    }

    /*
     * 加载课程详情数据
     */
    @SuppressWarnings("rawtypes")
    private void loadClassDetail() {
        // Fetches class-level detail with the stored session's uuid and classId. On success it
        // fills classInfo and most of the views loadCourseDetail fills, except teacher signature,
        // institution, date, time, sign-in state and lesson label.
        new SchoolbagClassApi().getClassDetail(UserInfoPreferences
                .getInstance().readSession().getUuid(), this.classId, new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }

            @SuppressWarnings("unchecked")
            public void parseJson(JSONObject json, int statusCode) {
                if (json != null) {
                    Gson gson = new Gson();
                    String resultStr = json.optString("resultCode");
                    if ("0".equals(resultStr)) {
                        JSONObject result = json.optJSONObject("result");
                        if (result != null) {
                            // Unlike the period load, the whole result object is mapped onto
                            // ClassInfoData.
                            Type type = new TypeToken<ClassInfoData>() {
                            }.getType();
                            classInfo = gson.fromJson(
                                    result.toString(), type);
                            // The period list here comes from the class's perList rather than from
                            // the period detail's periods.
                            periodAdapter.refreshNetworkClassData(classInfo.getPerList());
                            lessonList.rebuildChildren();
                            //头像
                            if (classInfo.getCoursePictr() != null && classInfo.getCoursePictr().length() > 0) {
                                ImageLoader.getInstance().displayImage(classInfo.getCoursePictr(), avatar, displayOptions);
                            } else {
                                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, avatar, displayOptions);
                            }
                            // 老师昵称
                            String userName = classInfo.getUsername() != null && classInfo.getUsername().length() > 0 ? classInfo.getUsername() : "";
                            headTeacher.setText(userName);
                            // 教师编号
                            String teacherNo = classInfo.getTeacherNo() != null && classInfo.getTeacherNo().length() > 0 ? classInfo.getTeacherNo() : "";
                            teacherNumber.setText(teacherNo);
                            // 已报/限额
                            String course_Total = classInfo.getStdntNmbrLmttn() > 0 ? classInfo.getStdntNmbr() + "/" + classInfo.getStdntNmbrLmttn() : "0";
                            // Same rule as the period load: 12 enrolled with limit 30 gives
                            // "12/30", while a limit of 0 or less shows "0".
                            courseTotal.setText(course_Total);
                            // 教师地区-年级-科目
                            String addrGradeSuj = classInfo.getArea() != null && classInfo.getArea().length() > 0 ? StudentDataManager.getInstance().getRegionAbbr(Integer.valueOf(classInfo.getArea())) + "-"
                                    + CommonUtils.getGradeName(classInfo.getGrade()) + "-"
                                    + classInfo.getSbjct() : CommonUtils.getGradeName(classInfo.getGrade()) + "-"
                                    + classInfo.getSbjct();
                            // When area is non-empty, Integer.valueOf needs it to be a decimal
                            // integer string and throws NumberFormatException otherwise. It is
                            // looked up as a region abbreviation, so area "5", grade "G", subject
                            // "S" gives "abbr-G-S". Without an area the text is "G-S".
                            addrGradeSub.setText(addrGradeSuj);
                            // 适合人群
                            if (classInfo.getSuitblStdnt() != null && classInfo.getSuitblStdnt().length() > 0) {
                                crowd.setText(classInfo.getSuitblStdnt());
                            } else {
                                crowd.setText("");
                            }
                            // 课程上课形式
                            if (classInfo.isOffline_class() && classInfo.isOnline_class()) {
                                // Same style mapping as the period load, but read from boolean
                                // flags: both true gives 4, online 2, offline 3, neither 1.
                                courseStyle.setText(ClassFormatUtils.getClassStyle(4));
                            } else if (classInfo.isOnline_class()) {
                                courseStyle.setText(ClassFormatUtils.getClassStyle(2));
                            } else if (classInfo.isOffline_class()) {
                                courseStyle.setText(ClassFormatUtils.getClassStyle(3));
                            } else {
                                courseStyle.setText(ClassFormatUtils.getClassStyle(1));
                            }
                            //退款风格
                            if (classInfo.getRefundType() == 1) {
                                // Same refund mapping: 1 shows refund only, 2 first-free only, 3
                                // both, and other values leave the labels unchanged.
                                firstFree.setVisibility(View.GONE);
                                refund.setVisibility(View.VISIBLE);
                            } else if (classInfo.getRefundType() == 2) {
                                firstFree.setVisibility(View.VISIBLE);
                                refund.setVisibility(View.GONE);
                            } else if (classInfo.getRefundType() == 3) {
                                firstFree.setVisibility(View.VISIBLE);
                                refund.setVisibility(View.VISIBLE);
                            }

                        }
                    } else {
                        Toast.makeText(ClassDetailActivity.this, json.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 签到-上课
     */
    @SuppressWarnings("rawtypes")
    private void signIn() {
        // Posts a check-in with the class id, course id and period id taken from the loaded
        // period. onClick only calls it after checking that courseInfo exists with a positive
        // period id and an isCheckin of 0.
        new CourseApi().signIn(courseInfo.getClassPeriod().getClassId(), courseInfo.getClassPeriod().getCourseId(), courseInfo.getClassPeriod().getId(), new JsonCallback() {
            @Override
            public void onResponse(Object response, int id) {
                parseJson((JSONObject) response, id);
            }

            @SuppressWarnings("unchecked")
            public void parseJson(JSONObject json, int statusCode) {
                if (json != null) {
                    Gson gson = new Gson();
                    String resultStr = json.optString("resultCode");
                    if ("0".equals(resultStr)) {
                        // Success updates only signLayout and signText in place without reloading
                        // the detail. courseInfo still holds the old check-in value until the next
                        // onResume reload.
                        signLayout.setSelected(false);
                        signText.setText(getString(R.string.course_list_sign_in_done));
                        Toast.makeText(ClassDetailActivity.this, getString(R.string.class_detail_sign_dome), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ClassDetailActivity.this, json.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }



}
