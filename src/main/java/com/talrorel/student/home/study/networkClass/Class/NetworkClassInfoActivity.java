/*
 * Shows the details of one online class, picked by the "classId" intent extra, and lets the
 * student change their nickname in the class and their notice setting. onCreate binds the views,
 * then initIntentData starts the class-detail request. A successful detail response fills the
 * header fields, stores the teacher's userId and uuid, and then starts the member request. The
 * member list is shown folded to its first six entries and unfolds or folds again each time the
 * arrow is tapped. The nickname dialog reports back through onEditInputComplete, which sends the
 * new name before updating the label.
 */
package com.talrorel.student.home.study.networkClass.Class;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.home.study.schedule.ClassDetailActivity;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.basewidget.AlertDialogFragment;
import com.talrorel.student.xxjx.common.basewidget.BaseGridView;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.bean.StudentInfoData;
import com.talrorel.student.xxjx.common.network.NetClassApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener for view clicks, grid item clicks and the nickname dialog's input
 * callback, so every handler reads and writes the same fields.
 */
public class NetworkClassInfoActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AlertDialogFragment.OnEditInputListener {

    private TextView toolbarTitle;
    private RelativeLayout btnLeft;
    private TextView rightText;
    private RelativeLayout rightLayout;
    private TextView teacherNameText;
    private TextView teacherIdText;
    private TextView teacherClassIdText;
    private TextView gradeSubjectText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView classMemberText;
    private TextView crowdText;
    private ImageView noticeSwitch;
    private TextView nicknameText;
    private ImageView avatarImage;

    private BaseGridView memberGrid;
    private ClassMemberAdapter memberAdapter;

    // 显示成员和全部成员
    private ImageView showAllMemberImage;
    private List<StudentInfoData> displayedMembers;
    private List<StudentInfoData> allMembers; // 存放全部成员列表数据
    /**
     * Starts false so the first toggle, run when members arrive, shows the folded list. After each
     * toggle it holds the opposite of what is on screen: true while folded, false while unfolded.
     */
    private boolean showingAll = false;

    /**
     * Stays 0 unless the detail response carries a positive id. The avatar click treats 0 as "not
     * loaded".
     */
    private Integer userId = 0;
    /**
     * Never null: it starts empty and is only replaced by a non-empty value, so onClick can call
     * length() on it without a null check.
     */
    private String uuid = "";
    /**
     * Holds -1 when the launching intent has no "classId" extra. That sentinel blocks the
     * course-detail click but is still sent in the requests.
     */
    private int classId;

    /**
     * Only decides whether the top-right button is shown.
     */
    private boolean hasPeriods = false; // 是否有课程内容

    private DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_info);

        displayedMembers = new ArrayList<>();
        allMembers = new ArrayList<>();

        // Views must be bound before initIntentData, because that method writes the toolbar title
        // and starts requests whose callbacks fill these views.
        initViews();
        initIntentData();
    }

    private void initViews() {
        // 显示图片的配置
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        rightLayout = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        if (rightLayout != null) {
            rightLayout.setOnClickListener(this);
            // Hidden by default. initIntentData shows it again only when the intent says the class
            // has course periods.
            rightLayout.setVisibility(View.GONE);
        }

        rightText = (TextView) findViewById(R.id.textRight);

        teacherNameText = (TextView) findViewById(R.id.teacherName);
        teacherIdText = (TextView) findViewById(R.id.teacherId);
        teacherClassIdText = (TextView) findViewById(R.id.teacherClassId);
        gradeSubjectText = (TextView) findViewById(R.id.tv_grade_sub_name);
        startTimeText = (TextView) findViewById(R.id.textStartTime);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        classMemberText = (TextView) findViewById(R.id.textClassMember);
        crowdText = (TextView) findViewById(R.id.textCrowd);
        memberGrid = (BaseGridView) findViewById(R.id.gridView);
        memberAdapter = new ClassMemberAdapter(this);
        memberGrid.setAdapter(memberAdapter);
        memberGrid.setOnItemClickListener(this);

        avatarImage = (ImageView) findViewById(R.id.iv_avatar);
        avatarImage.setOnClickListener(this);

        nicknameText = (TextView) findViewById(R.id.textNickname);
        nicknameText.setOnClickListener(this);
        noticeSwitch = (ImageView) findViewById(R.id.switchNotice);
        noticeSwitch.setOnClickListener(this);

        showAllMemberImage = (ImageView) findViewById(R.id.iv_show_all_member);
        showAllMemberImage.setOnClickListener(this);

    }

    private void initIntentData() {
        Intent intent = getIntent();

        classId = intent.getIntExtra("classId", -1);

        toolbarTitle.setText(getResources().getString(R.string.classdetail));

        // Only this request is started here. The member list is requested from inside its success
        // callback, so members load after the detail response.
        loadClassDetail();

        hasPeriods = intent.getBooleanExtra("hasPeriods", false);
        if (hasPeriods) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setText(getResources().getString(R.string.course_found_detail_title));
        }
    }

    private void loadClassDetail() {
        NetClassApi api = new NetClassApi();
        api.getClassDetail(classId, new JsonCallback() {

            // A response counts as a success only when "resultCode" is the string "0". A missing
            // code comes back from optString as an empty string and falls into the toast branch,
            // which shows "resultMsg", possibly empty.
            public void parseClassDetail(JSONObject json, int actionId) {
                if (json != null) {
                    Gson gson = new Gson();
                    String errCode = json.optString("resultCode");
                    if ("0".equals(errCode)) {
                        JSONObject result = json.optJSONObject("result");
                        if (result != null) {
                            JSONObject classDetail = result.optJSONObject("classDetail");
                            if (classDetail != null) {
                                // Gson maps the classDetail JSON onto ClassInfoData through a
                                // TypeToken. A missing classDetail object skips all header fields
                                // but still sets the nickname and loads members.
                                ClassInfoData classInfoData = gson.fromJson(classDetail.toString(), new TypeToken<ClassInfoData>() {
                                }.getType());

                                if (classInfoData.getAvatar() != null && classInfoData.getAvatar().length() > 0) {
                                    ImageLoader.getInstance().displayImage(classInfoData.getAvatar(), avatarImage, displayOptions);
                                } else {
                                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, avatarImage, displayOptions);
                                }

                                teacherNameText.setText(classInfoData.getNickname());
                                teacherIdText.setText(classInfoData.getTchrNo());

                                // The numeric class id is shown as text. The course-detail click
                                // later checks this label for emptiness and sends its text as the
                                // "id" extra, which ties that click to a loaded response.
                                String classNo = Integer.toString(classInfoData.getId());
                                teacherClassIdText.setText(classNo);

                                String gradeSubject = ClassFormatUtils.formatGrade(classInfoData.getGrade()) + " "
                                        + classInfoData.getSubject() + " " + classInfoData.getClassNm();

                                gradeSubjectText.setText(gradeSubject);
                                startTimeText.setText(ClassFormatUtils.formatDate(classInfoData.getStartDt()));
                                endTimeText.setText(ClassFormatUtils.formatDate(classInfoData.getEndDt()));

                                if (classInfoData.getSuitableStudent() != null && classInfoData.getSuitableStudent().length() > 0) {
                                    crowdText.setText(classInfoData.getSuitableStudent());
                                }
                                // Any value other than 1 counts as "off", so the switch always
                                // reflects the server state after a load.
                                if (classInfoData.getNeedNotice() == 1) { // 0：不接收通知 1：接收
                                    noticeSwitch.setSelected(true);
                                } else {
                                    noticeSwitch.setSelected(false);
                                }

                                // Guarded so an absent or non-positive id never replaces the 0
                                // default the avatar click checks for.
                                if (classInfoData.getUserId() != null && classInfoData.getUserId() > 0){
                                    userId = classInfoData.getUserId();
                                }
                                if (classInfoData.getUuid() != null && classInfoData.getUuid().length() > 0) {
                                    uuid = classInfoData.getUuid();
                                }

                                // Shows the current count against the limit, for example 12
                                // enrolled of 30 gives "12/30".
                                classMemberText.setText(classInfoData.getStdntNmbr() + "/" + classInfoData.getStdntNmbrLmttn());
                            }

                            String nickname = result.optString("classNickName");
                            nicknameText.setText(nickname);

                            // Runs whenever "result" is present, even if classDetail was missing.
                            loadClassMembers();

                        }
                    } else {
                        //数据错误
                        Toast.makeText(NetworkClassInfoActivity.this,
                                json.optString("resultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                // The response is cast to JSONObject; a different type throws ClassCastException
                // here, while null reaches the parser's null check and is ignored.
                parseClassDetail((JSONObject) response, id);
            }
        });
    }

    private void loadClassMembers() {
        NetClassApi api = new NetClassApi();
        api.getStudentList(classId, new JsonCallback() {
            public void parseClassMembers(JSONObject json, int actionId) {
                if (json != null) {
                    Gson gson = new Gson();
                    String errCode = json.optString("resultCode");
                    if ("0".equals(errCode)) {
                        JSONObject result = json.optJSONObject("result");
                        if (result != null) {
                            JSONArray stdntList = result.optJSONArray("stdntList");
                            if (stdntList != null) {
                                List<StudentInfoData> studentInfoDatas = gson.fromJson(stdntList.toString(), new TypeToken<List<StudentInfoData>>() {
                                }.getType());

                                // The stored list is cleared before refilling, so a repeat load
                                // replaces old members instead of appending to them.
                                allMembers.clear();
                                if (studentInfoDatas.size() > 0) {
                                    allMembers.addAll(studentInfoDatas);
                                    // Forces the folded view: with showingAll false, the next
                                    // toggle shows at most six members. For example, with 10
                                    // members it shows the first 6.
                                    showingAll = false;
                                    toggleMemberList();
                                } else {
                                    // An empty response skips the toggle and hands the adapter the
                                    // now-empty full list, so the grid empties while the arrow
                                    // icon and showingAll keep their previous values.
                                    memberAdapter.refreshClassMemberClassData(allMembers);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(NetworkClassInfoActivity.this,
                                json.optString("resultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                parseClassMembers((JSONObject) response, id);
            }
        });
    }

    /**
     * Sends the new notice flag, 0 or 1, for this class. The switch has already been flipped in
     * onClick, and a failure only shows the server message as a toast.
     */
    private void updateNotice(int newNoticeFlaf) {
        NetClassApi api = new NetClassApi();
        api.setClassMessage(classId, newNoticeFlaf, new JsonCallback() {
            public void parseNoticeResult(JSONObject json, int actionId) {
                if (json != null) {
                    Gson gson = new Gson();
                    String errCode = json.optString("resultCode");
                    if ("0".equals(errCode)) {
                        JSONObject result = json.optJSONObject("result");
                        if (result != null) {
                        }
                    } else {
                        Toast.makeText(NetworkClassInfoActivity.this,
                                json.optString("resultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                parseNoticeResult((JSONObject) response, id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                if (RESULT_OK == resultCode) {
                    Bundle bundle = data.getExtras();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.relativeLayoutRight:
                // Needs both a loaded class number label and a real classId, so tapping before the
                // detail response arrives does nothing.
                if (!TextUtils.isEmpty(teacherClassIdText.getText()) && classId != -1) {
                    Intent intent = new Intent(this, ClassDetailActivity.class);
                    intent.putExtra("id", teacherClassIdText.getText().toString());
                    intent.putExtra("classId", classId);
                    startActivity(intent);
                }
                break;
            case R.id.iv_avatar:
                // Opens the teacher page only when both the id and uuid came from the detail
                // response; otherwise it shows a generic data-error toast.
                if (userId != null && userId > 0 && uuid.length() > 0) {
                    Intent teacherDtailIntent = new Intent(this, TeacherIntroDetailActivity.class);
                    teacherDtailIntent.putExtra("userId", userId);
                    teacherDtailIntent.putExtra("uuid", uuid);
                    startActivity(teacherDtailIntent);
                } else {
                    Toast.makeText(this, getString(R.string.request_data_exception), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.textNickname: {
                AlertDialogFragment newFragment = new AlertDialogFragment();
                // The dialog's confirmed text returns through onEditInputComplete, since this
                // activity implements its input listener.
                newFragment.show(getSupportFragmentManager(), "000");
                break;
            }
            case R.id.switchNotice: {
                // The selected state is the local source of truth. It is flipped first, and the
                // matching value is sent: selected means 1 (receive), unselected means 0.
                if (noticeSwitch.isSelected()) {
                    noticeSwitch.setSelected(false);
                    updateNotice(0);
                } else {
                    noticeSwitch.setSelected(true);
                    updateNotice(1);
                }
                break;
            }
            case R.id.iv_show_all_member: {
                toggleMemberList();
                break;
            }
        }
    }

    private void toggleMemberList() {
        // displayedMembers is one list that is cleared and refilled on each toggle, and it is
        // passed to the adapter every time.
        displayedMembers.clear();
        if (!showingAll) {
            // Folding keeps at most the first six members. With 4 members both states show all 4
            // and only the arrow icon changes; with 10 members it switches between 6 and 10.
            if (allMembers.size() > 0 && allMembers.size() <= 6) {
                displayedMembers.addAll(allMembers);
            } else if (allMembers.size() > 6) {
                for (int i = 0; i < 6; i++) {
                    StudentInfoData student = allMembers.get(i);
                    displayedMembers.add(student);
                }
            }
            showAllMemberImage.setImageResource(R.mipmap.icon_shangjiantou);
        } else {
            displayedMembers.addAll(allMembers);
            showAllMemberImage.setImageResource(R.mipmap.icon_xiajiantou);
        }
        // Flipping after building the list makes the next call show the other state, so repeated
        // taps alternate between folded and unfolded.
        showingAll = !showingAll;
        memberAdapter.refreshClassMemberClassData(displayedMembers);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onEditInputComplete(final String nickname) {
        NetClassApi api = new NetClassApi();
        api.modifyNickName(nickname, classId, new JsonCallback() {
            public void parseNicknameResult(JSONObject json, int actionId) {
                if (json != null) {
                    String errCode = json.optString("resultCode");
                    if ("0".equals(errCode)) {
                        nicknameText.setText(nickname);
                    } else {
                        Toast.makeText(NetworkClassInfoActivity.this,
                                json.optString("resultMsg"),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                parseNicknameResult((JSONObject) response, id);
            }
        });
    }
}
