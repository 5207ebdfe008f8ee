/*
 * Exercises the aid-tool sharing service after BaseDemo's handshake and login have supplied a
 * session. test runs only list. list uses the same host as the login, and add posts to a different
 * base URL. Each method builds an asynchronous proxy keyed by its method name, sets the session
 * and the ids on the request, then prints both the callback result and the direct return value.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IAidToolShare;
import com.talrorel.api.common.request.AidToolShareRequest;
import com.talrorel.api.common.response.AidToolShareListResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class AidToolShareDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		AidToolShareDemo demo = new AidToolShareDemo();
		demo.test();
	}

	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
 					// Only the listing runs; swapping in add would share this same logged-in
 					// session.
 					list(session);
				} catch (Exception e) {
 					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected String getAuthorityBaseUrl() {
		String url = "http://192.168.1.10:8089/talrorel_api_common";
		return url;
	}

	public void list(Session session) throws Exception {
		IAidToolShare iAidToolShare = new TalrorelServiceBuilder<IAidToolShare>(IAidToolShare.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:8089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<AidToolShareRequest, AidToolShareListResponse>("getAidToolShareList") {
					@Override
					public void onSuccess(Call e, Response res, AidToolShareListResponse bean) {
						System.out.println(bean);
					}
				}).build();
		try {
			AidToolShareRequest request = new AidToolShareRequest();
			request.setSession(session);
			// The list query names one tool through setId and one class through setClassId.
			request.setId(1);  
			request.setClassId(52);
 			System.out.println(iAidToolShare.getAidToolShareList(request));
		}	catch (BusException e) {
			e.printStackTrace();
		}
	}
		
	public void add(Session session) throws Exception {
		IAidToolShare service = new TalrorelServiceBuilder<IAidToolShare>(IAidToolShare.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<AidToolShareRequest, Integer>("insertAidToolShare") {
					@Override
					public void onSuccess(Call e, Response res, Integer bean) {
						System.out.println(bean);
					}
				}).build();
		try {
			AidToolShareRequest request = new AidToolShareRequest();
			request.setSession(session);
			request.setId(1);
			// Sharing to several classes sends their ids as a single comma-separated string, here
			// three of them.
			request.setClassIds("101002,101000,101011");
			// A BusException is printed; other exceptions propagate to the login callback in test.
			System.out.println(service.insertAidToolShare(request));
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
}
