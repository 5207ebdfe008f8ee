/*
 * Runs the account flows, each of which first sends a handshake greeting, checks the server's
 * reply with SecurityUtil.verifyServer, and only then sends a login or register request. That
 * request's handshake code and password are derived from the server greeting. asyncLogin and
 * syncLogout chain their steps through callbacks registered on asynchronous proxies: the login is
 * sent from inside the handshake's onSuccess, and for syncLogout the logout is sent from inside
 * the login's onSuccess. syncRegister uses blocking proxies and returns the session directly.
 * Every proxy here is built with the one shared handler field.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.RegisterRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

public class AccountDemo {

	public static final String STUDENT = "http://localhost:9191/talrorel_api_stdnt";
	public static final String TEACHER = "http://localhost:9292/talrorel_api_tchr";

	/**
	 * Created once when the class loads and passed to every service builder in this class.
	 */
	public static final TalrorelHttpHandler handler = OkhttpHandler.instance();

	public static void main(String[] args) {
		// Requests auto-login through the fourth argument; the printed value is null when the
		// server signature fails to verify, since registration is then skipped.
		Session s = syncRegister("13800000001", "123456", "3742", true, AppSrc.STUDENT);
		System.out.println(s);
	}

	/**
	 * 异步登陆
	 */
	public static Session asyncLogin(final String mobile,final String pwd, final AppSrc appSrc) {

		// Final so the anonymous handshake callback can still compare it with the server's
		// greeting when the reply arrives.
		final String clientGreeting = SecurityUtil.genClientGreeting();
		// 1.握手
		HandshakeRequest handshakeRequest = new HandshakeRequest();
		handshakeRequest.setGreeting(clientGreeting);
		IHandshake handshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).async(true)
			.registerCallback(new OkhttpCallbackAdapter<HandshakeRequest, HandshakeResponse>("hello") {

			@Override
			public void onSuccess(Call e, Response res, HandshakeResponse bean) {
					String serverGreeting = bean.getServerGreeting();
					// When the signature does not verify, the callback does nothing more and no
					// login is sent.
					if (SecurityUtil.verifyServer(clientGreeting, serverGreeting, bean.getServerSign())) {
						// 2.登录
						final String sessionKey = SecurityUtil.genSessionKey();
						LoginRequest lr = new LoginRequest();
						lr.setAppSrc(appSrc);
						// The handshake code mixes this handshake's server greeting with a session
						// key generated locally here; that key is not stored anywhere afterwards
						// in this method.
						lr.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
						lr.setMobile(mobile);
						// The password is not sent as entered; it is combined with the server
						// greeting from this handshake.
						lr.setPassword(SecurityUtil.genClientPassword(pwd, serverGreeting));
						lr.setDeviceID("123");
						IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).async(true)
							.registerCallback(new OkhttpCallbackAdapter<LoginRequest, Session>("login") {

							@Override
							public void onSuccess(Call e, Response res, Session bean) {
 								System.out.println(bean);

							}
						}).build();
						try {
							// The login is asynchronous, so the session reaches only the onSuccess
							// above; a BusException from sending is ignored.
							account.login(lr);
						} catch (BusException ex) {
 						}
					}
			}
		}).build();
		try {
			// Starts the chain and returns before the reply arrives, so the method reaches its
			// return statement without waiting.
			handshake.hello(handshakeRequest);
		} catch (BusException e) {
		}
		// The session is delivered only to the login callback, which prints it; the caller of this
		// method always gets null.
		return null;
	}

	/**
	 * 异步登陆后注销
	 */
	public static void syncLogout(final String mobile,final String pwd, final AppSrc appSrc) {
		
		final String clientGreeting = SecurityUtil.genClientGreeting();
		// 1.握手
		HandshakeRequest handshakeRequest = new HandshakeRequest();
		handshakeRequest.setGreeting(clientGreeting);
		// Created before the handshake, unlike asyncLogin, so the nested login callback can later
		// put the same key on the session.
		final String sessionKey = SecurityUtil.genSessionKey();
		
		IHandshake handshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).async(true)
				.registerCallback(new OkhttpCallbackAdapter<HandshakeRequest, HandshakeResponse>("hello") {
					
					@Override
					public void onSuccess(Call e, Response res, HandshakeResponse bean) {
						String serverGreeting = bean.getServerGreeting();
						if (SecurityUtil.verifyServer(clientGreeting, serverGreeting, bean.getServerSign())) {
							// 2.登录
							LoginRequest lr = new LoginRequest();
							lr.setAppSrc(appSrc);
							lr.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
							lr.setMobile(mobile);
							lr.setPassword(SecurityUtil.genClientPassword(pwd, serverGreeting));
							lr.setDeviceID("device id 004");
							//回调处理,保存md5key后注销
							IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).async(true)
									.registerCallback(new OkhttpCallbackAdapter<LoginRequest, Session>("login") {
										
										@Override
										public void onSuccess(Call e, Response res, Session bean) {
											System.out.println(bean);
											// Stores the session key used in the handshake code on
											// the returned session, which the logout request then
											// carries.
											bean.setMd5key(sessionKey);
											// Built without async(true), like the proxies in
											// syncRegister whose calls return their results
											// directly; logout therefore runs inside the login
											// callback.
											IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).build();
											TalrorelRequest r = new TalrorelRequest();
											r.setSession(bean);
											try {
												account.logout(r);
											} catch (BusException e1) {
												// A logout failure is rethrown from the callback
												// thread; any other exception is reported as a
												// connection failure.
												throw new RuntimeException("注销失败", e1);
											} catch (Exception e1) {
												throw new RuntimeException("服务器连接失败", e1);
											}
										}
									}).build();
							try {
								account.login(lr);
							} catch (BusException ex) {
							}
						}
					}
				}).build();
		try {
			handshake.hello(handshakeRequest);
		} catch (BusException e) {
		}
	}
	
	/**
	 * 注册
	 */
	public static Session syncRegister(String mobile, String pwd, String validateCode, Boolean auto, AppSrc appSrc) {
		Session result = null;

		// 1.握手
		IHandshake handshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).build();
		HandshakeRequest handshakeRequest = new HandshakeRequest();

		String clientGreeting = SecurityUtil.genClientGreeting();
		handshakeRequest.setGreeting(clientGreeting);
		HandshakeResponse handshakeResponse = null;
		// A BusException is wrapped as a handshake error, and any other exception as a connection
		// failure; either way registration is never attempted.
		try {
			handshakeResponse = handshake.hello(handshakeRequest);
		} catch (BusException e1) {
			throw new RuntimeException("握手错误", e1);
		} catch (Exception e) {
			throw new RuntimeException("服务器连接失败", e);
		}

		// 2.注册
		String serverGreeting = handshakeResponse.getServerGreeting();
		// When verification fails the register step is skipped and the method returns null.
		if (SecurityUtil.verifyServer(clientGreeting, serverGreeting, handshakeResponse.getServerSign())) {
			RegisterRequest registerRequest = new RegisterRequest();
			registerRequest.setAppSrc(appSrc);
			// A fresh session key goes into the handshake code but, unlike in syncLogout, it is
			// not kept for later requests.
			registerRequest.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, SecurityUtil.genSessionKey()));
			registerRequest.setMobile(mobile);
			registerRequest.setPassword(SecurityUtil.genClientPassword(pwd, serverGreeting));
			registerRequest.setValidateCode(validateCode);
			registerRequest.setDeviceID("deviceID");
			registerRequest.setLogin(auto); // 自动登录

			IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).build();
			try {
				// The returned session becomes the method's result; a BusException means the
				// server refused the registration, and other exceptions are treated as connection
				// failures.
				result = account.register(registerRequest);
			} catch (BusException e) {
				throw new RuntimeException("注册失败", e);
			} catch (Exception e) {
				throw new RuntimeException("服务器连接失败", e);
			}
		}

		return result;
	}
}
