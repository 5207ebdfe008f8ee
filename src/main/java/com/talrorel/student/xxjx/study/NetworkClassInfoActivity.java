/*
 * Shows the details of one network class and lets the student change their in-class nickname and
 * the notice setting. onCreate sets up the views, then reads classId and classNm from the Intent
 * and starts the class-detail request. That request's success handler fills the header, teacher
 * and schedule fields and stores the teacher's userId and uuid for the avatar tap; only after that
 * does it request the member list, whose result goes into the grid adapter. Taps on the notice
 * toggle and the nickname dialog each send their own request for the same classId field. Every
 * request is asynchronous and answers through a JsonHttpResponseHandler, which updates views when
 * resultCode is "0" and otherwise shows resultMsg in a toast.
 */
package com.talrorel.student.xxjx.study;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.AlertDialogFragment;
import com.talrorel.student.xxjx.common.basewidget.BaseGridView;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.basewidget.TextViewChangeActivity;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.bean.StudentInfoData;
import com.talrorel.student.xxjx.common.network.NetworkClassHttpClient;
import com.talrorel.student.xxjx.found.TeacherIntroDetailActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络班课详情
 */
public class NetworkClassInfoActivity extends AppCompatActivity implements View.OnClickListener,
        AlertDialogFragment.EditDialogListener, AdapterView.OnItemClickListener {


    private RelativeLayout btn_left;//一级标题「左边」按钮
    private TextView toolbarTitle;

    private TextView teacherName;
    private TextView teacherId;
    private TextView teacherClassId;
    private TextView textSubject;
    private TextView textGrade;
    private TextView textStartTime;
    private TextView textEndTime;
    private TextView textClassMember;
    private TextView textCrowd;
    private CircularImage imageClassPicture;
    private TextView textNickname;
    private ToggleButton switchNotice;

    /**
     * teacherUserId and teacherUuid start as 0 and an empty string, which the avatar click treats
     * as "not loaded". Only a successful class-detail response that carries a positive id and a
     * non-empty uuid replaces them.
     */
    private Integer teacherUserId = 0;
    private String teacherUuid = "";
    private BaseGridView gridView;
    private NetworkClassInfoAdapter mAdapter;

    /**
     * Backing list for the member grid. Each member response clears and refills it, and it is then
     * handed to the adapter, which copies it into a list of its own.
     */
    private List<StudentInfoData> studentInfoData;
    /**
     * Class id read from the Intent extra "classId", or -1 when that extra is absent. Every
     * request on this screen sends this field as it is.
     */
    private int classId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_info);
        // Created before any request is sent, because the member callback clears and refills this
        // list rather than replacing it.
        studentInfoData = new ArrayList<StudentInfoData>();
        // Order matters: initView must run first, because initGetIntent writes toolbarTitle and
        // starts a request whose callback writes into every other view found there.
        initView();
        initGetIntent();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);

        teacherName = (TextView) findViewById(R.id.teacherName);
        teacherId = (TextView) findViewById(R.id.teacherId);
        teacherClassId = (TextView) findViewById(R.id.teacherClassId);
        textSubject = (TextView) findViewById(R.id.textSubject);
        textGrade = (TextView) findViewById(R.id.textGrade);
        textStartTime = (TextView) findViewById(R.id.textStartTime);
        textEndTime = (TextView) findViewById(R.id.textEndTime);
        textClassMember = (TextView) findViewById(R.id.textClassMember);
        textCrowd = (TextView) findViewById(R.id.textCrowd);
        gridView = (BaseGridView) findViewById(R.id.gridView);
        // The adapter starts empty, so the grid shows no cells until classMembersList delivers
        // data.
        mAdapter = new NetworkClassInfoAdapter(this);
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener(this);

        StudentManager studentManager = StudentManager.getInstance();
        if(studentManager != null){

        }

        imageClassPicture = (CircularImage) findViewById(R.id.imageClassPicture);
        // The avatar, the nickname and the notice toggle all send their taps to onClick below,
        // which tells them apart by view id.
        imageClassPicture.setOnClickListener(this);
        textNickname = (TextView) findViewById(R.id.textNickname);
        textNickname.setOnClickListener(this);
        switchNotice = (ToggleButton) findViewById(R.id.switchNotice);
        switchNotice.setOnClickListener(this);

    }

    /**
     * 初始化获取Intent数据
     */
    private void initGetIntent() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);

        // The title first shows the name the caller passed and is replaced by courseNm once the
        // detail response arrives.
        toolbarTitle.setText(intent.getStringExtra("classNm"));

        //班课详情请求
        classDetail();

    }

    /**
     *  班课详情
     */
    private void classDetail(){

        StudentManager studentManager = StudentManager.getInstance();
        if(studentManager != null && classId != -1){

        }
        /**
         *  实例化班课请求类
         */
        NetworkClassHttpClient networkClassHttpClient = new NetworkClassHttpClient();
        // The call is asynchronous: the handler runs when the response arrives, so the views are
        // filled after this method has returned.
        networkClassHttpClient.classDetail(classId,
                new JsonHttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        // Only a 200 status is processed; any other status that reaches onSuccess
                        // leaves the screen unchanged.
                        if (statusCode == 200) {//请求成功
                            Gson gson = new Gson();
                            String resultCode = response.optString("resultCode");
                            // resultCode is compared as a string. A missing key does not equal
                            // "0", so it takes the toast branch.
                            if("0".equals(resultCode)){

                                JSONObject result = response.optJSONObject("result");
                                // Without result nothing is updated, and the member list is never
                                // requested, because classMembersList is only called inside this
                                // block.
                                if (result != null) {

                                    JSONObject classDetail = result.optJSONObject("classDetail");
                                    // Without classDetail the fields keep their layout defaults,
                                    // but the nickname and the member list below are still loaded.
                                    if(classDetail != null){

                                        // Gson maps the classDetail JSON object onto ClassInfoData
                                        // by field name; keys it cannot match are left at their
                                        // defaults.
                                        ClassInfoData classInfoData = gson.fromJson(classDetail.toString(),
                                                new TypeToken<ClassInfoData>() {
                                                }.getType());

                                        if(classInfoData.getAvatar() != null
                                                && classInfoData.getAvatar().length() > 0){
                                            StudentManager.getInstance().imageLoader.displayImage(classInfoData.getAvatar(),
                                                    imageClassPicture);
                                        }else{
                                            StudentManager.getInstance().imageLoader.displayImage("drawable://2130903042",
                                                    imageClassPicture);
                                        }

                                        toolbarTitle.setText(classInfoData.getCourseNm());//班课名称
                                        teacherName.setText(classInfoData.getTchrNm());
                                        teacherId.setText(classInfoData.getTchrNo());
                                        // This local string shadows the classId field; the field
                                        // keeps the id from the Intent, which later requests still
                                        // use.
                                        String classId = Integer.toString(classInfoData.getId());
                                        teacherClassId.setText(classId);
                                        // Each label is a localized prefix string followed by the
                                        // value, for example the subject prefix plus the subject
                                        // name. Grade and dates first pass through Common helpers
                                        // and are then joined to their prefixes.
                                        String subject = NetworkClassInfoActivity.this.getString(R.string.class_detail_subject) +
                                                classInfoData.getSubject();
                                        textSubject.setText(subject);//学科

                                        String grade = NetworkClassInfoActivity.this.getString(R.string.class_detail_grade) +
                                                Common.getGrade(classInfoData.getGrade());
                                        textGrade.setText(grade);//年级
                                        /**
                                         *  开课时间
                                         */
                                        String startTime = NetworkClassInfoActivity.this.getString(R.string.course_found_class_start_time) +
                                                Common.getDataToTime(classInfoData.getStartDt());
                                        textStartTime.setText(startTime);

                                        /**
                                         * 结课时间
                                         */
                                        String endTime = NetworkClassInfoActivity.this.getString(R.string.course_found_class_end_time) +
                                                Common.getDataToTime(classInfoData.getEndDt());
                                        textEndTime.setText(endTime);

                                        /**
                                         * 适合的人群
                                         */
                                        String crowd = "";
                                        // With no suitable-student text the label shows only the
                                        // prefix, instead of the prefix followed by the word
                                        // "null" that plain concatenation of a null would give.
                                        if(classInfoData.getSuitableStudent() != null
                                                && classInfoData.getSuitableStudent().length() > 0){
                                            crowd =
                                                    NetworkClassInfoActivity.this.getString
                                                    (R.string.class_detail_crowd) +
                                                            classInfoData.getSuitableStudent();
                                        }else{
                                            crowd = NetworkClassInfoActivity.this.getString
                                                    (R.string.class_detail_crowd);
                                        }

                                        textCrowd.setText(crowd);

                                        // needNotice equal to 1 checks the toggle; any other value
                                        // leaves it unchecked.
                                        if(classInfoData.getNeedNotice() == 1){
                                            switchNotice.setChecked(true);
                                        }else{
                                            switchNotice.setChecked(false);
                                        }

                                        // Only a positive userId and a non-empty uuid overwrite
                                        // the stored values, so an incomplete response keeps the
                                        // defaults that make an avatar tap show an error toast.
                                        if(classInfoData.getUserId() != null && classInfoData.getUserId() > 0){
                                            teacherUserId = classInfoData.getUserId();
                                        }

                                        if(classInfoData.getUuid() != null
                                                && classInfoData.getUuid().length() > 0){
                                            teacherUuid = classInfoData.getUuid();
                                        }
                                    }

                                    // classNickName sits beside classDetail inside result.
                                    // optString returns an empty string when the key is absent,
                                    // which blanks the nickname view.
                                    String classNickName = result.optString("classNickName");
                                    textNickname.setText(classNickName);//昵称

                                    /**
                                     * 班级成员
                                     */
                                    classMembersList();


                                }

                            }else{
                                Toast.makeText(NetworkClassInfoActivity.this,
                                        response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // The three onFailure overloads cover JSON-object, JSON-array and plain-text
                    // error bodies. Each one only calls the base handler, so a failed request
                    // leaves the screen as it was and shows no message.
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
     * 班级成员列表
     */
    private void classMembersList(){
        StudentManager studentManager = StudentManager.getInstance();
        if(studentManager != null && classId == -1){

        }

        /**
         *  班级成员列表
         */
        NetworkClassHttpClient networkClassHttpClient = new NetworkClassHttpClient();
        // Fetches the members for the same classId. On success the count label is rebuilt from the
        // member prefix and the list size; three students give prefix + "3".
        networkClassHttpClient.classMembersList(classId,
                new JsonHttpResponseHandler(){
                    @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (statusCode == 200) {//请求成功

                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {

                        JSONObject result = response.optJSONObject("result");
                        if (result != null) {
                            JSONArray studentList = result.optJSONArray("stdntList");
                            // A missing stdntList leaves both the count label and the grid as they
                            // were.
                            if (studentList != null) {

                                List<StudentInfoData> data = gson.fromJson(studentList.toString(),
                                        new TypeToken<List<StudentInfoData>>() {
                                        }.getType());

                                // Clearing before addAll means each response replaces the previous
                                // members instead of adding to them.
                                studentInfoData.clear();
                                String classMember = NetworkClassInfoActivity.this.getString(R.string.class_detail_member);
                                // The label is set to the bare prefix first and overwritten just
                                // below with the count appended.
                                textClassMember.setText(classMember);   // 成员

                                // An empty array adds nothing to the list and makes the label read
                                // prefix + "0".
                                if(data.size() > 0){
                                    studentInfoData.addAll(data);

                                    classMember += Integer.toString(data.size());

                                    textClassMember.setText(classMember);   // 成员
                                }else{
                                    classMember += "0";
                                    textClassMember.setText(classMember);   // 成员
                                }

                                // The adapter copies this list, so later changes to
                                // studentInfoData reach the grid only when this call is made
                                // again.
                                mAdapter.refreshClassMemberClassData(NetworkClassInfoActivity.this.studentInfoData);
                            }

                        }

                    } else {
                        Toast.makeText(NetworkClassInfoActivity.this,
                                response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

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
     *  消息提示
     */
    private void needNoticeMsg(int notice){
        StudentManager studentManager = StudentManager.getInstance();
        if(studentManager != null && classId == -1){

        }

        /**
         *  设置消息提示
         */
        NetworkClassHttpClient networkClassHttpClient = new NetworkClassHttpClient();
        // Sends the new notice value, 1 for on and 0 for off. The toggle has already switched
        // locally and keeps its new state whatever the server answers; a non-"0" resultCode only
        // produces a toast.
        networkClassHttpClient.needNoticeMsg(classId,
                notice,
                new JsonHttpResponseHandler(){

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {//请求成功

                            Gson gson = new Gson();
                            String resultCode = response.optString("resultCode");
                            if ("0".equals(resultCode)) {

                                JSONObject result = response.optJSONObject("result");
                                if(result != null){

                                }
                            } else {
                                Toast.makeText(NetworkClassInfoActivity.this,
                                        response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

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
    protected void onResume() {
        // Data is loaded once, from onCreate; coming back to this screen does not request it
        // again.
        super.onResume();

    }

    /**
     * Grid cells get their own click listeners in the adapter's getView, and this callback does no
     * work.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageClassPicture: //头像
                // Opening the teacher page needs both a positive userId and a non-empty uuid,
                // which exist only after a detail response supplied them. Otherwise a long toast
                // reports the data error.
                if (teacherUserId != null && teacherUserId > 0 && teacherUuid.length() > 0) {
                    Intent intent = new Intent(NetworkClassInfoActivity.this, TeacherIntroDetailActivity.class);
                    intent.putExtra("userId", teacherUserId);
                    intent.putExtra("uuid", teacherUuid);
                    startActivity(intent);
                } else {
                    Toast.makeText(NetworkClassInfoActivity.this,
                            getString(R.string.request_data_exception),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.switchNotice://开关
                // onClick runs after the ToggleButton has already flipped, so isChecked gives the
                // new state: checked sends 1 and unchecked sends 0.
                if(switchNotice.isChecked()){
                    needNoticeMsg(1);
                }else{
                    needNoticeMsg(0);
                }

                break;
            case R.id.textNickname:
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.show(getSupportFragmentManager(),"000");
                break;

            case R.id.btn_left://「返回」按钮
                finish();
                break;

        }
    }

    /**
     * The activity implements AlertDialogFragment.EditDialogListener, and this callback is where a
     * nickname is sent to the server. The view only changes after the server accepts the new name.
     */
    @Override
    public void onEditInputComplete(String nickname) {
        modifyNickName(nickname);
    }


    /**
     *  修改我的问题昵称
     */
    private void NicknameModify(String nickName) {
        Intent intent = new Intent(this, TextViewChangeActivity.class);
        intent.putExtra("NickName", 9);
        startActivityForResult(intent, 9);
    }

    /**
     * 修改昵称
     */
    private void modifyNickName(final String nickName){
        StudentManager studentManager = StudentManager.getInstance();
        if(studentManager != null && classId == -1){

        }

        /**
         *  实例化班课请求类
         */
        NetworkClassHttpClient networkClassHttpClient = new NetworkClassHttpClient();
        // nickName is final so the callback can write it into textNickname once resultCode is "0".
        // With any other code the old nickname stays on screen and resultMsg is shown in a toast.
        networkClassHttpClient.modifyNickName(nickName,
                classId,
                new JsonHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        if (statusCode == 200) {//请求成功

                            String resultCode = response.optString("resultCode");
                            if ("0".equals(resultCode)) {
                                textNickname.setText(nickName);
                            } else {
                                Toast.makeText(NetworkClassInfoActivity.this,
                                        response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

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
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //修改个人信息成功后
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                // Request code 9 matches the one NicknameModify passes to startActivityForResult.
                case 9:
                    if (resultCode == RESULT_OK) {
                        data.getExtras();
                    }
                break;
            }
        }
    }
}
