/*
 * Base class that gives each demo a logged-in session: authority starts a handshake, and its
 * callback calls login with the server's reply. hello generates the client greeting and a session
 * key, stores both on the HelloCallback and sends the greeting. The callback's onSuccess then
 * passes them back together with the response. login verifies the server signature and sends a
 * teacher login with fixed credentials. Subclasses change the target by overriding
 * getAuthorityBaseUrl.
 */
package com.talrorel.sdk.demo;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.demo.callback.HelloCallback;
import com.talrorel.sdk.demo.callback.LoginCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

public class BaseDemo {

	public void authority(final LoginCallback callback) throws BusException {
		// The LoginCallback is captured so it receives the session once the handshake callback
		// reaches login.
		hello(new HelloCallback() {
			
			@Override
			public void onSuccess(String clientGreeting, String sessionKey, HandshakeResponse response) {
				login(callback, response, clientGreeting, sessionKey);
			}
			
		});
	}
	
	public void hello(final HelloCallback callback) throws BusException {
		String clientGreeting = SecurityUtil.genClientGreeting();
		// The greeting and session key are stored on the callback before the request is sent, so
		// onSuccess can hand them back with the response.
		callback.clientGreeting(clientGreeting).sessionKey(SecurityUtil.genSessionKey());	
		HandshakeRequest request = new HandshakeRequest();
		request.setGreeting(clientGreeting);
		IHandshake handshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).baseUrl(getAuthorityBaseUrl()).handler(OkhttpHandler.instance()).async(true)
				.registerCallback(callback).build();
		handshake.hello(request);
	}
	
	public void login(LoginCallback callback, HandshakeResponse response, String clientGreeting, String sessionKey) {
		String serverGreeting = response.getServerGreeting();
		// When the signature fails the login is skipped, and the LoginCallback is never invoked.
		if (SecurityUtil.verifyServer(clientGreeting, serverGreeting, response.getServerSign())) {
			LoginRequest request = new LoginRequest();
			request.setAppSrc(AppSrc.TEACHER);
			// The session key generated in hello becomes part of the handshake code, and the same
			// key is later given to the callback.
			request.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
			request.setMobile("13800000002");
			request.setPassword(SecurityUtil.genClientPassword("123456", serverGreeting));
			request.setDeviceID("123456");
			//回调处理,保存token和md5key
			IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class).baseUrl(getAuthorityBaseUrl()).handler(OkhttpHandler.instance()).async(true)
					.registerCallback(callback).build();
			try {
				account.login(request);
			} catch (BusException e) {
 			}
			// The callback gets the session key after the login request has been handed to the
			// asynchronous proxy.
			callback.sessionKey(sessionKey);
		}
	}
	
	protected String getAuthorityBaseUrl() {
		String url = "http://localhost:8080/talrorel_api_common";
		return url;
	}
}
