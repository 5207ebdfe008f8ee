package com.talrorel.student.xxjx.common.network;

import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.l.a.a.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Question endpoints; each one except addQuestion uses b_2.d() and needs a non-null stored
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
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		params.put("classId", ""+classInfoId);
		b_2.d()
				.a(ApiClient.getInstance().buildUrl(questionListPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(questionListPath))
				.a()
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
		// Null title, comment or picture values are sent as the text "null".
		params.put("title", ""+title);
		params.put("cmmnt", ""+cmmnt);
		params.put("quizPctr", ""+quizPctr);
		// Adding a question goes through b_2.g(); the others here use b_2.d().
		b_2.g()
				.a(ApiClient.getInstance().buildUrl(questionAddPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(questionAddPath))
				.a()
				.execute(callback);
	}

	/**
	 * 问题详情
	 */
	public void getQuestionDetail(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		params.put("id", ""+questionId);
		b_2.d()
				.a(ApiClient.getInstance().buildUrl(questionDetailPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(questionDetailPath))
				.a()
				.execute(callback);
	}

	/**
	 * 问题重发
	 */
	public void resendQuestion(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		// Resend and delete send the same uuid and id pair and differ only by path.
		params.put("id", ""+questionId);
		b_2.d()
				.a(ApiClient.getInstance().buildUrl(resendQuestionPath))
				.a(params)
				.c(ApiSigner.getInstance().buildSignedParams(resendQuestionPath))
				.a()
				.execute(callback);
	}

	/**
	 * 问题删除
	 */
	public void deleteQuestion(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession()
				.getUuid());
		params.put("id", ""+questionId);
		b_2.d()
				.a(ApiClient.getInstance().buildUrl(questionDeletePath))
				.a(params)
				.c(ApiSigner.getInstance()
						.buildSignedParams(questionDeletePath))
				.a()
				.execute(callback);
	}
}
