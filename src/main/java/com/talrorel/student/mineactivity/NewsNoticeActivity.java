/*
 * Shows notification-preference toggles and keeps them in step with a server-side device record.
 * initializeView binds the toggles and registers this activity as their listener. onCheckedChanged
 * maps each toggle to one device field and value, then hands them to an updateMyDevice overload.
 * That overload posts the change in a background task and toasts the server's errorStr when
 * errorCode is not "0". getMyDevice reads the record the same way and sets the toggles from it,
 * and the static task field only references the most recently started request.
 */
package com.talrorel.student.mineactivity;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.android.lib.activity.BaseTitleActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class NewsNoticeActivity extends BaseTitleActivity implements
		CompoundButton.OnCheckedChangeListener {

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_news_notice);

	}

	@Override
	public void initializeData() {
		super.initializeData();
		setTitle("新消息提醒");
	}

	@Override
	public void initializeView() {
		super.initializeView();
		voice = (ToggleButton) findViewById(R.id.voice_btn);
		shake = (ToggleButton) findViewById(R.id.shake_btn);
		message = (ToggleButton) findViewById(R.id.message_btn);
		fans = (ToggleButton) findViewById(R.id.fans_btn);
		review = (ToggleButton) findViewById(R.id.review_btn);

		// With the listeners attached here, any later setChecked that changes a toggle's state
		// also runs onCheckedChanged and sends an update, including the calls made from
		// getMyDevice.
		voice.setOnCheckedChangeListener(this);
		shake.setOnCheckedChangeListener(this);
		message.setOnCheckedChangeListener(this);
		fans.setOnCheckedChangeListener(this);
		review.setOnCheckedChangeListener(this);

	}

	private ToggleButton fans;
	private ToggleButton shake;
	private ToggleButton voice;
	private ToggleButton message;
	private ToggleButton review;
	/**
	 * Being static, it is shared by every instance of this activity, and each new request
	 * overwrites it.
	 */
	public static AsyncTask<String, String, Map<String, Object>> task;
	private ToggleButton homework;

	// 获得我的设备

	public void getMyDevice() {
		// doInBackground hands the response map to onPostExecute on the UI thread, which is where
		// the toggles are touched.
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... arg0) {
				Map<String, Object> param = new HashMap<String, Object>();
				Map<String, Object> res;
				try {
					res = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.DEVICEGET, 1, param, null);
					Log.e("", "\u6211\u7684\u8bbe\u5907\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + res);
				} catch (JsonTransformException e) {
					// A conversion failure still yields a map, so onPostExecute has something to
					// read instead of null.
					res = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return res;
			}

			@Override
			protected void onPostExecute(Map<String, Object> res) {
				super.onPostExecute(res);
				// Comparing the string form accepts errorCode as either the number 0 or the text
				// "0". A missing key becomes "null" and takes the error branch.
				if ("0".equals("" + res.get("errorCode"))) {
					Map<String, Object> device = (Map<String, Object>) res
							.get("results");
					Log.e("", "map\u96c6\u5408\u6570\u636e............................." + device);
					// Any non-zero number turns sound on, so "1" checks it and "0" unchecks it. A
					// missing key becomes "null", which parseInt rejects with
					// NumberFormatException.
					if (Integer.parseInt("" + device.get("issound")) != 0) {
						voice.setChecked(true);

					} else {
						voice.setChecked(false);

					}

					if ((Integer.parseInt("" + device.get("isshake"))) != 0) {
						shake.setChecked(true);
					} else {
						shake.setChecked(false);
					}

					if ((("" + device.get("allowPushTypesLocal ")) == "")) {
						if (homework != null) homework.setChecked(true);
					} else {
						if (homework != null) homework.setChecked(false);
					}

					// These three toggles all read the same allowPushTypesLocal value. An empty
					// value checks all of them, and any other value, including a missing key
					// ("null"), unchecks all of them.
					if ("".equals("" + device.get("allowPushTypesLocal"))) {
						message.setChecked(true);
					} else {
						message.setChecked(false);
					}

					if ("".equals("" + device.get("allowPushTypesLocal"))) {
						fans.setChecked(true);
					} else {
						fans.setChecked(false);
					}

					if ("".equals("" + device.get("allowPushTypesLocal"))) {
						review.setChecked(true);
					} else {
						review.setChecked(false);
					}

				} else {
					showToast("" + res.get("errorStr"));
				}

			}

		};
		task.execute("");

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The checks compare by reference and are not exclusive, so each block tests its own
		// toggle independently.
		if (buttonView == voice) {
			if (isChecked) {
				updateMyDevice("issound", 1);
			} else {
				updateMyDevice("issound", 0);
			}
		}

		if (buttonView == shake) {
			if (isChecked) {
				updateMyDevice("isshake", 1);

			} else {
				updateMyDevice("isshake", 0);
			}
		}

		if (buttonView == homework) {
			if (isChecked) {
				updateMyDevice("allowPushTypesLocal", "");
			} else {
				updateMyDevice("allowPushTypesLocal", 19);
			}

		}

		if (buttonView == message) {
			if (isChecked) {
				updateMyDevice("allowPushTypesLocal", "");
			} else {
				// An int literal picks the int overload over the Object one because no boxing is
				// needed, so this sends the text "31". Only the "" calls reach the Object
				// overload.
				updateMyDevice("allowPushTypesLocal", 31);
			}
		}

		if (buttonView == fans) {
			if (isChecked) {
				updateMyDevice("allowPushTypesLocal", "");
			} else {
				updateMyDevice("allowPushTypesLocal", 115);
			}

		}

		if (buttonView == review) {
			if (isChecked) {
				updateMyDevice("allowPushTypesLocal", "");
			} else {
				updateMyDevice("allowPushTypesLocal", 117);
			}
		}

	}

	/**
	 * Sends the value unchanged. The checked branches above use it with an empty string to clear
	 * allowPushTypesLocal.
	 */
	private void updateMyDevice(final String status, final Object content) {

		task = new AsyncTask<String, String, Map<String, Object>>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> doInBackground(String... paramArrayOfParams) {
				Map<String, Object> param = new HashMap<String, Object>();
				// The parameter map holds just this one field, so every toggle change is a
				// separate request.
				param.put(status, content);

				Map<String, Object> map = new HashMap<String, Object>();
				try {

					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.DEVICEUPDATE, 0, param, null);

					Log.e("", "\u8bbe\u5907\u8be6\u60c5\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"
							+ map);


				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return map;
			}

			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Only failures are reported; on success the toggle stays as the user set it.
				if (!"0".equals("" + result.get("errorCode"))) {
					// 提示接口错误信息
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");

	}

	/**
	 * Converts the value to text before sending, so 1 becomes "1" and 0 becomes "0".
	 */
	private void updateMyDevice(final String status, final int content) {

		task = new AsyncTask<String, String, Map<String, Object>>() {
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> doInBackground(String... paramArrayOfParams) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put(status, content + "");

				Map<String, Object> map = new HashMap<String, Object>();
				try {

					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.DEVICEUPDATE, 0, param, null);

					Log.e("", "\u8bbe\u5907\u8be6\u60c5\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b\u300b"
							+ map);

				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return map;
			}

			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (!"0".equals("" + result.get("errorCode"))) {
					// 提示接口错误信息
					showToast("" + result.get("errorStr"));
				}
			}

		};
		task.execute("");

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics session tracking, paired with the call in onPause below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
