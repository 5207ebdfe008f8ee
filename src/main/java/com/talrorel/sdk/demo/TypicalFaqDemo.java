/*
 * Logs in through BaseDemo's authority step and exercises two ITypicalFaq calls: listShared
 * queries shared FAQs for class 100013, and detail fetches FAQ 183. Each method builds its own
 * proxy with TalrorelServiceBuilder and OkhttpHandler.instance(). Each registers a callback that
 * prints the typed response and also prints the value the proxy method returns. test calls only
 * detail, so this class's entry point never reaches listShared.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.ITypicalFaq;
import com.talrorel.api.common.request.TypicalFaqDetailRequest;
import com.talrorel.api.common.request.TypicalFaqListSharedRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.TypicalFaqDetailResponse;
import com.talrorel.api.common.response.TypicalFaqListSharedResponse;
import com.talrorel.api.stdnt.request.ContractsAddableTchrListRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class TypicalFaqDemo extends BaseDemo {
	public static void main(String[] args) throws Exception {
		new TypicalFaqDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Only detail runs from the entry point. listShared takes the same Session and
					// could be called here in its place.
					detail(session);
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
	
	/**
	 * Queries the FAQs shared within one class, against the same common service path that the
	 * authority step uses.
	 */
	public void listShared(Session session) throws Exception {
		ITypicalFaq iTeacherqueryTypicalFaqList = new TalrorelServiceBuilder<ITypicalFaq>(ITypicalFaq.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<ContractsAddableTchrListRequest, TypicalFaqListSharedResponse>("listShared") {
					@Override
					public void onSuccess(Call apiError, Response res, TypicalFaqListSharedResponse response) {
						System.out.println(response);
					}
				})
				.build();
		
		TypicalFaqListSharedRequest request = new TypicalFaqListSharedRequest();
		
		request.setSession(session);
		request.setClassId(100013);
		
		TypicalFaqListSharedResponse listShared = iTeacherqueryTypicalFaqList.listShared(request);
		System.out.println(listShared);
		
	}
	
	public void detail(Session session) throws Exception {
		// Unlike listShared, this proxy's base URL points at a server on the local machine rather
		// than the shared host.
		ITypicalFaq iTeacherqueryTypicalFaqDetail = new TalrorelServiceBuilder<ITypicalFaq>(ITypicalFaq.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://localhost:8080/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<TypicalFaqDetailRequest, TypicalFaqDetailResponse>("detail") {
					@Override
					public void onSuccess(Call apiError, Response res, TypicalFaqDetailResponse response) {
						System.out.println(response);
					}
				})
				.build();
		
		TypicalFaqDetailRequest request = new TypicalFaqDetailRequest();
		
		request.setSession(session);
		// FAQ id 183 selects the single entry whose detail is requested.
		request.setFaqId(183);
		
		TypicalFaqDetailResponse detail = iTeacherqueryTypicalFaqDetail.detail(request);
		System.out.println(detail);
		
	}
	
}
