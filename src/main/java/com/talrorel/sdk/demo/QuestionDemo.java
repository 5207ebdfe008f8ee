/*
 * Queries questions twice with one Session from authority: first a list for a class, then the
 * detail of a single quiz. The success callback calls list before detail. Each method builds its
 * own asynchronous IQuestion client with a printing callback named after the interface method it
 * invokes. Each method catches and prints BusException itself. Any other exception propagates to
 * the callback, which prints it, so a non-business failure in list skips detail.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.IQuestion;
import com.talrorel.api.common.request.QuestionDetailRequest;
import com.talrorel.api.common.request.QuestionListRequest;
import com.talrorel.api.common.response.QuestionDetailResponse;
import com.talrorel.api.common.response.QuestionListResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class QuestionDemo extends BaseDemo{

	public static void main(String[] args) throws Exception {
		QuestionDemo q = new QuestionDemo();
		q.test();
	}
	
	public void test() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
					list(session);
					detail(session);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected String getAuthorityBaseUrl() {
		return "http://192.168.1.10:7089/talrorel_api_common";
	}
	
	public void list(Session session) throws Exception {
		IQuestion iq =
				new TalrorelServiceBuilder<IQuestion>(IQuestion.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<QuestionListRequest, QuestionListResponse>("list") {
					// Prints the list response when the asynchronous call delivers it.
					@Override
					public void onSuccess(Call call, Response response, QuestionListResponse result) {
						System.out.println(result);
					}
				}).build();
		QuestionListRequest request = null;
		try {
			request = new QuestionListRequest();
			request.setSession(session);
			// Fixed sample values: class 100013, action 1, start id 0 and length 20.
			request.setClassId(100013);
			request.setAction(1);
			request.setStartId(0);
			request.setLength(20);
			// The value returned here is printed as well, in addition to what the registered
			// callback prints.
			QuestionListResponse list = iq.list(request);
			System.out.println(list);;
		} catch (BusException e) {
			e.printStackTrace();
		}
	}

    public void detail(Session session) throws Exception {
		IQuestion iq =
				new TalrorelServiceBuilder<IQuestion>(IQuestion.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<QuestionDetailRequest, QuestionDetailResponse>("detail") {
					@Override
					public void onSuccess(Call call, Response response, QuestionDetailResponse result) {
						System.out.println(result);
					}
				}).build();
		QuestionDetailRequest request = null;
		try {
			request = new QuestionDetailRequest();
			request.setSession(session);
			// Requests the detail of quiz id 1 with the same session used for the list.
			request.setQuizId(1);
			QuestionDetailResponse response = iq.detail(request);
			System.out.println(response);;
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
	
	}
