/*
 * Sends one teacher-side request that changes a class period's start and end times, using a
 * Session handed over by authority. main builds the demo and calls test, which passes authority a
 * LoginCallback. Only from that callback's onSuccess does run build an asynchronous
 * IModifyClassPeriodTime client and send the request with the Session. Any exception thrown inside
 * run is printed rather than propagated, so test returns normally.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.response.Session;
import com.talrorel.api.tchr.interfaces.IModifyClassPeriodTime;
import com.talrorel.api.tchr.request.ModifyClassPeriodTimeRequest;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import java.util.Date;

public class ModifyClassPeriodTimeDemo extends BaseDemo{

	public static void main(String[] args) throws Exception {
		ModifyClassPeriodTimeDemo m = new ModifyClassPeriodTimeDemo();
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
	  * Overrides the base class hook with the common API service root, which differs from the
	  * teacher service that run targets.
	  */
	 @Override
	protected String getAuthorityBaseUrl() {
		return "http://192.168.1.10:7089/talrorel_api_common";
	}
	
	public void run(Session session) throws Exception {
		IModifyClassPeriodTime imctp = 
				new TalrorelServiceBuilder<IModifyClassPeriodTime>(IModifyClassPeriodTime.class)
				.handler(OkhttpHandler.instance())
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_tchr")
				.registerCallback(new OkhttpCallbackAdapter<ModifyClassPeriodTimeRequest, Object>("run") {
					// Empty success handler, so the result of the asynchronous call is discarded.
					@Override
					public void onSuccess(Call call, Response response, Object result) {
						
					}
				}).build();
		ModifyClassPeriodTimeRequest req = new ModifyClassPeriodTimeRequest();
		req.setSession(session);
		req.setClassPeriodId(1);
		// Times are epoch milliseconds: start is now plus 60000 (one minute) and end is now plus
		// 3600000 (one hour), so the sample period spans 59 minutes. Each line reads the clock
		// separately, so the two bases can differ by a few milliseconds.
		req.setStartTm(new Date().getTime() + 60000L);
		req.setEndTm(new Date().getTime() + 3600000L);
		imctp.run(req);
	}
	 
	 
}
