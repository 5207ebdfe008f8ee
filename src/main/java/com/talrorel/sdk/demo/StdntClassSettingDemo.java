/*
 * Logs in through the inherited authority flow, then builds an asynchronous IStdntClassSetting
 * client and requests the setting detail of one class. All of this runs inside the LoginCallback's
 * onSuccess, because the request needs the Session that exists only once login has completed. The
 * detail is printed by the registered callback rather than returned to the caller.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IStdntClassSetting;
import com.talrorel.api.stdnt.request.StdntClassSettingDetailRequest;
import com.talrorel.api.stdnt.response.StdntClassSettingDetailResponse;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

public class StdntClassSettingDemo extends BaseDemo {
	
	public static void main(String[] args) throws Exception {
		StdntClassSettingDemo demo = new StdntClassSettingDemo();
		demo.testDetail();
		
	}
	
	public void testDetail() throws BusException {
		authority(new LoginCallback() {
			@Override
			public void onSuccess(Session session) {
				try {
					// With async(true), updater.detail returns before any reply arrives. The reply
					// goes to the adapter registered under 'detail', the same name as the method
					// called below.
					IStdntClassSetting updater = new TalrorelServiceBuilder<IStdntClassSetting>(
							IStdntClassSetting.class)
							.handler(OkhttpHandler.instance())
							.async(true)
							.baseUrl("http://localhost:9191/talrorel_api_stdnt")
							.registerCallback(new OkhttpCallbackAdapter<StdntClassSettingDetailRequest, StdntClassSettingDetailResponse>(
									"detail") {

								@Override
								public void onSuccess(Call error,
										Response response,
										StdntClassSettingDetailResponse result) {
									System.out.println(result);
								}
							}).build();

					StdntClassSettingDetailRequest request = new StdntClassSettingDetailRequest();
					request.setSession(session);
					// Class 101056 is the one whose setting detail is requested, sent together
					// with the logged-in Session.
					request.setClassId(101056);

					updater.detail(request);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
	}
	
}
