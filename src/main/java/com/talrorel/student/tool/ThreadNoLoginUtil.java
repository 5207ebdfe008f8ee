/*
 * Runs an HTTP request on a new background thread and delivers the outcome to a Handler, so the
 * caller's thread only ever receives a Message. The two methods prefix the relative url with the
 * same base address and differ only in using HttpUtil POST or NetUtils GET. Each call sends one
 * message. On success it carries the response text under the caller's code. On a null response or
 * any exception it carries code 1028 with no obj.
 */
package com.talrorel.student.tool;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Map;

public class ThreadNoLoginUtil {
	/**
	 * 使用新线程访问服务器
	 * 
	 * @param url
	 *            url
	 * @param dataMap
	 *            参数数据组
	 * @param handler
	 *            返回消息接口
	 * @param messageCode
	 *            消息ID
	 */
	static public void postRequestServiceData(final String url, final Map<String, String> dataMap, final Handler handler, final int messageCode) {

		new Thread() {
			@Override
			public void run() {

				Message msg = new Message();
				try {
					String baseUrl = "http://api.example/wapz/" + url;
					String jsonstr = HttpUtil.postRequest(baseUrl, dataMap);
					Log.e("JSON 数据", jsonstr);
					if (jsonstr != null) {
						msg.obj = jsonstr;
						msg.what = messageCode;

					} else {
						msg.what = 1028;

					}
				} catch (Exception e) {
					msg.what = 1028;
					e.printStackTrace();
				} finally {
					// Sending in finally means the handler hears back even when the request
					// throws, with either messageCode or 1028.
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

	/**
	 * 使用新线程访问服务器
	 * 
	 * @param url
	 *            url
	 * @param dataMap
	 *            参数数据组
	 * @param handler
	 *            返回消息接口
	 * @param messageCode
	 *            消息ID
	 */
	static public void getRequestServiceData(final String url, final Map<String, String> dataMap, final Handler handler, final int messageCode) {

		new Thread() {
			@Override
			public void run() {

				Message msg = new Message();
				try {
					// Uses the same base as the POST variant, so url must be relative; for
					// example, "x.php" becomes the base plus "x.php".
					String baseUrl = "http://api.example/wapz/" + url;
					String jsonstr = NetUtils.getRequest(baseUrl, dataMap);
					Log.e("JSON 数据", jsonstr);
					if (jsonstr != null) {
						msg.obj = jsonstr;
						msg.what = messageCode;

					} else {
						msg.what = 1028;

					}
				} catch (Exception e) {
					msg.what = 1028;
					e.printStackTrace();
				} finally {
					handler.sendMessage(msg);
				}

			}
		}.start();

	}

}
