/*
 * Fetches the period list for one class and course with a signed GET. It sends the session uuid
 * with both ids as decimal text and passes the reply straight to the callback.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderPeriodApi {
	public static final String periodListPath = "/api/student/order/periodList";

	public void loadPeriodList(int classInfoId, int id,JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// classInfoId is sent as classId and id as courseId; a missing session throws before the
		// request is built.
		params.put("classId", ""+classInfoId);
		params.put("courseId", ""+id);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(periodListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(periodListPath))
				.build()
				.execute(callback);
	}
}
