/*
 * Adds one fixed FAQ entry to the typical list once BaseDemo's handshake and login have produced a
 * session. run builds an asynchronous proxy whose callback ignores the result, then sets the
 * session and the FAQ id on the request and sends it.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.IAddToTypicalFaq;
import com.talrorel.api.tchr.request.AddToTypicalFaqRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class AddToTypicalFaqDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		AddToTypicalFaqDemo demo = new AddToTypicalFaqDemo();
		demo.test();
	}

	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
 					// Any exception from run, including a BusException, is caught here and
 					// printed.
 					run(session);
				} catch (Exception e) {
 					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected String getAuthorityBaseUrl() {
		String url = "http://192.168.1.10:7089/talrorel_api_common";
		return url;
	}

	public void run(Session session) throws Exception {
		IAddToTypicalFaq service = new TalrorelServiceBuilder<IAddToTypicalFaq>(IAddToTypicalFaq.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
				.registerCallback(new OkhttpCallbackAdapter<AddToTypicalFaqRequest, Object>("run") {
					@Override
					public void onSuccess(Call e, Response res, Object bean) {
					}
				}).build();
		AddToTypicalFaqRequest request = new AddToTypicalFaqRequest();
		request.setSession(session);
		request.setFaqId(13);
		// run has no catch of its own, unlike the other demos, so a BusException thrown here
		// propagates to the login callback in test.
		service.run(request);
	}
}
