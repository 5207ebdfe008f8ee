package com.talrorel.student.xxjx.study;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.studentBag.problemExplain.ProblemExplainActivity;
import com.umeng.analytics.MobclickAgent;

import io.rong.imlib.model.Conversation;

/**
 * 网络班课
 */
public class NetworkClassMainActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout btn_left;//一级标题「左边」按钮
    private TextView toolbarTitle;
    private RelativeLayout relativeLayoutRight;
    private TextView textRight;
    private RelativeLayout relativeTeacherLecture;
    private RelativeLayout relativeProblemExplain;
    private RelativeLayout relativeMyProblem;
    private RelativeLayout relativeClassGroup;
    /**
     * -1 when the Intent carries no "classId" extra; the same value is forwarded to every screen
     * opened from here.
     */
    private int classId;
    /**
     * Kept as a string because it is forwarded both as an Intent extra and as a URI query
     * parameter. initGetIntent overwrites it with getStringExtra, which returns null when the
     * extra is absent.
     */
    private String isEnd = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_main);

        // initView must run first, because initGetIntent writes into toolbarTitle.
        initView();
        initGetIntent();
    }

    /**
     * 获取Intent传递过来的数据
     */
    private void initGetIntent() {

        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);
        toolbarTitle.setText(intent.getStringExtra("classNm"));
        isEnd = intent.getStringExtra("isEnd");
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        toolbarTitle = (TextView) this.findViewById(R.id.toolbarTitle);//一级标题栏标题
        btn_left = (RelativeLayout) this.findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        relativeLayoutRight = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        // The right-hand toolbar button is made visible here and labelled as the class-detail
        // entry.
        relativeLayoutRight.setVisibility(View.VISIBLE);
        relativeLayoutRight.setOnClickListener(this);
        textRight = (TextView) findViewById(R.id.textRight);
        textRight.setText("班级详情");

        relativeTeacherLecture = (RelativeLayout) findViewById(R.id.relativeTeacherLecture);
        relativeTeacherLecture.setOnClickListener(this);
        relativeProblemExplain = (RelativeLayout) findViewById(R.id.relativeProblemExplain);
        relativeProblemExplain.setOnClickListener(this);
        relativeMyProblem = (RelativeLayout) findViewById(R.id.relativeMyProblem);
        relativeMyProblem.setOnClickListener(this);
        relativeClassGroup = (RelativeLayout) findViewById(R.id.relativeClassGroup);
        relativeClassGroup.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics calls in onResume and onPause must stay paired so each visit to this
        // screen is counted as one session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relativeProblemExplain://习题讲解
                Intent intentProblem = new Intent(NetworkClassMainActivity.this, ProblemExplainActivity.class);
                // The fixed "data" marker and the classId are the only extras sent to the exercise
                // explanation screen.
                intentProblem.putExtra("data","classProblemExplain");
                intentProblem.putExtra("classId", classId);
                startActivity(intentProblem);
                break;

            case R.id.relativeMyProblem:
                Intent intentMyProblem = new Intent(this, NetworkClassMyQuestionActivity.class);
                intentMyProblem.putExtra("classId", classId);
                intentMyProblem.putExtra("isEnd", isEnd);
                startActivity(intentMyProblem);
                break;

            case R.id.relativeClassGroup:
                Intent intentRong = new Intent();
                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", ""+classId)
                        .appendQueryParameter("title", toolbarTitle.getText().toString())
                        .appendQueryParameter("isEnd", isEnd)
                        .build();
                // The implicit VIEW intent is resolved by any activity whose intent filter matches
                // this scheme and path. If none matches, startActivity throws
                // ActivityNotFoundException.
                intentRong.setAction("android.intent.action.VIEW");
                intentRong.setData(uri);
                startActivity(intentRong);
                break;


            case R.id.btn_left://一级标题栏左边返回按钮
                finish();
                break;

            case R.id.relativeLayoutRight://班级详情
                Intent intentClassDetail = new Intent(this, NetworkClassInfoActivity.class);
                intentClassDetail.putExtra("classId", classId);
                // Passes the current title, so the detail screen shows this name until its own
                // response replaces it.
                intentClassDetail.putExtra("classNm",toolbarTitle.getText().toString());
                startActivity(intentClassDetail);
                break;
        }
    }



}
