/*
 * Shows one of the student's questions with its title, update time and picture, and whether it has
 * been explained, fetched by id each time the screen resumes. The id and the ended flag come from
 * the intent and are read before views are built, because the flag decides whether the resend
 * control is shown. Until a reply arrives both the sent and explained sections stay hidden; a
 * success reply shows exactly one of them depending on isRslvd. Tapping the resend text asks
 * QuestionApi to resend the question and toasts either a confirmation or the server's message.
 */
package com.talrorel.student.home.study.networkClass.Class;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrorel.student.R;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.MyQuestionData;
import com.talrorel.student.xxjx.common.network.QuestionApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class NetworkClassMyQuestionDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout backButton;
    private TextView titleView;
    private TextView resendText;
    private TextView waitingText;
    private TextView titleText;
    private TextView buildTimeText;
    private ImageView imageView;
    private RelativeLayout explainedLayout;
    private LinearLayout sentLayout;
    /**
     * -1 when the intent has no "id" extra.
     */
    private int questionId;
    /**
     * Null when the "isEnd" extra is missing; only the exact string "true" hides the resend
     * control.
     */
    private String isEnded;
    /**
     * Last parsed question from the detail reply; stays null until a success reply carries a
     * question object.
     */
    private MyQuestionData question;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_my_question_detail);
        // Must run first, since initViews reads isEnded.
        loadIntentExtras();
        initViews();
    }


    private void initViews() {
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText(R.string.question_title);

        explainedLayout = (RelativeLayout) findViewById(R.id.explained);
        // Both state sections start hidden so nothing is shown before the detail reply decides
        // which one applies.
        explainedLayout.setVisibility(View.GONE);
        sentLayout = (LinearLayout) findViewById(R.id.linearLayoutSent);
        sentLayout.setVisibility(View.GONE);

        FrameLayout resentLayout = (FrameLayout) findViewById(R.id.flResent);
        waitingText = (TextView) findViewById(R.id.textWaiting);
        waitingText.setVisibility(View.VISIBLE);
        resendText = (TextView) findViewById(R.id.textResent);
        resendText.setVisibility(View.VISIBLE);
        resendText.setOnClickListener(this);
        // Hides the whole resend frame, including the waiting and resend texts made visible above,
        // when the class has ended.
        if("true".equals(isEnded)){
            resentLayout.setVisibility(View.GONE);
        }else{
            resentLayout.setVisibility(View.VISIBLE);
        }

        titleText = (TextView) findViewById(R.id.questionInfoTitle);
        buildTimeText = (TextView) findViewById(R.id.questionBuildTime);
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        questionId = intent.getIntExtra("id", -1);
        isEnded = intent.getStringExtra("isEnd");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the screen reflects changes made while it was in the
        // background.
        loadQuestionDetail();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.textResent:
                resendQuestion();
                break;
        }
    }


    /**
     * Requests the detail for questionId; parsing goes from result to question, and a missing
     * object at either level leaves the screen as it was.
     */
    private void loadQuestionDetail(){
        if(StudentDataManager.getInstance() != null && questionId != -1){
        }
        QuestionApi questionApi = new QuestionApi();
        questionApi.getQuestionDetail(questionId,new JsonCallback(){
            @Override
            public void onResponse(Object response, int id) {
                // 这个response是返回的json
                handleDetailResponse((JSONObject) response, id);
            }

            public void handleDetailResponse(JSONObject jsResult, int id){
                if(jsResult != null){
                    Gson gson = new Gson();
                    String code = jsResult.optString("resultCode");
                    if("0".equals(code)) {
                        JSONObject jsObject = jsResult.optJSONObject("result");
                        if(jsObject != null){
                            JSONObject jsQuestion = jsObject.optJSONObject("question");
                            if(jsQuestion != null){
                                // The TypeToken is for a single MyQuestionData, not a list.
                                question = gson.fromJson(jsQuestion.toString(),
                                        new TypeToken<MyQuestionData>() {
                                        }.getType());
                                if(question != null){
                                    titleText.setText(question.getTitle());
                                    String timeText = ClassFormatUtils.formatTime(question.getUpdtTmstmp());
                                    buildTimeText.setText(timeText);
                                    // Same rule as the list cells: the picture URL must be longer
                                    // than three characters, otherwise a bundled image is shown.
                                    if(question.getQuizPctr() != null && question.getQuizPctr().length() > 3){
                                        ImageLoader.getInstance().displayImage(question.getQuizPctr(),imageView);
                                    }else{
                                        ImageLoader.getInstance().displayImage("drawable://2130903250",imageView);
                                    }

                                    // An isRslvd of 0 shows the sent section and any other value
                                    // shows the explained one, so exactly one is visible after a
                                    // successful load.
                                    if(question.getIsRslvd() == 0){
                                        sentLayout.setVisibility(View.VISIBLE);
                                        explainedLayout.setVisibility(View.GONE);
                                    }else{
                                        sentLayout.setVisibility(View.GONE);
                                        explainedLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }else{
                        String msg = jsResult.optString("resultMsg");
                        Toast.makeText(NetworkClassMyQuestionDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Asks the server to resend this question; the screen's contents are not reloaded afterwards,
     * and only a toast reports the outcome.
     */
    private void resendQuestion(){
        if(StudentDataManager.getInstance() != null && questionId != -1){
        }
        QuestionApi questionApi = new QuestionApi();
        questionApi.resendQuestion(questionId,new JsonCallback(){
            @Override
            public void onResponse(Object response, int id) {
                // 这个response是返回的json
                handleResendResponse((JSONObject) response, id);
            }

            public void handleResendResponse(JSONObject jsResult, int id){
                // A null reply shows nothing.
                if(jsResult != null){
                    String code = jsResult.optString("resultCode");
                    if("0".equals(code)) {
                        Toast.makeText(NetworkClassMyQuestionDetailActivity.this,getString(R.string.class_question_resend),Toast.LENGTH_SHORT).show();
                    }else{
                        String msg = jsResult.optString("resultMsg");
                        Toast.makeText(NetworkClassMyQuestionDetailActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
}
