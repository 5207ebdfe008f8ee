/*
 * Logs in through BaseDemo's authority step and, from the LoginCallback, lists the FAQs a student
 * has favorited. listFavorited builds an ITypicalFaqListFavorited proxy against the student
 * service path. It sets only the Session on the request, calls the proxy's run method and prints
 * what it returns. The registered callback's onSuccess is empty, so the println of the return
 * value is where the result shows up.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.ITypicalFaqListFavorited;
import com.talrorel.api.stdnt.request.TypicalFaqListFavoritedRequest;
import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class TypicalFaqListFavoritedDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		new TypicalFaqListFavoritedDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Exceptions from listFavorited are printed here, so the callback itself does
					// not throw.
					listFavorited(session);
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
	
	public void listFavorited(Session session) throws Exception {
		// The adapter's name argument "run" matches the proxy method called below.
		ITypicalFaqListFavorited iStudentListFavoritesQuiz = 
				new TalrorelServiceBuilder<ITypicalFaqListFavorited>(ITypicalFaqListFavorited.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_stdnt")
				.registerCallback(
						new OkhttpCallbackAdapter<TypicalFaqListFavoritedRequest, TypicalFaqListFavoritedResponse>("run") {
					@Override
					public void onSuccess(Call apiError, Response res, TypicalFaqListFavoritedResponse response) {
					}
				})
				.build();
		
		TypicalFaqListFavoritedRequest request = new TypicalFaqListFavoritedRequest();
		
		// Only the Session is set; the request carries no other parameters.
		request.setSession(session);
		TypicalFaqListFavoritedResponse run = iStudentListFavoritesQuiz.run(request);
		System.out.println(run);
	}
	
}
