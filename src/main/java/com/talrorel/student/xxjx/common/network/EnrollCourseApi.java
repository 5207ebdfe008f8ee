/*
 * Requests a page of enrolled courses with a signed GET. It sends the caller-supplied student
 * identifier, status list, action, start id and page length as string parameters, and it does not
 * read the stored session.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class EnrollCourseApi {
	private static final String enrollCoursesPath = "/api/student/info/enrollcourses";

	public void loadEnrollCourses(final String username,final String studentState, final int action, final int startId, final int length, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// A null username or status becomes the literal text null through concatenation, and the
		// ints are sent as decimal text.
		params.put("stdntUuid", "" + username);
		params.put("statusList", ""+studentState);
		params.put("startId", "" + startId);
		params.put("action", "" + action);
		params.put("length", "" + length);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(enrollCoursesPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(enrollCoursesPath))
				.build()
				.execute(callback);
	}
}
