/*
 * Collects a feedback title and body, checks their lengths when the submit button is clicked, and
 * posts them with the stored telephone number as the contact on a background AsyncTask. The task
 * always hands onPostExecute a map with the same keys, because a thrown exception is turned into
 * one by ErrorToastUtils.errorString2map. An errorCode of "0" shows a success toast and closes the
 * screen. Any other value shows errorStr. onResume and onPause forward to TCAgent.
 */
package com.talrorel.student.mineactivity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：反馈建议
 */
public class FeedBackActivity extends BaseTitleActivity implements View.OnClickListener {


    /**
     * Bound in initializeView and read again on the background thread when the request is built.
     */
    private EditText feedtitle,feedcontext;
    private Button feedcommit;
    /**
     * Holds the most recently started submit task; each valid click replaces it with a new one.
     */
    AsyncTask<String, String, Map<String, Object>> task;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void initializeView() {
        super.initializeView();
        feedtitle=(EditText) findViewById(R.id.feedback_title);
        feedcontext=(EditText) findViewById(R.id.feedback_context);
        // Clicks on the submit button are routed to onClick by view id.
        findViewById(R.id.feedback_conmmit).setOnClickListener(this);
    }

    @Override
    public void initializeData() {
        super.initializeData();
        setTitle("反馈建议");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_conmmit:
                // The checks run in order and only the first failing one shows its toast. The
                // limits are inclusive: a 25-character title passes and a 26-character one is
                // rejected, as are content lengths of 200 and 201.
                if(feedtitle.getText().length()==0){
                    showToast("请填写标题");
                }else if(feedtitle.getText().length()>25){
                    showToast("标题长度请不要超过25个字");
                }else if (feedcontext.getText().length()==0){
                    showToast("请填写反馈内容");
                }else if(feedcontext.getText().length()>200){
                    showToast("内容长度请不要超过200个字");
                }else {
                    // Reached only when the title has 1 to 25 characters and the content has 1 to
                    // 200.
                    commit();
                }
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void commit() {
        // A new AsyncTask is created on each submit because an AsyncTask instance can be executed
        // only once.
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = new HashMap<>();
                map.put("contact",
                        UserInfoUtils.getUserInfo(getApplicationContext()).getTelephoneLocal());
                // Appending "" turns the Editable text into a String for the request map.
                map.put("title", feedtitle.getText() + "");
                map.put("description", feedcontext.getText() + "");
                Map<String, Object> result;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(
                            Constant.FEEDBACKADD, 0, map, null);
                    Log.e("","\u65b0\u5efa\u53cd\u9988\u4fe1\u606f\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + result);
                } catch (Exception e) {
                    // The exception message is converted into the same map shape a server reply
                    // has, so onPostExecute reads errorCode and errorStr either way.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // Appending "" lets a numeric or string errorCode compare as text. A missing key
                // becomes "null" and falls to the error branch.
                if ("0".equals(result.get("errorCode") + "")) {
                    showToast("提交成功");
                    finish();
                } else {
                    // If errorStr is absent, the toast shows the text "null".
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("do");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
