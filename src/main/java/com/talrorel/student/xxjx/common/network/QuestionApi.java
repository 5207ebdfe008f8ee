/*
 * Manages a student's questions for one class: listing, asking, viewing, resending and deleting.
 * Each method puts the stored session uuid and its own values into a fresh map and sends it to its
 * path, with headers ApiSigner builds for that same path. Results reach the caller only through
 * the JsonCallback. The question-level calls key the question as id, while the list and add calls
 * key the class as classId.
 */
package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Question endpoints; each one except addQuestion uses OkHttpUtils.get() and needs a non-null stored
 * session.
 */
public class QuestionApi {
	public static final String questionListPath = "/api/student/netclass/class/questionList";
	public static final String questionAddPath = "/api/student/netclass/class/questionAdd";
	public static final String questionDetailPath = "/api/student/netclass/class/questionDetail";
	public static final String resendQuestionPath = "/api/student/netclass/class/reSendQuestion";
	public static final String questionDeletePath = "/api/student/netclass/class/questionDelete";

	/**
	 * 云答疑列表
	 */
	public void listQuestions(int classInfoId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The uuid is looked up on every call instead of being cached, so a session replaced
		// between calls is used by the next request.
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		// classInfoId is converted to decimal text, so 5 becomes 5.
		params.put("classId", ""+classInfoId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(questionListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(questionListPath))
				.build()
				.execute(callback);
	}

	/**
	 * 云答疑提问
	 */
	public void addQuestion(int classInfoId, String title, String cmmnt,
			String quizPctr, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		params.put("classId", ""+classInfoId);
		// Concatenation sends a null title, comment or picture value as the literal text null
		// instead of leaving the field out.
		params.put("title", ""+title);
		params.put("cmmnt", ""+cmmnt);
		params.put("quizPctr", ""+quizPctr);
		// Adding a question goes through OkHttpUtils.post(); the others here use OkHttpUtils.get().
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(questionAddPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(questionAddPath))
				.build()
				.execute(callback);
	}

	/**
	 * 问题详情
	 */
	public void getQuestionDetail(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		// The question id is keyed as id here and in the resend and delete calls.
		params.put("id", ""+questionId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(questionDetailPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(questionDetailPath))
				.build()
				.execute(callback);
	}

	/**
	 * 问题重发
	 */
	public void resendQuestion(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		// Resending sends only the uuid and the question id; the title and comment are not sent
		// again.
		params.put("id", ""+questionId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(resendQuestionPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(resendQuestionPath))
				.build()
				.execute(callback);
	}

	/**
	 * 问题删除
	 */
	public void deleteQuestion(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		// Deletion is a GET with the id in the query, the same shape as the detail call.
		params.put("id", ""+questionId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(questionDeletePath))
				.params(params)
				.headers(ApiSigner.getInstance()
						.buildSignedParams(questionDeletePath))
				.build()
				.execute(callback);
	}
}
