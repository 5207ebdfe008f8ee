/*
 * Settings hub that opens the news, functions, notice and about screens and handles logout. Logout
 * first calls the server, then always clears the local login and user info, logs out the IM client
 * and opens LoginActivity for a result. If that login returns RESULT_OK, this screen closes too.
 * The screen also registers itself with the application's activity list when its views are set up.
 */
package com.talrorel.student.mineactivity;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.LoginActivity;
import com.talrorel.student.MyApplication;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import io.rong.imkit.RongIM;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置首页面
 */

public class SettingActivity extends BaseTitleActivity implements
		View.OnClickListener {
	ImageButton btn_back;
	RelativeLayout news;
	RelativeLayout function;
	RelativeLayout noticeinform;
	RelativeLayout about;
	private Button finshButton;
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Request code for LoginActivity, matched again in onActivityResult.
	 */
	private final int LOGIN = 1;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_setting);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		news = (RelativeLayout) findViewById(R.id.news);
		news.setOnClickListener(this);
		function = (RelativeLayout) findViewById(R.id.function);
		function.setOnClickListener(this);
		noticeinform = (RelativeLayout) findViewById(R.id.noticeinform);
		noticeinform.setOnClickListener(this);
		about = (RelativeLayout) findViewById(R.id.about);
		about.setOnClickListener(this);
		this.findViewById(R.id.finsh_login).setOnClickListener(this);
		// Adds this screen to MyApplication's activity list when the views are set up.
		MyApplication.getInstance().addActivity(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.news:
			startActivity(new Intent(SettingActivity.this,
					NewsNoticeActivity.class));
			break;
		case R.id.function:
			startActivity(new Intent(this, FunctionsActivity.class));
			break;
		case R.id.noticeinform:
			startActivity(new Intent(this, SystemNoticeActivity.class));
			break;

		case R.id.about:
			Intent intent = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.finsh_login:
			LoginOut();
			break;
		}
	}

	private void login() {
		// clear local login info
		UserInfoUtils.clearLoginInfo(this);
		// clear local user info
		UserInfoUtils.clearUserInfo(this);
		// Runs after the local data is cleared, so the IM session ends before the login screen
		// opens.
		RongIM.getInstance().getRongIMClient().logout();
		// Started for a result, so a successful login can also close this settings screen.
		startActivityForResult(new Intent(this, LoginActivity.class), LOGIN);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On any other result, such as leaving the login screen with back, this screen stays open
		// even though the local login data has already been cleared.
		if (requestCode == LOGIN && resultCode == RESULT_OK) {
			finish();
		}
	}

	/**
	 * 注销
	 */
	private void LoginOut() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();

				Map<String, Object> result = null;
				try {
					result = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.USERLOGOUT, 1, map, null);
					Log.e("",
							"\u6ce8\u9500\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"
									+ result);
				} catch (JsonTransformException e) {
					// Prints the trace but still builds an error map, so onPostExecute always
					// receives a result.
					e.printStackTrace();
					result = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return result;
			}

			// 无论服务端注销是否成功，都清除本地登录状态
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// The reply is not checked and no error toast is shown; login() runs the same way
				// for success and failure.
				login();
			}
		};
		task.execute("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause, so analytics tracking matches the time the screen is in the
		// foreground.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
