/*
 * Resets a forgotten password by phone. The user first requests an SMS verification code, then
 * submits the phone number, the received code and a new password. onClick validates the input for
 * each button and starts one of two background requests, sendVerifyCode or complete. Both requests
 * are stored in the shared task field and both report through the server's errorCode/errorStr map.
 * MyCount disables the send button for sixty seconds after a request, and onResume makes it
 * clickable again.
 */
package com.talrorel.student;

import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.common.EncryptUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class ForgetPasswordActivity extends BaseTitleActivity implements
		View.OnClickListener {
	private EditText newpasswordEditText, checkCodeEditText, phoneEditText;
	private Button forgetsendVerifyCode, complete;
	/**
	 * Holds whichever request was started last; each send or submit replaces it with a new task.
	 */
	AsyncTask<String, String, Map<String, Object>> task;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		forgetsendVerifyCode = (Button) findViewById(R.id.forgetsendVerifyCode);
		complete = (Button) findViewById(R.id.complete);
		phoneEditText = (EditText) findViewById(R.id.phoneEditText);
		checkCodeEditText = (EditText) findViewById(R.id.checkCodeEditText);
		newpasswordEditText = (EditText) findViewById(R.id.newpasswordEditText);
		forgetsendVerifyCode.setOnClickListener(this);
		complete.setOnClickListener(this);
	}

	@Override
	public void initializeData() {
		super.initializeData();
		setTitle("找回密码");
	}

	/**
	 * 限制手机号格式
	 */
	public boolean isMobileNo(String mobiles) {
		// The number must be eleven digits, starting with 1, with a second digit from 3 to 9. A
		// second digit of 2 fails the match.
		Pattern p = Pattern
				.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetsendVerifyCode:
			// The length check runs first, so wrong-length input gets its own message before the
			// pattern is tested.
			if (phoneEditText.getText().length() != 11) {
				showToast("手机号码为11位!");
			} else {
				if (!isMobileNo(phoneEditText.getText().toString())) {
					showToast("这个不是手机号！");
				} else {
					sendVerifyCode();
					// The button is disabled and dimmed before the send result is known, so the
					// sixty-second lockout applies even if sending fails.
					forgetsendVerifyCode.setClickable(false);
					forgetsendVerifyCode.getBackground().setAlpha(120);
					// 60000 ms in total with a 1000 ms interval gives about one label update per
					// second.
					MyCount count = new MyCount(60000, 1000);
					count.start();
				}
			}
			break;
		case R.id.complete:
			// Submission checks only the length of the phone number, not the pattern used before
			// sending a code.
			if (phoneEditText.getText().length() != 11) {
				showToast("手机号码不正确!");
			} 
			else if (checkCodeEditText.getText().length() != 6) {
				// An empty password gets its own message before the minimum-length check of six
				// characters.
				showToast("验证码不正确");
			} else if (newpasswordEditText.getText().length() == 0) {
				showToast("请输入您的密码");
			} else if (newpasswordEditText.getText().length() < 6) {
				showToast("您的密码长度不够");
			} else {
				complete();
			}
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("telephone", "" + phoneEditText.getText());
				// usefor is sent as an integer, while the phone number is sent as a string.
				map.put("usefor", 3);
				Map<String, Object> map2 = null;
				try {
					map2 = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.SmsverifySendVerifyCode, 0,
							map, null);
				} catch (Exception e) {
					map2 = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map2;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("验证码已发送，请查看");
				} else {
					showToast("" + result.get("errorStr"));
				}
				Log.e("result", "" + result);
			}
		};
		task.execute("do");
	}

	/**
	 * 完成
	 */
	private void complete() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("telephone", "" + phoneEditText.getText());
				map.put("verifycode", "" + checkCodeEditText.getText());
				// The new password is sent only as its MD5 digest from EncryptUtils, not as the
				// typed text.
				map.put("newpassword", EncryptUtils.encodeMD5String(""
						+ newpasswordEditText.getText()));

				Map<String, Object> map2 = null;
				try {
					map2 = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.USERRESETPASSWORD, 0, map,
							null);
					Log.e("", "result----------------------------------------------"
									+ map2);
				} catch (JsonTransformException e) {
					e.printStackTrace();
					map2 = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map2;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("找回成功");
					// On success the screen closes. On failure it stays open so the user can
					// correct the input and submit again.
					finish();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	/**
	 * 设置发送验证码时间
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left; for example, 42999 ms shows 42.
			forgetsendVerifyCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}

		@Override
		public void onFinish() {
			// Restores the label, full opacity and clickability that onClick removed when the code
			// was requested.
			forgetsendVerifyCode.setText("获取验证码");
			forgetsendVerifyCode.getBackground().setAlpha(255);
			forgetsendVerifyCode.setClickable(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume re-enables the send button, even while a countdown started earlier is still
		// running.
		forgetsendVerifyCode.setText("获取验证码");
		forgetsendVerifyCode.getBackground().setAlpha(255);
		forgetsendVerifyCode.setClickable(true);
	    TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
