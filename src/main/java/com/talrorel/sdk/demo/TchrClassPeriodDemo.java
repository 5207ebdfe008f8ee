/*
 * Exercises teacher class-period calls. After logging in through the inherited authority flow,
 * each test builds an asynchronous ITchrClassPeriod client inside the LoginCallback. It then lists
 * the periods of one class, checks in to a period, or checks out of one. Each request must carry
 * the login Session, so it is built and sent only in onSuccess. Results are printed by the
 * callback registered under the same name as the method called. main runs only testList.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.response.ClassPeriodListResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.ITchrClassPeriod;
import com.talrorel.api.tchr.request.CheckoutRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class TchrClassPeriodDemo extends BaseDemo {
	
	public static void main(String[] args) throws Exception {
		TchrClassPeriodDemo demo = new TchrClassPeriodDemo();
		demo.testList();
	}

	
	/**
	 * Lists the periods of class 101006. The request and response types come from the common API
	 * package, while the client interface is teacher-side.
	 */
	public void testList() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					ITchrClassPeriod itcp = new TalrorelServiceBuilder<ITchrClassPeriod>(
							ITchrClassPeriod.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9292/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<ClassPeriodListRequest, ClassPeriodListResponse>("list") {

								@Override
								public void onSuccess(Call error,
										Response response,
										ClassPeriodListResponse result) {
									System.out.println(result);
								}
							}).build();
					
					ClassPeriodListRequest request = new ClassPeriodListRequest();
					request.setSession(session);
					request.setClassId(101006);
					
					itcp.list(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Check-in targets period 5 and reads the response as a plain Object, so onSuccess prints
	 * whatever the handler produces.
	 */
	public void testCheckin() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					ITchrClassPeriod itcp = new TalrorelServiceBuilder<ITchrClassPeriod>(
							ITchrClassPeriod.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9292/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<CheckinRequest, Object>("checkin") {

								@Override
								public void onSuccess(Call error,
										Response response,
										Object result) {
									System.out.println(result);
								}
							}).build();
					
					CheckinRequest request = new CheckinRequest();
					request.setSession(session);
					request.setPeriodId(5);
					
					// With async(true) this returns immediately; the outcome arrives in the
					// 'checkin' callback above.
					itcp.checkin(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Mirrors testCheckin with the same period and the same Object result, but sends a
	 * CheckoutRequest from the teacher request package to the 'checkout' method.
	 */
	public void testCheckout() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					ITchrClassPeriod itcp = new TalrorelServiceBuilder<ITchrClassPeriod>(
							ITchrClassPeriod.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9292/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<CheckoutRequest, Object>("checkout") {

								@Override
								public void onSuccess(Call error,
										Response response,
										Object result) {
									System.out.println(result);
								}
							}).build();
					
					CheckoutRequest request = new CheckoutRequest();
					request.setSession(session);
					request.setPeriodId(5);
					
					itcp.checkout(request);
				} catch (Exception e) {
					// An exception thrown while building the client or sending the request is
					// printed, and onSuccess ends without a reply.
					e.printStackTrace();
				}
			}
		});
	}
	
}
