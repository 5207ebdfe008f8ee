/*
 * Demonstrates adding, updating and fetching a teacher pocket class. Each test logs in through the
 * authority flow, whose base URL this class overrides. Inside the LoginCallback it builds an
 * asynchronous ITchrPocketClass client, fills a request with the returned Session, and sends it.
 * The outcome is printed by the callback registered under the called method's name. main runs only
 * testDetail.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.ITchrPocketClass;
import com.talrorel.api.tchr.request.EditPocketClassRequest;
import com.talrorel.api.tchr.request.PocketClassRequest;
import com.talrorel.api.tchr.response.TchrPocketClassResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class TchrPocketClassDemo extends BaseDemo {
	
	public static void main(String[] args) throws Exception {
		TchrPocketClassDemo demo = new TchrPocketClassDemo();
		demo.testDetail();
		
	}
	
	
	/**
	 * Returns this demo's common-API address for the inherited authority flow.
	 */
	@Override
	protected String getAuthorityBaseUrl() {
		return "http://192.168.1.10:7089/talrorel_api_common";
	}


	public void testAdd() throws BusException {
		
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Add and update both read their result as an Integer; detail reads a
					// TchrPocketClassResponse instead.
					ITchrPocketClass itpc = new TalrorelServiceBuilder<ITchrPocketClass>(
							ITchrPocketClass.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<TalrorelRequest, Integer>("add") {

								@Override
								public void onSuccess(Call error,
										Response response,
										Integer result) {
									System.out.println(result);
								}

							}).build();
					// An add sets name, course picture, grade and subject but no class id, unlike
					// update and detail, which both name an existing class.
					PocketClassRequest request = new PocketClassRequest();
					request.setClassNm("口袋班级测试班2");
					request.setCoursePictr("http://images.example/course.jpg");
					request.setGrade(21);
					request.setSbjct("物理");
					request.setSession(session);
					
					itpc.add(request);
							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	public void testUpdate() throws BusException {
		
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					ITchrPocketClass itpc = new TalrorelServiceBuilder<ITchrPocketClass>(
							ITchrPocketClass.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<TalrorelRequest, Integer>("update") {

								@Override
								public void onSuccess(Call error,
										Response response,
										Integer result) {
									System.out.println(result);
								}

							}).build();
					
					// Update sends only the class id (cid), grade and subject; no other fields are
					// set on the request.
					EditPocketClassRequest request = new EditPocketClassRequest();
					request.setCid(111);
					request.setGrade(22);
					request.setSbjct("化学");
					request.setSession(session);
					
					itpc.update(request);
							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	public void testDetail() throws BusException {
		
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					ITchrPocketClass itpc = new TalrorelServiceBuilder<ITchrPocketClass>(
							ITchrPocketClass.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
							.registerCallback(new OkhttpCallbackAdapter<TalrorelRequest, TchrPocketClassResponse>("detail") {

								@Override
								public void onSuccess(Call error,
										Response response,
										TchrPocketClassResponse result) {
									System.out.println(result);
								}

							}).build();
					
					// Detail reuses PocketClassRequest with just the session and a class id, here
					// 101093.
					PocketClassRequest request = new PocketClassRequest();
					request.setSession(session);
					request.setClassId(101093);
					
					itpc.detail(request);
							
				} catch (Exception e) {
					// Failures while building or sending are printed, and no callback output
					// follows.
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	
	
}
