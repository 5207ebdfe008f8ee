/*
 * Logs in through BaseDemo's authority step and, from the LoginCallback, sends a student question
 * to class 101052. The IToAsk proxy is built on OkhttpHandler.instance() with the student service
 * as its base URL. The Session handed to the callback is set on the ToAskRequest before the
 * proxy's run method is called.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IToAsk;
import com.talrorel.api.stdnt.request.ToAskRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ToAskDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		new ToAskDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Failures from run are printed rather than rethrown, so the callback returns
					// normally.
					run(session);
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
	public void run(Session session) throws Exception {
		IToAsk iStudentSendQuiz = new TalrorelServiceBuilder<IToAsk>(IToAsk.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_stdnt")
				.registerCallback(new OkhttpCallbackAdapter<ToAskRequest, Object>("run") {
					@Override
					public void onSuccess(Call apiError, Response res, Object response) {
					}
				})
				.build();
		
		ToAskRequest request = new ToAskRequest();
		
		request.setSession(session);
		request.setClassId(101052);
		// The question JSON is an empty string here; only the class id and the comment text carry
		// content.
		request.setQuizJson("");
		request.setCmmnt("测试学生提问aaa");
		
		iStudentSendQuiz.run(request);
		
	}

}
