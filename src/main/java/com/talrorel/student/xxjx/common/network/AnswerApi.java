/*
 * Wraps six answer endpoints of the student service as asynchronous HTTP calls. Each method puts
 * its arguments into a fresh string map, resolves its path to a full address through ApiClient,
 * attaches headers that ApiSigner builds for that same path, and hands the reply to the caller's
 * callback without reading it. The search and save calls use POST and the other four use GET.
 * listAnswers, searchAnswers, listClassAnswers and saveClassAnswers read the stored session for
 * its uuid, so they need a session to exist; getAnswerDetail and deleteAnswer do not read it.
 */
package com.talrorel.student.xxjx.common.network;

import android.util.Log;

import com.google.gson.Gson;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.common.callback.ApiClient;
import com.talrorel.student.common.callback.ApiSigner;
import com.talrorel.student.common.callback.JsonCallback;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AnswerApi {
	/**
	 * Each path constant is used twice per call, once to build the address and once to build the
	 * signed headers, so both uses must name the same constant.
	 */
	public static final String answerListPath = "/api/student/schoolbag/answer/answerList";
	public static final String answerSearchPath = "/api/student/schoolbag/answer/answerSearch";
	public static final String answerDetailPath = "/api/student/schoolbag/answer/answerDetail";
	public static final String answerDeletePath = "/api/student/schoolbag/answer/answerDelete";
	public static final String classAnswerListPath = "/api/student/netclass/class/answerList";
	public static final String saveClassAnswersPath = "/api/student/netclass/class/saveAnswers";

	/**
	 * 获取往期答疑列表
	 */
	public void listAnswers(String title,JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// readSession() is dereferenced without a check, so a missing session throws
		// NullPointerException before any request is built.
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// String concatenation turns a null title into the literal text null rather than an empty
		// value.
		params.put("title", ""+title);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(answerListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(answerListPath))
				.build()
				.execute(callback);
	}

	/**
	 * 往期问题搜索
	 */
	public void searchAnswers(String keyword, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// The keyword goes under the same title key that listAnswers uses; only the path and the
		// HTTP method differ between the two calls.
		params.put("title", ""+keyword);
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(answerSearchPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(answerSearchPath))
				.build()
				.execute(callback);
	}

	/**
	 * 往期答疑问题详情
	 */
	public void getAnswerDetail(int questionId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		// The int id is sent as decimal text, so 42 becomes 42, and no uuid is sent with this
		// request.
		params.put("qid", ""+questionId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(answerDetailPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(answerDetailPath))
				.build()
				.execute(callback);
	}

	/**
	 * 删除往期答疑列表列表
	 */
	public void deleteAnswer(int serialID, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("fid", ""+serialID);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(answerDeletePath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(answerDeletePath))
				.build()
				.execute(callback);
	}
	
	/**
	 * Lists the answers for one class, sending classId as decimal text next to the session uuid.
	 */
	public void listClassAnswers(int classId, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		params.put("classId", ""+classId);
		OkHttpUtils.get()
				.url(ApiClient.getInstance().buildUrl(classAnswerListPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(classAnswerListPath))
				.build()
				.execute(callback);
	}
	
	/**
	 * 保存收藏的专业课往期答疑
	 * @param id 往期答疑列表选择课程的ID/专业课程往期答疑列表ID
	 */
	public void saveClassAnswers(Integer[] id, JsonCallback callback) {
		Map<String, String> params = new HashMap<>();
		params.put("uuid", UserInfoPreferences.getInstance().readSession().getUuid());
		// Gson writes the whole array as one JSON array string, so ids 3 and 7 travel as [3,7] in
		// the single faqId field.
		params.put("faqId", ""+new Gson().toJson(id));
		Log.e(ApiConstants.defaultUserRole, "--netClassSaveAnswers--"+params.toString());
		OkHttpUtils.post()
				.url(ApiClient.getInstance().buildUrl(saveClassAnswersPath))
				.params(params)
				.headers(ApiSigner.getInstance().buildSignedParams(saveClassAnswersPath))
				.build()
				.execute(callback);
	}
}
