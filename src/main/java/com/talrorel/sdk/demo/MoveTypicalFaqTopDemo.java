/*
 * Asks the teacher service to move one shared FAQ entry to the top, after authority supplies a
 * Session. Control runs from main to test, then to the LoginCallback's onSuccess, then to run. run
 * builds an asynchronous IMoveTypicalFaqTop client and sends a request carrying the Session and
 * FAQ share id 1. Failures inside run are printed and swallowed.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.IMoveTypicalFaqTop;
import com.talrorel.api.tchr.request.MoveTypicalFaqTopRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class MoveTypicalFaqTopDemo extends BaseDemo{

	public static void main(String[] args) throws Exception {
		MoveTypicalFaqTopDemo m = new MoveTypicalFaqTopDemo();
		m.test();
	}
	
	public void test() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
					run(session);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	 /**
	  * Base URL for the authority step, on the common service rather than the teacher service used
	  * by run.
	  */
	 @Override
	protected String getAuthorityBaseUrl() {
		return "http://192.168.1.10:7089/talrorel_api_common";
	}

	public void run(Session session) throws Exception {
			IMoveTypicalFaqTop imttf = 
					new TalrorelServiceBuilder<IMoveTypicalFaqTop>(IMoveTypicalFaqTop.class)
					.handler(OkhttpHandler.instance())
					.async(true)
					.baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
					.registerCallback(new OkhttpCallbackAdapter<MoveTypicalFaqTopRequest, Object>("run") {
						// The callback is registered under "run", the same name as the interface
						// method invoked below, and it ignores the result.
						@Override
						public void onSuccess(Call call, Response response, Object result) {
							
						}
					}).build();
			MoveTypicalFaqTopRequest req = new MoveTypicalFaqTopRequest();
			req.setSession(session);
			req.setFaqShareId(1);
			imttf.run(req);
		}
	 
		
	
}
