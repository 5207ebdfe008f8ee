/*
 * Exercises the teacher-side active-study service. test authenticates through BaseDemo.authority,
 * which uses the URL overridden here for both the handshake and the login. When the login callback
 * supplies a session, the code runs list. add builds an enrollment request from fixed values and a
 * parsed timestamp. Both methods build asynchronous proxies whose callbacks print the result, and
 * they also print the value the call returns directly.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.IActiveStudy;
import com.talrorel.api.tchr.request.ActiveStudyQueryRequest;
import com.talrorel.api.tchr.request.ActiveStudyRequest;
import com.talrorel.api.tchr.response.ActiveStudyResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActiveStudyDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		ActiveStudyDemo demo = new ActiveStudyDemo();
		demo.test();
	}

	public void test() throws BusException {
		// authority returns once the handshake is sent; list runs later inside the login callback,
		// and any exception it throws is only printed.
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
 					list(session);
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

	public void add(Session session) throws Exception {
		// The callback is keyed by the string doEnroll, the same name as the interface method
		// called below.
		IActiveStudy iactiveStudy = new TalrorelServiceBuilder<IActiveStudy>(IActiveStudy.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
				.registerCallback(new OkhttpCallbackAdapter<ActiveStudyRequest, Integer>("doEnroll") {
					@Override
					public void onSuccess(Call e, Response res, Integer bean) {
						System.out.println(bean);
					}
				}).build();
		try {

			ActiveStudyRequest request = new ActiveStudyRequest();
			
			request.setSession(session);
			request.setRegId(999);
			request.setUuid("57a35290291f41898bf1f33c6aff30b5");// 添加对象标识
			request.setMobile("13800000002");
			request.setName("测试用户222");
			request.setSchool("家里蹲大学222");
			request.setSubject("小李飞刀222");
			// 插入时间
			String tempDate = "2016-03-15 22:22:21";
			// The pattern must match tempDate exactly; a mismatch throws ParseException, which the
			// BusException catch does not handle, so it propagates out of add.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date strtTime = sdf.parse(tempDate);
			System.out.println(strtTime);
			request.setInsrtTmstmp(strtTime);
			// Prints the direct return of the asynchronous call; the result delivered to onSuccess
			// is printed there separately.
			System.out.println(iactiveStudy.doEnroll(request));
		} catch (BusException e) {
			
			e.printStackTrace();
		}
	}

	public void list(Session session) throws Exception {
		// The callback key getInfo matches the method called below.
		IActiveStudy iactiveStudy = new TalrorelServiceBuilder<IActiveStudy>(IActiveStudy.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
				.registerCallback(new OkhttpCallbackAdapter<ActiveStudyRequest, ActiveStudyResponse>("getInfo") {
					@Override
					public void onSuccess(Call e, Response res, ActiveStudyResponse bean) {
						System.out.println(bean);
					}
				}).build();
		try {
			// Only the session is set, so the query carries no filter fields of its own.
			ActiveStudyQueryRequest request = new ActiveStudyQueryRequest();
			request.setSession(session);
 			System.out.println(iactiveStudy.getInfo(request));
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
}
