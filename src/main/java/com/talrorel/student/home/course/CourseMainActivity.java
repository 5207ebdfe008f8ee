/*
 * Class home screen: reads classId and courseNm from the starting intent, titles the toolbar, and
 * handles taps on a back button and six entry rows. Most rows open a class screen through
 * classIntent, which passes classId on. The notice, quiz and typical-answer rows also mark that
 * kind of class message read. The group row opens a chat by URI. The settings row first fetches
 * the class share answer, then opens settings for a result that can close this screen.
 */
package com.talrorel.student.home.course;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.api.common.response.ShareClassResponse;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.course.quiz.QuizActivity;
import com.talrorel.student.home.course.typical.QuestionAnswerActivity;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;

import io.rong.imlib.model.Conversation;

/**
 * 班级主页：通知、签到、提问、典型答疑、班级群聊、设置。
 * 参数：classId 班级ID，courseNm 班级名称
 */
public class CourseMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that links the settings result back to onActivityResult.
     */
    private static final int REQUEST_SETTING = 1;

    private TextView toolbarTitle;

    private int classId;
    private String courseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_main);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing, and that value is still passed on to every
        // screen.
        classId = intent.getIntExtra("classId", -1);
        // May be null, in which case the toolbar title is left empty.
        courseName = intent.getStringExtra("courseNm");

        initViews();
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(courseName);

        RelativeLayout btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_class_notice)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_class_sign)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_class_quiz)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_class_typical)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_class_group)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.ll_class_setting)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each clicked view id maps to one action; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ll_class_notice:
                startActivity(classIntent(CourseNoticeActivity.class));
                // Marks messages read right after starting the screen, with kind 4 here, 2 for the
                // quiz row and 1 for the typical-answer row.
                CommonUtils.markClassMessageRead(classId, 4);
                break;
            case R.id.ll_class_sign:
                startActivity(classIntent(CourseNoticeSignActivity.class));
                break;
            case R.id.ll_class_quiz:
                startActivity(classIntent(QuizActivity.class));
                CommonUtils.markClassMessageRead(classId, 2);
                break;
            case R.id.ll_class_typical:
                startActivity(classIntent(QuestionAnswerActivity.class));
                CommonUtils.markClassMessageRead(classId, 1);
                break;
            case R.id.ll_class_group:
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", "" + classId)
                        .appendQueryParameter("title", courseName)
                        .build();
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
            case R.id.ll_class_setting:
                // the settings screen reads the class's share answer, whose link is the class QR code
                AccountManager.getInstance().shareClass(StudentDataManager.getInstance().getSession(), classId,
                        new JacksonCallback<Object, ShareClassResponse>("share", this) {
                            @Override
                            public void onResponse(ShareClassResponse response, int id) {
                                // Settings opens only after the share request succeeds, and it
                                // receives both the share URL and the whole response.
                                startActivityForResult(classIntent(CourseSettingActivity.class).putExtra("url", response.getShareUrl())
                                        .putExtra("shareClass", response), REQUEST_SETTING);
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the settings screen answers RESULT_OK when the student has left the class
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Gives every class screen classId under the same extra key.
     */
    private Intent classIntent(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("classId", classId);
        return intent;
    }
}
