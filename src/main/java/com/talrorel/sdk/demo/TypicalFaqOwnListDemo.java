/*
 * Logs in through BaseDemo's authority step and, from the LoginCallback, lists a teacher's own
 * FAQs. list builds an ITypicalFaqOwnList proxy against a teacher service on the local machine,
 * while the authority step uses the shared host. Both servers must therefore be reachable. The
 * request carries just the Session, and the result is printed both by the registered callback and
 * from the proxy's return value.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.ITypicalFaqOwnList;
import com.talrorel.api.tchr.request.TypicalFaqOwnListRequest;
import com.talrorel.api.tchr.response.TypicalFaqOwnListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class TypicalFaqOwnListDemo extends BaseDemo {
	
	public static void main(String[] args) throws Exception {
		new TypicalFaqOwnListDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Exceptions from list are printed here, so the callback itself does not
					// throw.
					list(session);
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
		// The adapter's name argument "run" matches the proxy method invoked below.
		ITypicalFaqOwnList iTeacherQueryFaqList = 
				new TalrorelServiceBuilder<ITypicalFaqOwnList>(ITypicalFaqOwnList.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://localhost:8080/talrorel_api_tchr")
				.registerCallback(
						new OkhttpCallbackAdapter<TypicalFaqOwnListRequest, TypicalFaqOwnListResponse>("run") {
					@Override
					public void onSuccess(Call apiError, Response res, TypicalFaqOwnListResponse response) {
						System.out.println(response);
					}
				})
				.build();
		
		TypicalFaqOwnListRequest request = new TypicalFaqOwnListRequest();
		
		// No filter is set beyond the Session.
		request.setSession(session);
		TypicalFaqOwnListResponse run = iTeacherQueryFaqList.run(request);
		System.out.println(run);
	}
	
}
