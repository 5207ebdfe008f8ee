/*
 * Logs in through BaseDemo's authority step and, from the LoginCallback, asks the common service
 * for upgrade information. upgradeInfo builds an IUpgradeInfo proxy on OkhttpHandler.instance().
 * It fills an UpgradeInfoRequest with the session, app source, device, platform and current
 * version string. It then prints both the callback's response and the proxy's return value.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IUpgradeInfo;
import com.talrorel.api.common.request.UpgradeInfoRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.UpgradeInfoResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class UpgradeInfoDemo extends BaseDemo {

	public static void main(String[] args) throws Exception {
		new UpgradeInfoDemo().test();
	}
	public void test() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// Exceptions from upgradeInfo are printed here rather than propagated out of
					// the callback.
					upgradeInfo(session);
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
	
	public void upgradeInfo(Session session) throws Exception {
		IUpgradeInfo iUpgradeInfoExchange = 
				new TalrorelServiceBuilder<IUpgradeInfo>(IUpgradeInfo.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(
						new OkhttpCallbackAdapter<UpgradeInfoRequest, UpgradeInfoResponse>("upgradeInfo") {
					@Override
					public void onSuccess(Call apiError, Response res, UpgradeInfoResponse response) {
						System.out.println(response);
					}
				})
				.build();
		
		UpgradeInfoRequest request = new UpgradeInfoRequest();
		
		request.setSession(session);
		// App source, device and platform are all fixed at code 1 in this demo; change them to
		// query other combinations.
		request.setAppSrc(1);
		request.setDevice(1);
		request.setPltfrm(1);
		// The version is passed as one string, with the dotted part and the underscore suffix
		// together and no parsing on this side.
		request.setVer("2.1.1_43");
		UpgradeInfoResponse run = iUpgradeInfoExchange.upgradeInfo(request);
		System.out.println(run);
	}
	
}
