/*
 * Logs in through BaseDemo's authority step and, from the LoginCallback, requests the user's
 * watermark data through an IWaterMarkImage proxy on the common service. get builds the proxy with
 * OkhttpHandler.instance() and sends a WaterMarkRequest holding only the Session. It prints both
 * the callback's response and the value getWater returns.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IWaterMarkImage;
import com.talrorel.api.common.request.WaterMarkRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.WaterMarkResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class WaterMarkDemo extends BaseDemo {
	
	public static void main(String[] args) throws Exception {
		new WaterMarkDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					get(session);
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
	
	public void get(Session session) throws Exception {
		// The adapter's name argument "getWater" matches the proxy method called below.
		IWaterMarkImage iGetUserWater = 
				new TalrorelServiceBuilder<IWaterMarkImage>(IWaterMarkImage.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(
						new OkhttpCallbackAdapter<WaterMarkRequest, WaterMarkResponse>("getWater") {
					@Override
					public void onSuccess(Call apiError, Response res, WaterMarkResponse response) {
						System.out.println(response);
					}
				})
				.build();
		// Only BusException is caught and printed here; get still throws failures of other types
		// to its caller.
		try {
			WaterMarkRequest request = new WaterMarkRequest();
			
			request.setSession(session);
			WaterMarkResponse water = iGetUserWater.getWater(request);
			System.out.println(water);
		} catch (BusException e) {
			e.printStackTrace();
		}
	}
	
}
