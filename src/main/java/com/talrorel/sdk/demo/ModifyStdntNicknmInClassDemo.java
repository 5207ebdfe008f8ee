/*
 * Sends one student-side request that sets a student's nickname within a class enrollment, once
 * authority has supplied a Session. test passes authority a LoginCallback whose success branch
 * calls run with that Session. run builds an asynchronous IModifyStdntNicknmInClass client, fills
 * the request and invokes it. Exceptions from run are printed, not rethrown.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IModifyStdntNicknmInClass;
import com.talrorel.api.stdnt.request.ModifyStdntNicknmInClassRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class ModifyStdntNicknmInClassDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		ModifyStdntNicknmInClassDemo m = new ModifyStdntNicknmInClassDemo();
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
	 * Supplies the common API service root to the base class, while run talks to a separate
	 * student service on the local machine.
	 */
	@Override
	protected String getAuthorityBaseUrl() {
		return "http://192.168.1.10:7089/talrorel_api_common";
	}

	public void run(Session session) throws Exception {

		 IModifyStdntNicknmInClass imsnic = new TalrorelServiceBuilder<IModifyStdntNicknmInClass>(IModifyStdntNicknmInClass.class)
				
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://localhost:8080/talrorel_api_stdnt")
				.registerCallback(new OkhttpCallbackAdapter<ModifyStdntNicknmInClassRequest, Object>("run") {

					// No-op handler, so the call's result is not used.
					@Override
					public void onSuccess(Call call, Response response, Object result) {
						
					}
				}).build();
		ModifyStdntNicknmInClassRequest req = new ModifyStdntNicknmInClassRequest();
		req.setSession(session);
		// Fixed sample nickname and enrollment id 3; the session set above is the one delivered to
		// the login callback.
		req.setNickNm("测试修改班级昵称");
		req.setStudentEnrollId(3);
		imsnic.run(req);
	}
}
