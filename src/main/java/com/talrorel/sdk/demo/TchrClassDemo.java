/*
 * Demonstrates teacher-side class calls. Each test method logs in through the inherited authority
 * flow, then, inside the LoginCallback, builds an asynchronous ITchrClass client. It then issues
 * one call (the class list, the hot list, or the detail of one class) and prints whatever the
 * registered callback receives. The authority base URL is overridden in this class, while each
 * class client sets its own base URL on its builder. main runs only testHotList.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.ITchrClass;
import com.talrorel.api.tchr.request.TchrClassDetailRequest;
import com.talrorel.api.tchr.response.TchrClassDetailResponse;
import com.talrorel.api.tchr.response.TchrClassListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class TchrClassDemo extends BaseDemo {
	
	public static void main(String[] args) throws Exception {
		TchrClassDemo demo = new TchrClassDemo();
		demo.testHotList();
		
	}

	/**
	 * Overrides the base class's authority base URL for this demo; the ITchrClass builders below
	 * set their own base URL separately.
	 */
	@Override
	protected String getAuthorityBaseUrl() {
		return "http://localhost:8080/talrorel_api_common";
	}

	
	public void testList() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Registered under 'list' to match itc.list below. Because async(true) is set,
					// the call returns at once and the list arrives later in onSuccess.
					ITchrClass itc = new TalrorelServiceBuilder<ITchrClass>(
							ITchrClass.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9292/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<TalrorelRequest, TchrClassListResponse>("list") {

								@Override
								public void onSuccess(Call error,
										Response response,
										TchrClassListResponse result) {
									System.out.println(result);
								}
							}).build();
					
					TalrorelRequest request = new TalrorelRequest();
					// The list request needs only the session, so a plain TalrorelRequest is used.
					request.setSession(session);
					
					itc.list(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void testHotList() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// The hot list uses the same TchrClassListResponse type and plain
					// TalrorelRequest as the full list; only the registered name and the method
					// called differ.
					ITchrClass itc = new TalrorelServiceBuilder<ITchrClass>(
							ITchrClass.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9292/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<TalrorelRequest, TchrClassListResponse>("hotlist") {

								@Override
								public void onSuccess(Call error,
										Response response,
										TchrClassListResponse result) {
									System.out.println(result);
								}
							}).build();
					
					TalrorelRequest request = new TalrorelRequest();
					request.setSession(session);
					
					itc.hotlist(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
/**
 * Fetches one class by id. The id goes in a TchrClassDetailRequest, unlike the two list calls,
 * which send only the session.
 */
public void testDetail() throws BusException {
		
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					ITchrClass itc = new TalrorelServiceBuilder<ITchrClass>(
							ITchrClass.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9292/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<TchrClassDetailRequest, TchrClassDetailResponse>("detail") {

								@Override
								public void onSuccess(Call error,
										Response response,
										TchrClassDetailResponse result) {
									System.out.println(result);
								}
							}).build();
					
					TchrClassDetailRequest request = new TchrClassDetailRequest();
					request.setSession(session);
					// Class 13 is the one whose detail is requested.
					request.setClassId(13);
					
					itc.detail(request);
				} catch (Exception e) {
					// Any exception raised while building or sending is printed here. No reply
					// callback runs in that case.
					e.printStackTrace();
				}
			}
		});
	}

}
