package com.talrorel.student.home.study.networkClass.Class;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.database.XGCustomMessageData;
import com.talrorel.student.common.database.XGCustomMsgController;
import com.talrorel.student.common.xg.XGMessageEvent;
import com.talrorel.student.home.bag.faq.ProblemExplainActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * Entry screen for one class: FAQ, own questions, group chat and class detail, with unread badges
 * driven by stored push messages. Registered with EventBus for its whole lifetime.
 */
public class NetworkClassMainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView toolbarTitle;
    private RelativeLayout btnLeft;
    private RelativeLayout rightLayout;
    private TextView rightText;
    private LinearLayout lectureLayout;
    private LinearLayout faqLayout;
    private LinearLayout confuseLayout;
    private LinearLayout groupLayout;

    private TextView faqNoticeText;
    private TextView confuseNoticeText;

    private int classId;
    private String courseName;
    /**
     * Overwritten by readIntent with getStringExtra, which is null when "isEnd" is absent; the
     * default "true" never survives onCreate.
     */
    private String endedFlag = "true";

    private ArrayList<Integer> functions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_main);

        // Paired with unregister in onDestroy. Without it, the activity would keep receiving
        // XGMessageEvent after it is gone.
        EventBus.getDefault().register(this);

        // Must precede initViews, which reads courseName and functions.
        readIntent();
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        classId = intent.getIntExtra("classId", -1);
        courseName = intent.getStringExtra("courseNm");
        endedFlag = intent.getStringExtra("isEnd");
        functions = intent.getIntegerArrayListExtra("function");
    }

    private void initViews() {
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(courseName);

        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);

        rightLayout = (RelativeLayout) findViewById(R.id.relativeLayoutRight);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);

        rightText = (TextView) findViewById(R.id.textRight);
        rightText.setText("班级详情");

        lectureLayout = (LinearLayout) findViewById(R.id.ll_class_lecture);
        lectureLayout.setOnClickListener(this);

        faqLayout = (LinearLayout) findViewById(R.id.ll_class_faq);
        faqLayout.setOnClickListener(this);
        confuseLayout = (LinearLayout) findViewById(R.id.ll_class_confuse);
        confuseLayout.setOnClickListener(this);

        groupLayout = (LinearLayout) findViewById(R.id.ll_class_group);
        groupLayout.setOnClickListener(this);

        faqNoticeText = (TextView) findViewById(R.id.notice_faq);
        confuseNoticeText = (TextView) findViewById(R.id.notice_confuse);

        // Badges start hidden, and only the function codes passed in by the caller turn them on (1
        // = FAQ, 2 = question).
        faqNoticeText.setVisibility(View.INVISIBLE);
        confuseNoticeText.setVisibility(View.INVISIBLE);
        if (functions != null) {
            for (int i = 0; i < functions.size(); i++) {
                int function = functions.get(i);
                // 1: FAQ notice, 2: question notice
                switch (function) {
                    case 1:
                        faqNoticeText.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        confuseNoticeText.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.relativeLayoutRight:
                Intent intent = new Intent(this, NetworkClassInfoActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("courseNm", toolbarTitle.getText().toString());
                startActivity(intent);
                break;
            case R.id.ll_class_faq:
                Intent faqIntent = new Intent(this, ProblemExplainActivity.class);
                faqIntent.putExtra("data", "classProblemExplain");
                faqIntent.putExtra("classId", classId);
                startActivity(faqIntent);

                // The badge is hidden right away; the stored records are removed off the main
                // thread.
                clearNotice(1);
                break;
            case R.id.ll_class_confuse:
                Intent confuseIntent = new Intent(this, NetworkClassMyQuestionActivity.class);
                confuseIntent.putExtra("classId", classId);
                confuseIntent.putExtra("isEnd", endedFlag);
                startActivity(confuseIntent);

                clearNotice(2);
                break;
            case R.id.ll_class_group:
                Intent intentRong = new Intent();

                Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                        .appendQueryParameter("targetId", "" + classId)
                        .appendQueryParameter("title", toolbarTitle.getText().toString())
                        .appendQueryParameter("isEnd", endedFlag)
                        .build();
                intentRong.setAction(Intent.ACTION_VIEW);
                intentRong.setData(uri);
                startActivity(intentRong);
                break;
        }
    }

    /**
     * Hides the badge for function 1 (FAQ) or 2 (question), and deletes stored messages matching
     * this classId and function in the background.
     */
    private void clearNotice(final int functionId) {
        switch (functionId) {
            case 2:
                confuseNoticeText.setVisibility(View.INVISIBLE);
                break;
            case 1:
                faqNoticeText.setVisibility(View.INVISIBLE);
                break;
        }

        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                XGCustomMsgController.deleteFieldValues("classId", classId, "function", functionId);
                return null;
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * EventBus delivers this on its posting thread; refreshNotices does the database work off the
     * main thread and updates views through messageHandler.
     */
    public void onEvent(XGMessageEvent event) {
        refreshNotices();
    }

    /**
     * Applies badge results on the main thread: what is the function id (1 FAQ, 2 question), and
     * arg1 > 0 shows the badge.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    if (msg.arg1 > 0 ){
                        faqNoticeText.setVisibility(View.VISIBLE);
                    }else{
                        faqNoticeText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2:
                    if (msg.arg1 > 0 ){
                        confuseNoticeText.setVisibility(View.VISIBLE);
                    }else{
                        confuseNoticeText.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshNotices() {
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                final ArrayList<XGCustomMessageData> xgCustomMessageDatas = XGCustomMsgController.queryAll();
                int faqFlag = 0;
                int confuseFlag = 0;
                if (xgCustomMessageDatas != null) {
                    // only the first message of this class is checked
                    for (XGCustomMessageData data : xgCustomMessageDatas) {
                        if (classId == data.getClassId()) {
                            switch (data.getFunction()) {
                                case 1:
                                    faqFlag = 1;
                                    break;
                                case 2:
                                    confuseFlag = 1;
                                    break;
                            }
                            // Breaks the loop after the first match, so at most one of the two
                            // flags can become 1 per refresh, and the other badge is hidden.
                            break;
                        }
                    }

                    // Both messages are sent on every refresh, so a badge is cleared when no
                    // matching record remains. Nothing is sent when queryAll returns null.
                    Message msg1 = messageHandler.obtainMessage();
                    msg1.what = 1;
                    msg1.arg1 = faqFlag;
                    messageHandler.sendMessage(msg1);

                    Message msg2 = messageHandler.obtainMessage();
                    msg2.arg1 = confuseFlag;
                    msg2.what = 2;
                    messageHandler.sendMessage(msg2);
                }
                return null;
            }
        }.execute();
    }

}
