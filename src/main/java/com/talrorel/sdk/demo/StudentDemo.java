/*
 * Chains three asynchronous calls by nesting each one in the previous call's success callback: a
 * handshake whose server reply is verified, a login that returns a Session, and then a user query
 * or a student edit. One client greeting and one session key are made per run and captured by the
 * nested callbacks. The greeting checks the server's reply. The key feeds the handshake code sent
 * at login, and is then stored on the returned Session as its md5 key before that Session is
 * attached to the follow-up request. Every builder in the class uses the same static handler.
 */
package com.talrorel.sdk.demo;

import okhttp3.Response;
import okhttp3.Call;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.IUser;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.api.stdnt.interfaces.IStudent;
import com.talrorel.api.stdnt.request.EditStudentRequest;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.Gender;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.async.callback.OkhttpCallbackAdapter;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

import java.util.Date;

public class StudentDemo {

	/**
	 * A single handler instance shared by every service client built in this class.
	 */
	public static final TalrorelHttpHandler handler = OkhttpHandler.instance();
	
	public static void main(String[] args) {
		StudentDemo.asyncQueryStudent();
	}
	
	/**
	 * Runs handshake, then login, then a query of the logged-in user as a Student. Each step
	 * starts only from the previous step's onSuccess, so this method returns before any response
	 * arrives.
	 */
	public static void asyncQueryStudent(){
		
		// clientGreeting is effectively final, which lets the anonymous callbacks below read it
		// when the handshake reply arrives.
		String clientGreeting = SecurityUtil.genClientGreeting();
		HandshakeRequest request = new HandshakeRequest();
		request.setGreeting(clientGreeting);
		// This key is used twice: in the handshake code at login and as the Session's md5 key
		// afterwards. Both uses must see this one value.
		final String sessionKey = SecurityUtil.genSessionKey();
		
		IHandshake handshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class)
			.handler(handler)
			.async(true)
			.registerCallback(new OkhttpCallbackAdapter<HandshakeRequest, HandshakeResponse>("hello"){
				@Override
				public void onSuccess(Call error, Response response,
						HandshakeResponse result) {
					String serverGreeting = result.getServerGreeting();
					// If verification fails, nothing further happens: no login is sent and nothing
					// is printed.
					boolean verifyServer = SecurityUtil.verifyServer(clientGreeting, serverGreeting, result.getServerSign());
					if(verifyServer){
						LoginRequest loginRequest = new LoginRequest();
						loginRequest.setAppSrc(AppSrc.STUDENT);
						// The handshake code combines the server's greeting with the local session
						// key, so it depends on this particular handshake's reply.
						loginRequest.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
						loginRequest.setMobile("13800000000");
						// The password sent is derived from the server greeting, not passed as
						// entered.
						loginRequest.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", serverGreeting));
						loginRequest.setDeviceID("123456");
						
						IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class)
								.handler(handler)
								.async(true)
								.registerCallback(new OkhttpCallbackAdapter<LoginRequest, Session>("login"){
									@Override
									public void onSuccess(Call error,
											Response response, Session result) {
										// The key is set before the Session is attached to the
										// query request below, so the query goes out with the md5
										// key already on the Session.
										result.setMd5key(sessionKey);
										IUser user = new TalrorelServiceBuilder<IUser>(IUser.class)
											.handler(handler)
											.async(true)
											.responseClz(Student.class)
											.baseUrl("http://localhost:8080/talrorel_api_common")
											.registerCallback(new OkhttpCallbackAdapter<QueryUserRequest, Student>("query"){
												@Override
												public void onSuccess(
														Call error,
														Response response,
														Student result) {
													System.out.println(result);
												}
											}).build();
										QueryUserRequest queryRequest = new QueryUserRequest();
										queryRequest.setSession(result);
										try {
											// Fires the query; the Student is printed by the
											// 'query' callback, not returned here.
											user.query(queryRequest);
										} catch (BusException e) {
											
										}
									}
								}).build();
						try {
							account.login(loginRequest);
						} catch (BusException e) {
							
						}
					}
				}
			}).build();
		
		try {
			// Starts the chain; every later step runs only when the handshake reply arrives.
			handshake.hello(request);
		} catch (BusException e) {
			
		}
	}
	
	/**
	 * Uses the same handshake and login chain as asyncQueryStudent, but the last step edits the
	 * student's profile through IStudent instead of querying the user.
	 */
	public static void asyncUpdateStudent(){
		String clientGreeting = SecurityUtil.genClientGreeting();
		HandshakeRequest request = new HandshakeRequest();
		request.setGreeting(clientGreeting);
		final String sessionKey = SecurityUtil.genSessionKey();
		
		IHandshake handshake = new TalrorelServiceBuilder<IHandshake>(IHandshake.class)
		.handler(handler)
		.async(true)
		.registerCallback(new OkhttpCallbackAdapter<HandshakeRequest, HandshakeResponse>("hello"){
			@Override
			public void onSuccess(Call error, Response response,
					HandshakeResponse result) {
				String serverGreeting = result.getServerGreeting();
				boolean verifyServer = SecurityUtil.verifyServer(clientGreeting, serverGreeting, result.getServerSign());
				if(verifyServer){
					LoginRequest loginRequest = new LoginRequest();
					loginRequest.setAppSrc(AppSrc.STUDENT);
					loginRequest.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
					loginRequest.setMobile("13800000000");
					loginRequest.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", serverGreeting));
					loginRequest.setDeviceID("abtca1");
					
					IAccount account = new TalrorelServiceBuilder<IAccount>(IAccount.class)
							.handler(handler)
							.async(true)
							.registerCallback(new OkhttpCallbackAdapter<LoginRequest, Session>("login"){
								@Override
								public void onSuccess(Call error,
										Response response, Session result) {
									
									IStudent student = new TalrorelServiceBuilder<IStudent>(IStudent.class)
										.handler(handler)
										.async(true)
										.baseUrl("http://192.168.1.162:9191/talrorel_api_stdnt")
										.registerCallback(new OkhttpCallbackAdapter<EditStudentRequest, Object>("edit"){

											@Override
											public void onSuccess(
													Call error,
													Response response,
													Object result) {
												System.out.println(result);
											}

										
										}).build();
									
									EditStudentRequest eRequest = new EditStudentRequest();
									// As in the query flow, the session key goes onto the Session
									// before the Session is attached to the request.
									result.setMd5key(sessionKey);
									eRequest.setSession(result);
									eRequest.setAvatar("avatar001");
									// Birthday is sent as epoch milliseconds, here set to the
									// current time.
									eRequest.setBirthday(new Date().getTime());
									eRequest.setGgrphyCd("150000");
									eRequest.setGndr(Gender.MALE);
									eRequest.setIndvdlSgntr("IS001");
									eRequest.setNicknm("002");
									eRequest.setQq("qq001");
									eRequest.setSchoolNm("snm001");
									eRequest.setStdntClass(1);
									eRequest.setWechat("wx001");
									eRequest.setStdntNo("sn001");


									try {
										student.edit(eRequest);
									} catch (BusException e) {
										
									} 
								}
							}).build();
					try {
						account.login(loginRequest);
					} catch (BusException e) {
						
					}
				}
			}
		}).build();
	
	try {
		handshake.hello(request);
	} catch (BusException e) {
		
	}
	}
}
