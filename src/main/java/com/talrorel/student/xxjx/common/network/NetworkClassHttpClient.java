/*
 * Wraps the network-class endpoints: listing opened and in-progress classes, reading a class's
 * details and members, renaming a class and setting its message notice. Most methods add the
 * current user's uuid from StudentManager's user data. Reads go as GET and changes as POST on the
 * static client, and the asynchronous response goes to the caller's handler. No headers or
 * signature are added here, unlike the signed study-item requests.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class NetworkClassHttpClient {
	private static AsyncHttpClient client = StudentManager.httpClient();

	public NetworkClassHttpClient() {
		// This runs on every construction and sets the static client's timeout to 5000 ms for all
		// later requests through it.
		client.setTimeout(5000);
	}

	// 获取开通的网络课列表
	public void LearningTotalNetworkClass(AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());

		client.get("http://api2.learnapp.example/learn_api//api/student/netclass/list", params,
				_handler);
	}

	// 获取学习中的网络课列表
	public void LearningNetworkClass(AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());

		client.get("http://api2.learnapp.example/learn_api//api/student/netclass/studyList", params,
				_handler);
	}

	// 获取课程详情
	public void classDetail(int classId, AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());
		params.put("classId", classId);
		Log.e(Constant.TAG, "---classDetail:" + params.toString());
		client.get("http://api2.learnapp.example/learn_api//api/student/netclass/class/classDetail", params,
				_handler);

	}

	// 修改课程昵称
	public void modifyNickName(String nickNm, int classId,
			AsyncHttpResponseHandler _handler) {

		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());
		// nickNm is sent unchecked, together with the uuid and class id, as a POST form.
		params.put("nickNm", nickNm);
		params.put("classId", classId);
		Log.e(Constant.TAG, "---classDetail:" + params.toString());

		client.post("http://api2.learnapp.example/learn_api//api/student/netclass/class/modifyNickNm", params,
				_handler);
	}

	// 获取课程成员list
	public void classMembersList(int classId, AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		// Only the class id is sent, with no user uuid, to an endpoint under the teacher path.
		params.put("classId", classId);
		Log.e(Constant.TAG, "---classDetail:" + params.toString());
		client.get("http://api2.learnapp.example/learn_api//api/teacher/netCls/stdnt/list", params,
				_handler);
	}

	// 课程设置 消息通知
	public void needNoticeMsg(int classId, int needNotice,
			AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		// Here the user's uuid goes under the key stdntUuid rather than uuid.
		params.put("stdntUuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());
		params.put("classId", classId);
		// needNotice is passed through as an int, and its allowed values are not checked here.
		params.put("needNotice", needNotice);
		Log.e(Constant.TAG, "---classDetail:" + params.toString());
		client.post("http://api2.learnapp.example/learn_api//api/student/classSetting/msg", params,
				_handler);
	}

}
