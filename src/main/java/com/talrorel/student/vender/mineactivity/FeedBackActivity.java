/*
 * Collects a feedback title and body, checks their lengths when the submit button is pressed, and
 * posts them through a background AsyncTask. The stored student's mobile number is sent as the
 * contact. onClick validates the input and hands the two strings to sendFeedback. That method's
 * task builds the request off the UI thread, then shows the server's reply as a toast and closes
 * the screen on success. onResume and onPause bracket each visit with TCAgent page start and end
 * calls under the same string resource.
 */
package com.talrorel.student.vender.mineactivity;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈建议
 * 
 */

public class FeedBackActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private EditText feedbackTitle, feedbackContent;
	private Button feedbackConmmit;
	
	/**
	 * Holds the most recent submission task; each valid press of the submit button replaces it
	 * with a new one.
	 */
	AsyncTask<String, String, Map<String, Object>> submitTask;

	// 加载布局
	@Override
	public void initData() {

		setContentView(R.layout.activity_feedback);

	}

	@Override
	public void initViews() {

		super.initViews();
		feedbackTitle = (EditText) findViewById(R.id.feedback_title);
		feedbackContent = (EditText) findViewById(R.id.feedback_context);
		findViewById(R.id.feedback_conmmit).setOnClickListener(this);
	}

	@Override
	public void initListeners() {

		super.initListeners();

		setTitle("反馈建议");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The checks run in order and stop at the first failure, so the title must be 1 to 25
		// characters and the content 1 to 200; a 30-character title shows only the title warning
		// even if the content is empty.
		case R.id.feedback_conmmit:
			// 禁止输入字符数超过25
			if (feedbackTitle.getText().length() == 0) {
				showToast("请填写标题");
			} else if (feedbackTitle.getText().length() > 25) {
				showToast("标题长度请不要超过25个字");
			} else if (feedbackContent.getText().length() == 0) {
				showToast("请填写反馈内容");
			} else if (feedbackContent.getText().length() > 200) {
				showToast("内容长度请不要超过200个字");
			} else {
				// Prefixing with an empty string turns each Editable into a plain String snapshot
				// that the background task can read later.
				sendFeedback(""+feedbackTitle.getText(), ""+feedbackContent.getText());
			}

			break;
		}
	}
	
	private void sendFeedback(final String title, final String content){
		submitTask = new AsyncTask<String, String, Map<String, Object>>(){

			@Override
			protected Map<String, Object> doInBackground(String... arg0) {
				return runRequest(arg0);
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResult(result);
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> runRequest(String...arg0){
				Map<String, Object> paramsMap = new HashMap<String, Object>();
				paramsMap.put("contact", UserInfoPreferences.getInstance().readStudent().getUserBasic().getMobileNmbr());
				paramsMap.put("title", title);
				paramsMap.put("description", content);
				
				Map<String, Object> dataMap = null;
				try {
					dataMap = JsonUtil.request(ApiConfig.feedbackAddUrl, 0, paramsMap, null);
					Log.e("", "\u65b0\u5efa\u53cd\u9988\u4fe1\u606f\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b" + dataMap);
				} catch (Exception e) {
					// Any exception becomes an error map built from its message, so the failure
					// reaches handleResult as a map rather than as a thrown exception.
					dataMap = MessageUtil.buildErrorMap(e.getMessage());
				}
				return dataMap;
			}

			protected void handleResult(Map<String, Object> dataMap){
				super.onPostExecute(dataMap);
				// The code is compared as text, so an Integer 0 or a String "0" counts as success,
				// while a Double 0.0 gives "0.0" and a missing code gives "null", both of which
				// fall through to the errorStr toast.
				if ("0".equals("" + dataMap.get("errorCode"))) {
					showToast("提交成功");
					finish();
				} else {
					showToast("" + dataMap.get("errorStr"));
				}
			}
		};
		submitTask.execute("do");
	}

	@Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getResources().getString(R.string.student_mine_suggestion));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getResources().getString(R.string.student_mine_suggestion));
    }
}
