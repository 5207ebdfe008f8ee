/*
 * Wraps the online-course endpoints: the opened course list, the in-progress list, a calendar list
 * bounded by begin and end times, and one class's course detail. The first three send the current
 * user's uuid from StudentManager, while the last sends only the class id. Every call is an
 * asynchronous GET on the static client, with results delivered to the caller's handler.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.StudentManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class OnlineClassHttpClient {
	private static AsyncHttpClient client = StudentManager.httpClient();

	public OnlineClassHttpClient() {
		// This runs on every construction and resets the static client's timeout to 5000 ms.
		client.setTimeout(5000);
	}

	/**
	 * 开通的在线课程
	 */
	public void onlineClassList(AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());
		client.get("http://api2.learnapp.example/learn_api//api/student/online/list", params, _handler);
	}

	/**
	 * 正在学习的在线课程
	 */
	public void onlineStudyList(AsyncHttpResponseHandler _handler) {
		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData()
				.getUuid());
		client.get("http://api2.learnapp.example/learn_api//api/student/online/studyList", params, _handler);

	}

	//日历课程列表
	public void studyCourseList(String begin, String end, AsyncHttpResponseHandler _handler){
		RequestParams params = new RequestParams();
		params.put("uuid", StudentManager.getInstance().getUserInfoData().getUuid());
		// begin and end are sent unchanged as btime and etime, so the caller must supply them in
		// the format the endpoint expects.
		params.put("btime", begin);
		params.put("etime", end);
		Log.e(Constant.TAG, "-\"20160101000000\"end->Online:"+params.toString());
		client.get("http://api2.learnapp.example/learn_api//api/student/course/list", params, _handler);
	}

	public void courseDetailByClsId(int classId, AsyncHttpResponseHandler _handler){
		RequestParams params = new RequestParams();
		// No uuid is sent here, only the class id.
		params.put("classId", classId);
		client.get("http://api2.learnapp.example/learn_api//api/student/schoolbag/found/courseDetailByClsId", params, _handler);
	}
}
