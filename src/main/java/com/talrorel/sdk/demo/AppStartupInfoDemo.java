/*
 * Fetches the app start-up ad info without any handshake or login. asyncGetAdInfo builds an
 * asynchronous proxy, prints the request as JSON, and sends it with the teacher app source. The
 * registered callback prints the response as JSON and ignores any serialization error.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IAppStartupInfo;
import com.talrorel.api.common.request.GetAdInfoRequest;
import com.talrorel.api.common.response.GetAdInfoResponse;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;

import org.codehaus.jackson.map.ObjectMapper;

public class AppStartupInfoDemo {
	
	public static final TalrorelHttpHandler handler = OkhttpHandler.instance();
	
	/**
	 * One Jackson mapper, used both by the main thread and by the response callback.
	 */
	private static ObjectMapper om = new ObjectMapper();
	
	public static void main(String[] args) throws Exception {
		asyncGetAdInfo();
	}
	
	public static void asyncGetAdInfo() throws Exception {
		IAppStartupInfo appStartupInfo = new TalrorelServiceBuilder<IAppStartupInfo>(IAppStartupInfo.class).handler(handler).async(true).baseUrl("http://localhost:8080/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<GetAdInfoRequest, GetAdInfoResponse>("getAdInfo") {

					@Override
					public void onSuccess(Call error, Response resp, GetAdInfoResponse t) {
						try {
							// Serialization failures in the callback are caught and dropped, so
							// nothing is printed for them.
							System.out.println(om.writeValueAsString(t));
						} catch (Exception ex) {
						}
					}
				}).build();
		GetAdInfoRequest request = new GetAdInfoRequest();
 		request.setAppSrc(AppSrc.TEACHER);
		// Prints the request body as JSON before sending; a serialization error here propagates
		// out of main.
		System.out.println(om.writeValueAsString(request));
		appStartupInfo.getAdInfo(request);
	}
}
