/*
 * Loads the user's self-study timer settings, lets the user change them through child screens, and
 * saves the changes. Each row opens a child activity with its own request code, and
 * onActivityResult routes the returned value both to a label and into the shared ParameterEntity.
 * Save posts the user id together with every field collected in that entity. All requests go
 * through AsyncTasks that share one progress dialog; errors are shown as toasts.
 */
package com.talrorel.student.timer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.entity.ParameterEntity;
import com.talrorel.student.model.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class TimerSettingActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * These request codes let onActivityResult tell which child screen returned and which setting
	 * key to fill.
	 */
	private final int REQUEST_MODE_ID = 1000;
	private final int REQUEST_ACCOUT_ID = 1001;
	private final int REQUEST_VOICE_ID = 1002;
	private final int REQUEST_ALERT_ID = 1003;

	private TextView timerAccountText;
	private TextView timerModeTextView;
	private TextView timerVoiceTextView;
	private TextView timerAlerTextView;
	private ProgressDialog dg;
	// 开启的异步容器
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Current sound and shake flags, where 1 means on. They are filled from the server or from the
	 * voice screen and passed back to that screen so it opens with the present state.
	 */
	private int sound = 0;
	private int shake = 0;
	/**
	 * Collects only the settings changed on this screen. update() sends them, so untouched
	 * settings are not included in the save request.
	 */
	private ParameterEntity entity = new ParameterEntity();

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_timer_setting);
	}

	@Override
	public void initializeView() {
		super.initializeView();

		findViewById(R.id.activity_back).setOnClickListener(this);
		((TextView) findViewById(R.id.activity_title)).setText("学习计时设置");
		timerAccountText = (TextView) findViewById(R.id.timer_account_text);
		timerModeTextView = (TextView) findViewById(R.id.timer_study_mode_text);
		timerVoiceTextView = (TextView) findViewById(R.id.timer_voice_text);
		timerAlerTextView = (TextView) findViewById(R.id.timer_alert_text);
		findViewById(R.id.timer_class_account_layout).setOnClickListener(this);
		findViewById(R.id.timer_class_mode_layout).setOnClickListener(this);
		findViewById(R.id.timer_class_time_layout).setOnClickListener(this);
		findViewById(R.id.timer_study_mode_layout).setOnClickListener(this);
		findViewById(R.id.timer_voice_layout).setOnClickListener(this);
		findViewById(R.id.timer_alert_layout).setOnClickListener(this);
		findViewById(R.id.timer_save_btn).setOnClickListener(this);
		dg = new ProgressDialog(this);
		// The dialog must be created before loadData, because onPreExecute shows it.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.timer_class_account_layout:
			// 设置学习计时账号
			Intent intent = new Intent(TimerSettingActivity.this,
					TimerAccountActivity.class);
			startActivityForResult(intent, REQUEST_ACCOUT_ID);
			break;
		case R.id.timer_study_mode_layout:
			// 设置计时模式
			Intent modeIntent = new Intent(TimerSettingActivity.this,
					TimerModeActivity.class);
			startActivityForResult(modeIntent, REQUEST_MODE_ID);
			break;
		case R.id.timer_voice_layout:
			// 设置声音和震动
			Intent voiceIntent = new Intent(TimerSettingActivity.this,
					TimerVoiceActivity.class);
			// Sent as int extras, whereas the voice screen's reply is read back as strings in
			// onActivityResult.
			voiceIntent.putExtra("sound", sound);
			voiceIntent.putExtra("shake", shake);
			startActivityForResult(voiceIntent, REQUEST_VOICE_ID);
			break;
		case R.id.timer_alert_layout:
			// 设置提示语
			Intent alerintent = new Intent(TimerSettingActivity.this,
					TimerNoticeMsgActivity.class);
			startActivityForResult(alerintent, REQUEST_ALERT_ID);
			break;
		case R.id.timer_save_btn:
			// Saves only the values gathered in entity since the screen opened.
			update();
			break;

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves both the entity and the labels unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_MODE_ID:
				entity.put("supervisetypeinselfstudy",
						data.getStringExtra("results"));
				// Mode "11" is shown as partner supervision; any other returned value is shown as
				// self-driven.
				if (data.getStringExtra("results").equals("11")) {
					timerModeTextView.setText("伙伴监督");
				} else {
					timerModeTextView.setText("自我督促");
				}
				break;
			case REQUEST_ACCOUT_ID:
				entity.put("moniuserid", data.getStringExtra("results"));
				break;
			case REQUEST_VOICE_ID:
				// Stored in the entity as the returned strings; the int copies below are parsed
				// from the same extras.
				entity.put("soundinselfstudy", data.getStringExtra("sound"));
				entity.put("shakeinselfstudy", data.getStringExtra("shake"));
				String string = "";
				string += "声音:";
				// Only 1 reads as on. For example, sound "1" and shake "0" produce "声音:开 震动:关".
				if (Integer.parseInt(data.getStringExtra("sound") + "") == 1) {
					string += "开";
				} else {
					string += "关";
				}
				sound = Integer.parseInt(data.getStringExtra("sound") + "");
				string += " 震动:";
				if (Integer.parseInt(data.getStringExtra("shake") + "") == 1) {
					string += "开";
				} else {
					string += "关";
				}
				shake = Integer.parseInt(data.getStringExtra("shake") + "");
				timerVoiceTextView.setText(string);
				break;
			case REQUEST_ALERT_ID:
				// The tip chosen in the list screen is saved and shown as returned.
				entity.put("tipsinfo", data.getStringExtra("results"));
				timerAlerTextView.setText(data.getStringExtra("results"));
				break;
			}
		}

	}

	/**
	 * Posts userid plus all keys collected in entity, then toasts success or the server's
	 * errorStr.
	 */
	private void update() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> parasMap = new HashMap<String, Object>();
				parasMap.put("userid", UserInfoUtils.getLoginInfo(
						getApplicationContext()).getUserid());
				// Added after userid, so an entity key with the same name would replace it.
				parasMap.putAll(entity.getData());
				Map<String, Object> map = null;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.SETTINGUPDATE, 0, parasMap, null);
				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("更新成功");
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	private void loadData() {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// No parameters are sent. The 1 passed to the request helper matches the list
				// request in the notice screen, whereas both saves pass 0.
				Map<String, Object> parasMap = new HashMap<String, Object>();
				Map<String, Object> map = null;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.SETTINGGETMYSETTING, 1, parasMap, null);
				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> map = (Map<String, Object>) result
							.get("results");
					Map<String, Object> moniString = (Map<String, Object>) map
							.get("moniUserIDLocal");
					// The nickname is read from the nested moniUserIDLocal map; when that map is
					// absent, the label shows "未绑定".
					timerAccountText.setText(map.get("moniUserIDLocal") != null ? ""
							+ moniString.get("nicknameLocal") : "未绑定");
					timerAlerTextView
							.setText(map.get("tipsInfo") != null ? map.get(
									"tipsInfo").toString() : "未设置");
					// 11 is partner supervision and 21 is self supervision; any other value leaves
					// the layout's label text unchanged.
					if (Integer.parseInt("" + map.get("superviseTypeInSelfStudy")) == 11) {
						timerModeTextView.setText("伙伴监督");
					} else if (Integer.parseInt(""
							+ map.get("superviseTypeInSelfStudy")) == 21) {
						timerModeTextView.setText("自我监督");
					}
					String string = "";
					string += "声音:";
					if (Integer.parseInt("" + map.get("soundInSelfStudy")) == 1) {
						string += "开";
					} else {
						string += "关";
					}
					// The loaded flags are kept so the voice screen opens with them.
					sound = Integer.parseInt(""
							+ map.get("soundInSelfStudy"));
					string += " 震动:";
					if (Integer.parseInt("" + map.get("shakeInSelfStudy")) == 1) {
						string += "开";
					} else {
						string += "关";
					}
					shake = Integer.parseInt(""
							+ map.get("shakeInSelfStudy"));
					timerVoiceTextView.setText("" + string);
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	};
}
