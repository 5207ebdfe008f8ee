/*
 * Exercises the aid-tool favourites service after BaseDemo's handshake and login have supplied a
 * session. test runs only del. list and add are alternatives that can be swapped into the
 * callback. Each method builds its own asynchronous proxy, keyed by the name of the method it
 * calls. Each sets the session on the request, then prints both the callback result and the direct
 * return value. add sends to a different base URL than list and del.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IAidToolFav;
import com.talrorel.api.common.request.AidToolFavRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.response.AidToolFavListResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class AidToolFavDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		AidToolFavDemo demo = new AidToolFavDemo();
		demo.test();
 	}

	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
 					// Only deletion runs; replace this call with list or add to try those requests
 					// with the same session.
 					del(session);
				} catch (Exception e) {
 					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected String getAuthorityBaseUrl() {
		// BaseDemo uses this URL for both the handshake and the login requests.
		String url = "http://192.168.1.10:7089/talrorel_api_common";
		return url;
	}

	public void list(Session session) throws Exception {
		IAidToolFav service = new TalrorelServiceBuilder<IAidToolFav>(IAidToolFav.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<AidToolFavRequest, AidToolFavListResponse>("getAidToolFavList") {
					@Override
					public void onSuccess(Call e, Response res, AidToolFavListResponse bean) {
						System.out.println(bean);
					}
				}).build();
		try {
			AidToolFavRequest request = new AidToolFavRequest();
			// The request carries only the session, with no ids, when listing favourites.
			request.setSession(session);
			System.out.println(service.getAidToolFavList(request));
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
	
	public void add(Session session) throws Exception {
		IAidToolFav service = new TalrorelServiceBuilder<IAidToolFav>(IAidToolFav.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://localhost:8008/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<AidToolFavRequest, Integer>("addAidToolFav") {
					@Override
					public void onSuccess(Call e, Response res, Integer bean) {
						System.out.println(bean);
					}
				}).build();
		try {
			AidToolFavRequest request = new AidToolFavRequest();
			request.setSession(session);
			// Several tool ids are sent as a single comma-separated string, here five of them.
			request.setIds("1,2,3,4,5");
			System.out.println(service.addAidToolFav(request));
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
	
	public void del(Session session) throws Exception {
		IAidToolFav service = new TalrorelServiceBuilder<IAidToolFav>(IAidToolFav.class)
				.handler(OkhttpHandler.instance()).async(true).baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<AidToolFavRequest, Integer>("deleteAidFavTool") {
					@Override
					public void onSuccess(Call e, Response res, Integer bean) {
						System.out.println(bean);
					}
				}).build();
		try {
			AidToolFavRequest request = new AidToolFavRequest();
			request.setSession(session);
			// Deletion takes a single numeric id through setId rather than the ids string used by
			// add.
			request.setId(140);
			System.out.println(service.deleteAidFavTool(request));
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
	
}
