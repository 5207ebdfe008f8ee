/*
 * Shows one class's settings to a student and lets them open the teacher's profile, share the
 * class, view its QR code or leave it. onCreate reads the class id, QR url and an optional share
 * payload from the intent, prepares image options and the member adapter, then requests the class
 * detail. Only a successful detail response starts the member-list request, so members always load
 * after the detail fields are filled. allMembers holds the full roster, displayedMembers holds the
 * subset handed to the adapter, and membersExpanded decides which subset the next toggle shows.
 * Quitting reports RESULT_OK to the caller and closes the screen.
 */
package com.talrorel.student.home.course;

import com.talrorel.student.network.ApiError;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.api.stdnt.interfaces.IStdntClass;
import com.talrorel.api.stdnt.response.StdntClassSettingDetailResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.ShareHelper;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.home.study.networkClass.Class.ClassMemberAdapter;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.basewidget.BaseGridView;
import com.talrorel.student.xxjx.common.bean.StudentInfoData;
import com.talrorel.student.xxjx.common.network.NetClassApi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSettingActivity extends BaseActivity {


    @Bind(R.id.iv_course_avatar)
    ImageView mCourseAvatar;
    @Bind(R.id.tv_course_name)
    TextView mCourseName;
    @Bind(R.id.tv_subject)
    TextView mSubject;
    @Bind(R.id.tv_nickname)
    TextView mNickname;
    @Bind(R.id.iv_teacher)
    ImageView mTeacher;
    @Bind(R.id.tv_class_member)
    TextView mTVClassMember;
    @Bind(R.id.iv_class_member)
    ImageView mIVClassMember;
    @Bind(R.id.sv_scroll_view)
    ScrollView mScrollView;

    @Bind(R.id.gv_class_member)
    BaseGridView gridView;

    /**
     * Stays null until the detail request succeeds. qrCode reads the class name from it.
     */
    private StdntClassSettingDetailResponse classDetail; //课程设置详情
    /**
     * A reused list that is cleared and refilled on every toggle, then passed to the adapter.
     */
    private List<StudentInfoData> displayedMembers;//班级成员(显示在GridView)
    private List<StudentInfoData> allMembers;//班级所有成员
    private ClassMemberAdapter memberAdapter;//班级成员数据适配器

    private int classId; //班级ID

    private DisplayImageOptions avatarOptions;  //课程头像Options
    private DisplayImageOptions teacherAvatarOptions;

    private ShareClassResponse shareClass;

    private String url;//课程二维码Url

    /**
     * The values -1 and null mean no detail has arrived. teacherDetail checks both before opening
     * the profile.
     */
    private int teacherUserId = -1;

    private String teacherUuid = null;

    /**
     * Flipped at the end of each toggle, so it describes what the next tap will show, not what is
     * shown now.
     */
    private boolean membersExpanded = false; //为false时下次切换只显示最多6个成员



    @OnClick(R.id.btn_left)
    public void leftOnCLick() {
        finish();
    }

    @OnClick(R.id.iv_teacher)
    public void teacherDetail() {
        TCAgent.onEvent(this, getResources().getString(R.string.student_setting_teacher));

        if (teacherUserId != -1 && !TextUtils.isEmpty(teacherUuid)) {
            Intent intent = new Intent(this, TeacherIntroDetailActivity.class);
            intent.putExtra("userId", teacherUserId);
            intent.putExtra("uuid", teacherUuid);
            startActivity(intent);
        }
    }

    @OnClick(R.id.rl_member_layout)
    public void classMember() {
        toggleMemberList();
    }

    /**
     * 切换展示班级成员
     */
    private void toggleMemberList() {
        TCAgent.onEvent(this, getResources().getString(R.string.student_setting_member_detail));
        displayedMembers.clear();
        // Example with 10 members: the collapsed pass shows members 0 to 5 and flips the flag to
        // true. The next tap shows all 10 and flips it back to false. With 0 members,
        // displayedMembers stays empty on either branch.
        if(!membersExpanded) {//最多显示6个成员
            if (allMembers.size() > 0 && allMembers.size() <= 6) {
                displayedMembers.addAll(allMembers);
            } else if (allMembers.size() > 6) {
                // Takes the first six members in list order.
                for (int i = 0; i < 6; i++) {
                    StudentInfoData student = allMembers.get(i);
                    displayedMembers.add(student);
                }
            }
            mIVClassMember.setImageResource(R.mipmap.icon_shangjiantou);
        } else {//显示全部成员
            displayedMembers.addAll(allMembers);
            mIVClassMember.setImageResource(R.mipmap.icon_xiajiantou);
        }
        membersExpanded = !membersExpanded;
        memberAdapter.refreshClassMemberClassData(displayedMembers);
    }

    @OnClick(R.id.rl_share_class)
    public void shareClick() {
        TCAgent.onEvent(this, getResources().getString(R.string.student_setting_share_class));
        // A share payload passed in through the intent is used directly. Otherwise it is fetched
        // on each tap, and because the fetched response is not stored in shareClass, later taps
        // request it again.
        if (shareClass != null) {
            ShareHelper.showShareDialog(this, shareClass, 2);
        } else {
            JacksonCallback shareClassCallback = new JacksonCallback("share", this) {
                @Override
                public void onResponse(Object data, int requestCode) {
                    handleShareResponse((ShareClassResponse) data, requestCode);
                }

                public void handleShareResponse(ShareClassResponse response, int requestCode) {
                    if (response != null) {
                        ShareHelper.showShareDialog(CourseSettingActivity.this, response, 2);
                    }
                }

                @Override
                public void onError(ApiError error, Exception exception, int requestCode) {
                    super.onError(error, exception, requestCode);
                }
            };
            AccountManager.getInstance().shareClass(StudentDataManager.getInstance().getSession(), classId, shareClassCallback);
        }
    }

    @OnClick(R.id.rl_class_qr_code)
    public void qrCode() {
        // classDetail is set only by a successful detail response, so a tap before that arrives
        // does nothing.
        if (classDetail == null) {
            return;
        }
        Intent intent = new Intent(this, ClassQRCodeActivity.class);
        intent.putExtra("id", classId);
        intent.putExtra("name", classDetail.getClassNm());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @OnClick(R.id.iv_exit)
    public void exit() {
        TCAgent.onEvent(this, getResources().getString(R.string.student_setting_exit));
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_setting);
        ButterKnife.bind(this);

        displayedMembers = new ArrayList<>();
        allMembers = new ArrayList<>();

        readIntentExtras();
        initViews();
    }

    /**
     * 读取Extras属性
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // A missing extra yields -1, and the detail, member, share and quit requests all send
        // whatever value is read here.
        classId = intent.getIntExtra("classId", -1);
        url = intent.getStringExtra("url");
        // A missing share payload leaves shareClass null, which makes shareClick request it from
        // the server.
        shareClass = (ShareClassResponse) getIntent().getExtras().getSerializable("shareClass");
    }

    private void initViews() {
        // Options for the course picture. It is cached in memory and on disk and decoded as
        // RGB_565 (no alpha, two bytes per pixel). Placeholders cover loading, an empty uri and a
        // failed load. It is drawn with rounded corners whose radius comes from the round_corner
        // dimension passed through dip2px.
        avatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new RoundedBitmapDisplayer(CommonUtils.dip2px(this, getResources().getDimension(R.dimen.round_corner))))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The teacher avatar uses the same caching, decoding and placeholders but is clipped to a
        // circle.
        teacherAvatarOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        memberAdapter = new ClassMemberAdapter(this);
        // The adapter must be attached before loadClassDetail runs, because the member response
        // refreshes it.
        gridView.setAdapter(memberAdapter);

        loadClassDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same string, so the analytics service can pair them into one
        // page visit.
        TCAgent.onPageStart(this, getResources().getString(R.string.student_class_setting_detail));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_class_setting_detail));
    }

    /**
     * 加载完整的课程设置详情
     */
    public void loadClassDetail() {
        JacksonCallback callback = new JacksonCallback("detail", this) {
            @Override
            public void onResponse(Object data, int requestCode) {
                handleDetailResponse((StdntClassSettingDetailResponse) data, requestCode);
            }

            public void handleDetailResponse(StdntClassSettingDetailResponse response, int requestCode) {
                if (response != null) {
                    // Stored first, so the QR code row works as soon as any non-null detail
                    // arrives.
                    classDetail = response;
                    ImageLoader.getInstance().displayImage(response.getCoursePictr(), mCourseAvatar, avatarOptions);
                    mCourseName.setText(response.getClassNm());
                    mSubject.setText(response.getSbjct());
                    mNickname.setText(response.getMyNicknm());
                    if (!TextUtils.isEmpty(response.getTchrAvatar())) {
                        ImageLoader.getInstance().displayImage(response.getTchrAvatar(), mTeacher, teacherAvatarOptions);
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, mTeacher, teacherAvatarOptions);
                    }
                    // For example, 12 enrolled students with a limit of 50 gives "12/50" followed
                    // by the people string.
                    String classMember = response.getStdntNmbr() + "/" + response.getStdntNmbrLmttn() + getResources().getString(R.string.people);
                    mTVClassMember.setText(classMember);
                    teacherUuid = response.getTchrUuid();
                    teacherUserId = response.getVendorTchrUserId();
                    // Members load only after this success. A null response or an error leaves the
                    // grid empty.
                    loadClassMembers();
                }
            }

            @Override
            public void onError(ApiError error, Exception exception, int requestCode) {
                super.onError(error, exception, requestCode);
            }
        };
        AccountManager.getInstance().getClassSettingDetail(StudentDataManager.getInstance().getSession(), classId, callback);
    }

    /**
     * 加载班级成员
     */
    private void loadClassMembers() {
        NetClassApi classApi = new NetClassApi();
        classApi.getStudentList(classId, new JsonCallback() {
            @Override
            public void onResponse(Object data, int requestCode) {
                handleStudentListResponse((JSONObject) data, requestCode);
            }

            public void handleStudentListResponse(JSONObject response, int requestCode) {
                if (response != null) {
                    Gson gson = new Gson();
                    // Only resultCode "0" counts as success. Any other code shows the server's
                    // resultMsg as a toast and leaves the lists unchanged.
                    if ("0".equals(response.optString("resultCode"))) {
                        JSONObject object = response.optJSONObject("result");
                        if (object != null) {
                            JSONArray array = object.optJSONArray("stdntList");
                            if (array != null) {
                                // Gson maps each element of stdntList into a StudentInfoData,
                                // using the list type captured by the TypeToken.
                                List<StudentInfoData> students = gson.fromJson(array.toString(), new TypeToken<List<StudentInfoData>>() {}.getType());
                                // allMembers is replaced rather than appended to, so a repeated
                                // load does not duplicate members.
                                allMembers.clear();
                                if(students.size() > 0) {
                                    allMembers.addAll(students);
                                    //进入时只显示最多6个成员
                                    membersExpanded = false;
                                    // With six or fewer members there is nothing more to reveal,
                                    // so the arrow is hidden. The row still toggles when tapped.
                                    if(students.size() <= 6) {
                                        mIVClassMember.setVisibility(View.GONE);
                                    }
                                    // membersExpanded was just forced to false, so this call shows
                                    // at most six members and leaves the flag true for the next
                                    // tap.
                                    toggleMemberList();
                                } else {
                                    // An empty roster clears the grid directly. Skipping the
                                    // toggle leaves the flag and the arrow unchanged.
                                    memberAdapter.refreshClassMemberClassData(allMembers);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(CourseSettingActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * 退课弹窗
     */
    private void showExitDialog() {
        Bundle bundle = new Bundle();
        bundle.putString("message", getResources().getString(R.string.student_exit_warning));
        bundle.putString("left", "确定");
        bundle.putString("right", "取消");
        // The button labels and message travel as arguments in the bundle. Only the left button
        // acts, by calling quitClass. The right-button, outside-tap and dismiss listeners are
        // empty.
        ConfirmDialogFragment fragment = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(CourseSettingActivity.this,
                ConfirmDialogFragment.class.getName(), bundle);
        fragment.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {

            @Override
            public void onEmptyAreaClicked(DialogFragment dialog) {

            }

            @Override
            public void onLeftClicked(DialogFragment dialog) {
                quitClass();
            }

            @Override
            public void onRightClicked(DialogFragment dialog) {

            }
        });

        fragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
            @Override
            public void onDismissed() {

            }
        });

        fragment.show(CourseSettingActivity.this);
    }

    /**
     * 退课
     */
    private void quitClass() {
        JacksonCallback<IStdntClass, Object> quitCallback = new JacksonCallback<IStdntClass, Object>("quit", this) {
            @Override
            public void onResponse(Object data, int requestCode) {
                // Any successful response counts as a completed quit. RESULT_OK tells the screen
                // that started this one that the class was left, and then this screen closes.
                // Errors go to the base callback, and the screen stays open.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiError error, Exception exception, int requestCode) {
                super.onError(error, exception, requestCode);
            }
        };
        AccountManager.getInstance().quitClass(StudentDataManager.getInstance().getSession(), classId, quitCallback);
    }
}
