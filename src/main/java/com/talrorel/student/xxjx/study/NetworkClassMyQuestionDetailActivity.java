/*
 * Shows one of the student's questions, fetched by the id passed in the launching intent, and lets
 * the student ask for it to be sent again. onCreate wires the views with their pre-load visibility
 * and reads the id. onResume then requests the detail, so the screen reloads each time it returns
 * to the foreground. A successful reply is parsed with Gson into myQuestionData and drives the
 * title, time, picture and which of the sent or explained panels is visible. Tapping the resend
 * area posts a resend request and reports the result in a toast; the back button finishes the
 * activity.
 */
package com.talrorel.student.xxjx.study;

import android.content.Intent;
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
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.MyQuestionData;
import com.talrorel.student.xxjx.common.network.QuestionHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkClassMyQuestionDetailActivity extends AppCompatActivity implements View.OnClickListener{
    private RelativeLayout btn_left,explained;
    private TextView toolbarTitle,questionInfoTitle,questionBuildTime;
    private int questionId;
    private MyQuestionData myQuestionData;
    private ImageView imageView;
    private LinearLayout linearLayoutSent;
    private RelativeLayout relativeLayoutWaiting,relativeLayoutResent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_class_my_question_detail);
        // initView must run after setContentView, because findViewById only finds views once the
        // layout is set.
        initView();
        initGetIntent();

    }

    /**
     * Looks up every view field and sets the state shown before any reply arrives: the sent and
     * explained panels are hidden, and the waiting and resend areas are visible. Click listeners
     * are this activity and are routed by view id in onClick.
     */
    private void initView() {
        btn_left = (RelativeLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        toolbarTitle=(TextView)findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.question_title);
        explained = (RelativeLayout)findViewById(R.id.explained);
        explained.setVisibility(View.GONE);
        linearLayoutSent = (LinearLayout)findViewById(R.id.linearLayoutSent);
        linearLayoutSent.setVisibility(View.GONE);
        relativeLayoutWaiting = (RelativeLayout)findViewById(R.id.relativeLayoutWaiting);
        relativeLayoutWaiting.setVisibility(View.VISIBLE);
        relativeLayoutResent = (RelativeLayout)findViewById(R.id.relativeLayoutResent);
        relativeLayoutResent.setVisibility(View.VISIBLE);
        relativeLayoutResent.setOnClickListener(this);
        questionInfoTitle = (TextView)findViewById(R.id.questionInfoTitle);
        questionBuildTime = (TextView)findViewById(R.id.questionBuildTime);
        imageView = (ImageView)findViewById(R.id.imageView);

    }

    private void initGetIntent() {
        Intent intent = getIntent();
        // Falls back to -1 when the intent carries no "id" extra. That value is then passed to
        // both requests below.
        questionId = intent.getIntExtra("id",-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate refreshes the detail whenever the activity
        // resumes, including after returning from another screen.
        questionDetail();
    }

    @Override
    public void onClick(View view) {
        // Only the resend area and the back button register this listener; any other id falls
        // through with no action.
        switch (view.getId()){
            case R.id.relativeLayoutResent:
                questionResend();
                break;
            case R.id.btn_left:
                finish();
                break;
        }
    }


    private void questionDetail(){
        if(StudentManager.getInstance() != null && questionId != -1){
        }
        QuestionHttpClient questionHttpClient = new QuestionHttpClient();
        questionHttpClient.questionDetail(questionId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // A reply counts as success only with HTTP 200 and a resultCode of "0". The
                // payload is then read from result.question, and a missing object at either level
                // is skipped without a message.
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        JSONObject object = response.optJSONObject("result");
                        if(object != null){
                            JSONObject questionObject = object.optJSONObject("question");
                            if(questionObject != null){
                                // Gson maps the question JSON onto MyQuestionData. The instance is
                                // kept in a field, replacing whatever an earlier resume loaded.
                                myQuestionData = gson.fromJson(
                                        questionObject.toString(),
                                        new TypeToken<MyQuestionData>() {
                                        }.getType());
                                if(myQuestionData != null){
                                    questionInfoTitle.setText(myQuestionData.getTitle());
                                    String questionTime = Common.getDataToTime(myQuestionData.getUpdtTmstmp());
                                    questionBuildTime.setText(questionTime);
                                    // Uses the same picture rule as the list rows: a string longer
                                    // than three characters is loaded, otherwise the fixed
                                    // drawable URI is shown.
                                    if(myQuestionData.getQuizPctr()!= null && myQuestionData.getQuizPctr().length() > 3){
                                        StudentManager.getInstance().imageLoader.displayImage(myQuestionData.getQuizPctr(),imageView);
                                    }else{
                                        StudentManager.getInstance().imageLoader.displayImage("drawable://2130903220",imageView);
                                    }

                                    // An isRslvd of 0 shows the sent panel and hides the explained
                                    // one; any other value swaps them, overriding the hidden state
                                    // set in initView.
                                    if(myQuestionData.getIsRslvd() == 0){
                                        linearLayoutSent.setVisibility(View.VISIBLE);
                                        explained.setVisibility(View.GONE);
                                    }else{
                                        linearLayoutSent.setVisibility(View.GONE);
                                        explained.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }
                    } else {
                        // Any resultCode other than "0" shows the server's resultMsg as it is.
                        Toast.makeText(NetworkClassMyQuestionDetailActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The failure callbacks only defer to the base handler, so network or parse errors
            // leave the screen in its initial layout and show no message.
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
     * Asks the server to resend this question. Unlike the detail request it updates no views and
     * only reports the outcome in a toast.
     */
    private void questionResend(){
        if(StudentManager.getInstance() != null && questionId != -1){
        }
        QuestionHttpClient questionHttpClient = new QuestionHttpClient();
        questionHttpClient.questionResend(questionId, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The same rule of HTTP 200 plus a resultCode of "0" decides between the
                // confirmation string and the server's resultMsg. A non-200 success status shows
                // nothing.
                if (statusCode == 200) {
                    String resultCode = response.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        Toast.makeText(NetworkClassMyQuestionDetailActivity.this, getString(R.string.class_question_resend), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NetworkClassMyQuestionDetailActivity.this, response.optString("resultMsg"), Toast.LENGTH_SHORT).show();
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


}
