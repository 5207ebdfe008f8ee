/*
 * Lists the periods of a class or checks in to one period through the student service's
 * IStdntClassPeriod interface, after authority supplies a Session. Each test method passes
 * authority a LoginCallback. Its onSuccess builds an asynchronous client, registers a printing
 * callback under the name of the method it then calls, and sends a request with the Session. main
 * runs only testList, and exceptions inside onSuccess are printed rather than thrown.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IStdntClassPeriod;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class StdntClassPeriodDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		StdntClassPeriodDemo s = new StdntClassPeriodDemo();
		s.testList();
	}
	
	/**
	 * Lists the periods of class 101028. The ClassPeriodListResponse is printed by the "list"
	 * callback rather than returned.
	 */
	public void testList() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
				IStdntClassPeriod isc = new TalrorelServiceBuilder<IStdntClassPeriod>(IStdntClassPeriod.class)
						.handler(OkhttpHandler.instance()).async(true)
						.baseUrl("http://localhost:9191/talrorel_api_stdnt")
						.registerCallback(new OkhttpCallbackAdapter<ClassPeriodListRequest, ClassPeriodListResponse>("list") {
							@Override
							public void onSuccess(Call call, Response response, ClassPeriodListResponse m) {
								System.out.println(m);
							}
						}).build();
				ClassPeriodListRequest request = new ClassPeriodListRequest();
				request.setSession(session);
				request.setClassId(101028);
					isc.list(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Checks in to period 21 with the session's student. The result arrives in the "checkin"
	 * callback as a plain Object and is printed.
	 */
	public void testCheckin() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
				IStdntClassPeriod isc = new TalrorelServiceBuilder<IStdntClassPeriod>(IStdntClassPeriod.class)
						.handler(OkhttpHandler.instance()).async(true)
						.baseUrl("http://localhost:9191/talrorel_api_stdnt")
						.registerCallback(new OkhttpCallbackAdapter<CheckinRequest, Object>("checkin") {
							@Override
							public void onSuccess(Call call, Response response, Object m) {
								System.out.println(m);
							}
						}).build();
				CheckinRequest req = new CheckinRequest();
				req.setSession(session);
				req.setPeriodId(21);
					isc.checkin(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
