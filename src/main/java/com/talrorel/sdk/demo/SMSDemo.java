/*
 * Static helpers that call the account and SMS services directly, without the BaseDemo authority
 * flow. The reset, register and login helpers share one sequence. They send a fresh client
 * greeting to IHandshake.hello and check the server's greeting and signature with
 * SecurityUtil.verifyServer. Only if that check passes do they derive a session key, a handshake
 * code and a password transformed with the server greeting, then call the account service. The two
 * SMS helpers instead build asynchronous ISendSmsClient clients whose callbacks print an integer.
 * Every client shares the one static handler, and main runs only the share SMS sender.
 */
package com.talrorel.sdk.demo;

import okhttp3.Call;
import okhttp3.Response;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IAccountPassword;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.RegisterRequest;
import com.talrorel.api.common.request.ResetPwdRequest;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.OauthType;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

public class SMSDemo {
	public static final String STUDENT = "http://localhost:9191/talrorel_api_stdnt";
	public static final String TEACHER = "http://localhost:9292/talrorel_api_tchr";
	/**
	 * Single HTTP handler reused by every client built in this class.
	 */
	public static final TalrorelHttpHandler handler = OkhttpHandler.instance();
	public static void main(String[] args) throws Exception {
		asyncSendShareSMS();
	}
	/**
	 * Resets a password through IAccountPassword and does nothing further when the server check
	 * fails. Business errors and connection failures both surface as RuntimeException, so callers
	 * handle no checked exception.
	 */
	public static void syncResetPwd(String mobile, String pwd, String valCode , Boolean login, AppSrc src) {
		IHandshake iHandshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).build();
		HandshakeRequest hs = new HandshakeRequest();
		String clientGreeting = SecurityUtil.genClientGreeting();
		hs.setGreeting(clientGreeting);
		HandshakeResponse hr = null;
		try {
			// BusException is caught before the general Exception, so business rejections get a
			// different message from connection failures. Both are rethrown as RuntimeException
			// with the cause kept.
			hr = iHandshake.hello(hs);
		} catch (BusException e) {
			throw new RuntimeException("握手错误", e);
		} catch (Exception e) {
			throw new RuntimeException("服务器连接失败", e);
		}
		
		String serverGreeting = hr.getServerGreeting();
		// The client greeting passed here must be the same one sent in the handshake, because
		// verification checks the server's greeting and signature against it.
		if(SecurityUtil.verifyServer(clientGreeting, serverGreeting, hr.getServerSign())) {
			ResetPwdRequest request = new ResetPwdRequest();
			request.setAppSrc(src);
			String sessionKey = SecurityUtil.genSessionKey();
			// The handshake code combines the server greeting with a session key generated fresh
			// for this call; the key is not stored anywhere.
			String handshakeCode = SecurityUtil.genHandshakeCode(serverGreeting, sessionKey);
			request.setHandshakeCode(handshakeCode);
			request.setMobile(mobile);
			request.setDeviceID("deviceID");
			// The raw password is not placed in the request; it is first transformed with this
			// handshake's server greeting.
			request.setPassword(SecurityUtil.genClientPassword(pwd, serverGreeting));
			request.setValidateCode(valCode);
			IAccountPassword ip = new TalrorelServiceBuilder<IAccountPassword>(IAccountPassword.class).handler(handler).build();
			try {
				ip.reset(request);
			} catch (BusException e) {
				throw new RuntimeException("重置密码失败", e);
			} catch (Exception e) {
				throw new RuntimeException("服务器连接失败", e);
			}
		}
	}

	/**
	 * Registers an account and returns the Session from IAccount.register, or null when server
	 * verification fails. The login flag is copied into the request unchanged.
	 */
	public static Session syncRegister(String mobile, String pwd, String valCode , Boolean login, AppSrc src) {
		IHandshake iHandshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).build();
		HandshakeRequest hs = new HandshakeRequest();
		String clientGreeting = SecurityUtil.genClientGreeting();
		hs.setGreeting(clientGreeting);
		HandshakeResponse hr = null;
		try {
			hr = iHandshake.hello(hs);
		} catch (BusException e) {
			throw new RuntimeException("握手错误", e);
		} catch (Exception e) {
			throw new RuntimeException("服务器连接失败", e);
		}
		
		String serverGreeting = hr.getServerGreeting();
		if(SecurityUtil.verifyServer(clientGreeting, serverGreeting, hr.getServerSign())) {
			RegisterRequest request = new RegisterRequest();
			request.setAppSrc(src);
			String sessionKey = SecurityUtil.genSessionKey();
			String handshakeCode = SecurityUtil.genHandshakeCode(serverGreeting, sessionKey);
			request.setHandshakeCode(handshakeCode);
			request.setMobile(mobile);
			request.setPassword(SecurityUtil.genClientPassword(pwd, serverGreeting));
			request.setValidateCode(valCode);
			request.setDeviceID("deviceID");
			request.setLogin(login);
			IAccount ip = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).build();
			try {
				return ip.register(request);
			} catch (BusException e) {
				throw new RuntimeException("注册失败", e);
			} catch (Exception e) {
				throw new RuntimeException("服务器连接失败", e);
			}
		}
		// Reached only when verifyServer returns false.
		return null;
	}

	/**
	 * Sends a text SMS asynchronously for the teacher app source, op type 5 and the WX oauth type.
	 * The integer result is seen only by the callback.
	 */
	private static void asyncSendSMS() {
		ISendSmsClient sms = new TalrorelServiceBuilder<ISendSmsClient>(ISendSmsClient.class)
				.handler(handler)
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<SendSmsRequest, Integer>("sendTextSMS") {

					@Override
					public void onSuccess(Call call, Response response, Integer result) {
						System.out.println(result);
					}
				})
				.build();
		SendSmsRequest req = new SendSmsRequest();
		req.setAppSrc(AppSrc.TEACHER.getCode());
		req.setMobile("13800000000");
		req.setOpType(5);
		req.setOauthType(OauthType.WX);

		// A BusException here is caught without output, so the printed callback result is the only
		// visible outcome.
		try {
			sms.sendTextSMS(req);
		} catch (BusException e) {
		}
	}
	
	/**
	 * Same client setup as asyncSendSMS, but it calls sendShareSMS with only the app source and
	 * mobile set.
	 */
	private static void asyncSendShareSMS() {
		ISendSmsClient sms = new TalrorelServiceBuilder<ISendSmsClient>(ISendSmsClient.class)
				.handler(handler)
				.async(true)
				.baseUrl("http://192.168.1.10:7089/talrorel_api_common")
				.registerCallback(new OkhttpCallbackAdapter<SendSmsRequest, Integer>("sendShareSMS") {

					@Override
					public void onSuccess(Call call, Response response, Integer result) {
						System.out.println(result);
					}
				})
				.build();
		SendSmsRequest req = new SendSmsRequest();
		req.setAppSrc(AppSrc.TEACHER.getCode());
		req.setMobile("13800000000");

		try {
			sms.sendShareSMS(req);
		} catch (BusException e) {
		}
	}

	/**
	 * Logs in through IAccount.login after the same handshake and verification steps. Returns the
	 * Session, or null if the server signature check fails.
	 */
	public static Session syncLogin(String mobile, String pwd, AppSrc src) {
		IHandshake iHandshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class).handler(handler).build();
		HandshakeRequest hs = new HandshakeRequest();
		String clientGreeting = SecurityUtil.genClientGreeting();
		hs.setGreeting(clientGreeting);
		HandshakeResponse hr = null;
		try {
			hr = iHandshake.hello(hs);
		} catch (BusException e) {
			throw new RuntimeException("握手错误", e);
		} catch (Exception e) {
			throw new RuntimeException("服务器连接失败", e);
		}
		
		String serverGreeting = hr.getServerGreeting();
		if(SecurityUtil.verifyServer(clientGreeting, serverGreeting, hr.getServerSign())) {
			LoginRequest req = new LoginRequest();
			req.setAppSrc(src);
			String sessionKey = SecurityUtil.genSessionKey();
			String handshakeCode = SecurityUtil.genHandshakeCode(serverGreeting, sessionKey);
			req.setHandshakeCode(handshakeCode);
			req.setMobile(mobile);
			req.setDeviceID("deviceID");
			req.setPassword(SecurityUtil.genClientPassword(pwd, serverGreeting));
			IAccount ia = new TalrorelServiceBuilder<IAccount>(IAccount.class).handler(handler).build();
			try {
				return ia.login(req);
			} catch (BusException e) {
				throw new RuntimeException("登录失败", e);
			} catch (Exception e) {
				throw new RuntimeException("服务器连接失败", e);
			}
		}
		// Reached only when verifyServer rejects the server's greeting and signature.
		return null;
	}
}
