/*
 * Calls one of three student-class operations with a Session supplied by authority: list the
 * student's classes, fetch one class's detail, or quit a class. Each test method passes authority
 * a LoginCallback. Inside onSuccess it builds a fresh asynchronous IStdntClass client for the
 * local student service, registers a printing callback named after the method it then invokes, and
 * sends a request carrying the Session. main runs only testList. Exceptions raised while building
 * or sending are printed inside the callback and never reach the test method's caller.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IStdntClass;
import com.talrorel.api.stdnt.request.StdntClassDetailRequest;
import com.talrorel.api.stdnt.request.StdntQuitClassRequest;
import com.talrorel.api.stdnt.response.StdntClassDetailResponse;
import com.talrorel.api.stdnt.response.StdntClassListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class StdntClassDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		StdntClassDemo s = new StdntClassDemo();
		s.testList();
	}
	
	/**
	 * Lists the logged-in student's classes; the plain TalrorelRequest carries only the session.
	 */
	public void testList() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
				// The client and request are built inside onSuccess because the request needs the
				// Session, which exists only once the callback fires.
				IStdntClass isc = new TalrorelServiceBuilder<IStdntClass>(IStdntClass.class)
						.handler(OkhttpHandler.instance()).async(true)
						.baseUrl("http://localhost:9191/talrorel_api_stdnt")
						.registerCallback(new OkhttpCallbackAdapter<TalrorelRequest, StdntClassListResponse>("list") {
							// Prints the class list response delivered to the "list" callback.
							@Override
							public void onSuccess(Call call, Response response, StdntClassListResponse m) {
								System.out.println(m);
							}
						}).build();
				TalrorelRequest request = new TalrorelRequest();
				request.setSession(session);
					isc.list(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Fetches the detail of class 101034 for the session's student. The StdntClassDetailResponse
	 * reaches only the registered "detail" callback, which prints it.
	 */
	public void testDetail() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
				IStdntClass isc = new TalrorelServiceBuilder<IStdntClass>(IStdntClass.class)
						.handler(OkhttpHandler.instance()).async(true)
						.baseUrl("http://localhost:9191/talrorel_api_stdnt")
						.registerCallback(new OkhttpCallbackAdapter<StdntClassDetailRequest, StdntClassDetailResponse>("detail") {
							@Override
							public void onSuccess(Call call, Response response, StdntClassDetailResponse m) {
								System.out.println(m);
							}
						}).build();
				StdntClassDetailRequest req = new StdntClassDetailRequest();
				req.setSession(session);
				req.setClassId(101034);
					isc.detail(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Asks the student service to quit class 101034 for the session's student. The callback takes
	 * Object and prints whatever result arrives.
	 */
	public void testQuit() throws BusException {
		authority(new LoginCallback() {
			
			@Override
			public void onSuccess(Session session) {
				try {
				IStdntClass isc = new TalrorelServiceBuilder<IStdntClass>(IStdntClass.class)
						.handler(OkhttpHandler.instance()).async(true)
						.baseUrl("http://localhost:9191/talrorel_api_stdnt")
						.registerCallback(new OkhttpCallbackAdapter<StdntQuitClassRequest, Object>("quit") {
							@Override
							public void onSuccess(Call call, Response response, Object m) {
								System.out.println(m);
							}
						}).build();
				StdntQuitClassRequest req = new StdntQuitClassRequest();
				req.setSession(session);
				req.setClassId(101034);
					// The result is not read here, and any output comes from the "quit" callback
					// above.
					isc.quit(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
