/*
 * Wraps each server call the student app makes in one method. Each method builds a new typed
 * service proxy around the shared HTTP handler, fills a request object, and fires it
 * asynchronously; the reply goes to the JacksonCallback the caller supplied. The account calls
 * that carry a secret (register, login, resetPassword, registerThirdParty, loginThirdParty) first
 * run a handshake: hello sends a client greeting, verifyServer checks the returned server greeting
 * and signature, and only then is the real request built, with its handshake code and password or
 * token derived from the server greeting. Most other calls send the Session the caller already
 * holds. Where a method catches BusException from the send, it usually shows a short Toast instead
 * of reaching the callback.
 */
package com.talrorel.student.account;

import static com.talrorel.sdk.utils.SecurityUtil.genAndroidClientPassword;
import static com.talrorel.sdk.utils.SecurityUtil.genAndroidHandshakeCode;
import static com.talrorel.sdk.utils.SecurityUtil.genClientGreeting;
import static com.talrorel.sdk.utils.SecurityUtil.verifyServer;
import static com.talrorel.sdk.utils.SecurityUtil.wrapAndroidAccessToken;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IAccountPassword;
import com.talrorel.api.common.interfaces.IAidToolFav;
import com.talrorel.api.common.interfaces.IAidToolShare;
import com.talrorel.api.common.interfaces.IAppStartupInfo;
import com.talrorel.api.common.interfaces.IClass;
import com.talrorel.api.common.interfaces.IClassNotice;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.IQuestion;
import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.interfaces.IThirdPartyAccount;
import com.talrorel.api.common.interfaces.ITypicalFaq;
import com.talrorel.api.common.interfaces.IUpgradeInfo;
import com.talrorel.api.common.interfaces.IUser;
import com.talrorel.api.common.interfaces.IWaterMarkImage;
import com.talrorel.api.common.request.AidToolFavRequest;
import com.talrorel.api.common.request.AidToolShareRequest;
import com.talrorel.api.common.request.CheckinRequest;
import com.talrorel.api.common.request.ClassNoticeRequest;
import com.talrorel.api.common.request.ClassPeriodListRequest;
import com.talrorel.api.common.request.ConditionSbjctListRequest;
import com.talrorel.api.common.request.GetAdInfoRequest;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.request.QuestionDetailRequest;
import com.talrorel.api.common.request.QuestionListRequest;
import com.talrorel.api.common.request.RegisterRequest;
import com.talrorel.api.common.request.ResetPwdRequest;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.request.ShareClassRequest;
import com.talrorel.api.common.request.ThirdPartyLoginRequest;
import com.talrorel.api.common.request.ThirdPartyRegisterRequest;
import com.talrorel.api.common.request.TypicalFaqDetailRequest;
import com.talrorel.api.common.request.TypicalFaqListSharedRequest;
import com.talrorel.api.common.request.UpgradeInfoRequest;
import com.talrorel.api.common.request.WaterMarkRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.api.stdnt.interfaces.IConditionSbjct;
import com.talrorel.api.stdnt.interfaces.IContractsAddable;
import com.talrorel.api.stdnt.interfaces.IFavoriteTypicalFaq;
import com.talrorel.api.stdnt.interfaces.IStdntClass;
import com.talrorel.api.stdnt.interfaces.IStdntClassPeriod;
import com.talrorel.api.stdnt.interfaces.IStdntClassSetting;
import com.talrorel.api.stdnt.interfaces.IToAsk;
import com.talrorel.api.stdnt.interfaces.ITypicalFaqListFavorited;
import com.talrorel.api.stdnt.request.CancelFavoriteTypicalFaqRequest;
import com.talrorel.api.stdnt.request.ContractsAddableTchrListRequest;
import com.talrorel.api.stdnt.request.FavoriteTypicalFaqRequest;
import com.talrorel.api.stdnt.request.StdntClassDetailRequest;
import com.talrorel.api.stdnt.request.StdntClassSettingDetailRequest;
import com.talrorel.api.stdnt.request.StdntQuitClassRequest;
import com.talrorel.api.stdnt.request.ToAskRequest;
import com.talrorel.api.stdnt.request.TypicalFaqListFavoritedRequest;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.common.enums.OauthType;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.handler.http.TalrorelHttpHandler;
import com.talrorel.student.R;
import com.talrorel.student.network.ApiError;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.statistics.device.DeviceUtil;

/**
 * 服务接口调用管理
 * 
 */
public class AccountManager {
	/**
	 * Connection options shared by every instance, built once in the static block below and handed
	 * to HttpUtilsHandler when the singleton's handler field is initialised.
	 */
	public static final TalrorelHttpHandler.Option httpOption;

	static {
		httpOption = new TalrorelHttpHandler.Option();
		// Caps pooled idle connections at 10. This runs during class initialisation, so the option
		// is complete before InstanceHolder creates the first instance and the handler field reads
		// it.
		httpOption.maxIdleConnections = 10;
	}

	/**
	 * One handler reused by every proxy this class builds, so all calls share its connection pool;
	 * obtained with httpOption, which the static block has already configured.
	 */
	TalrorelHttpHandler httpHandler = HttpUtilsHandler.getInstance(httpOption);
	/**
	 * Application context used for Toasts and string lookups, so the long-lived singleton keeps no
	 * Activity alive. StudentApplication must already report a current application when
	 * getInstance is first called, because that first call runs this initialiser.
	 */
	private Context appContext = StudentApplication.getCurrentApplication().getApplicationContext();

	/**
	 * Holder idiom: the JVM initialises this nested class only on its first use inside
	 * getInstance, which makes creation lazy and thread-safe without explicit locking.
	 */
	private static class InstanceHolder {
		public static final AccountManager instance = new AccountManager();
	}

	/**
	 * 静态内部类持有的单例
	 * 
	 * @return
	 */
	public static final AccountManager getInstance() {
		// The first call loads InstanceHolder and constructs the manager; every later call returns
		// that same object.
		return InstanceHolder.instance;
	}

	/**
	 * 注册
	 * 
	 * @param securityCode
	 * @param mobile
	 *            手机号
	 * @param validateCode
	 *            验证码
	 * @param raw_password
	 *            密码
	 * @param isLogin
	 * @param callback
	 */
	public void register(final String securityCode, final String mobile, final String validateCode, final String raw_password,
			final Boolean isLogin, final JacksonCallback callback) {
		// A new greeting is generated on each call and captured by the callback below, so the
		// value checked against the server's signature is exactly the one sent in hello.
		final String genClientGreeting = genClientGreeting();

		// The handshake proxy gets its own internal callback. The caller's callback is attached
		// only to the later register proxy, so it never sees the hello reply.
		IHandshake handShakeService = new TalrorelServiceBuilder<>(IHandshake.class)
				.handler(httpHandler).baseUrl("https://api.service.example/api_common").async(true)
				.registerCallback(new JacksonCallback("hello", appContext) {

					@Override
					public void onResponse(Object response, int apiCode) {
						// Assumes the hello reply is deserialised into a HandshakeResponse; any
						// other type would throw ClassCastException here.
						HandshakeResponse x = (HandshakeResponse) response;

						handleHandshake(x, apiCode);
					}

					public void handleHandshake(HandshakeResponse response, int apiCode) {

						try {
							String serverGreeting = response.getServerGreeting();
							// If the server's signature over the two greetings does not verify,
							// the flow stops at a Toast and the caller's callback is not called
							// for this attempt.
							if (!verifyServer(genClientGreeting, serverGreeting, response.getServerSign())) {
								Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
							} else {
								RegisterRequest registerRequest = new RegisterRequest();
								registerRequest.setAppSrc(AppSrc.STUDENT);
								// The handshake code combines the server greeting with the
								// caller's securityCode, which ties this request to the handshake
								// just completed.
								registerRequest.setHandshakeCode(genAndroidHandshakeCode(serverGreeting, securityCode));
								registerRequest.setMobile(mobile);
								// Device id is read from DeviceUtil when the reply arrives, not
								// when register was called.
								registerRequest.setDeviceID(DeviceUtil.getM_cDeviceInfo().getM_strDeviceId());
								registerRequest.setValidateCode(validateCode);
								registerRequest.setLogin(isLogin);
								// The raw password is not sent. genAndroidClientPassword mixes it
								// with the server greeting, so the value sent differs on every
								// handshake.
								registerRequest.setPassword(genAndroidClientPassword(raw_password, serverGreeting));

								// Built inside the handshake reply, so registration is only sent
								// after verification succeeds; the caller's callback receives the
								// register result.
								IAccount accountService = new TalrorelServiceBuilder<>(IAccount.class)
										.handler(httpHandler).async(true).baseUrl("https://api.service.example/api_common")
										.registerCallback(callback).build();

								accountService.register(registerRequest);
							}
						} catch (BusException e) {
							// A BusException raised while deriving codes or sending register shows
							// the server's result message, not the generic network text.
							Toast.makeText(appContext, e.getResultMsg(), Toast.LENGTH_SHORT).show();
						}

					}

				}).build();

		// Sent only after the handshake service is fully built, so the reply cannot arrive before
		// its callback is registered.
		HandshakeRequest handShakeRequest = new HandshakeRequest();
		handShakeRequest.setGreeting(genClientGreeting);

		try {
			// Returns right away because the proxy is async; the register step happens later,
			// inside handleHandshake.
			handShakeService.hello(handShakeRequest);
		} catch (BusException e) {
			// A synchronous failure to send hello shows the generic disconnect message, and
			// neither callback runs.
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 发送验证码
	 * 
	 * @param mobile
	 * @param isVioce
	 * @param opType
	 * @param isQQ 微信或qq registerType
	 */
	public void requestAuthCode(String mobile, final boolean isVioce, final int opType, final boolean isQQ) {
		// The callback label follows isVioce so it matches the method chosen below: sendVoiceSMS
		// when true, sendTextSMS otherwise.
		ISendSmsClient sendSmsService = new TalrorelServiceBuilder<>(ISendSmsClient.class)
				.baseUrl("http://api.service.example/api_common").handler(httpHandler).async(true)
				.registerCallback(new JacksonCallback(!isVioce ? "sendTextSMS" : "sendVoiceSMS", appContext) {

					// This method takes no caller callback, so the Integer reply ends up in
					// handleSmsResponse below.
					@Override
					public void onResponse(Object response, int apiCode) {
						// handling code of response
						Integer x = (Integer) response;
						handleSmsResponse(x, apiCode);
					}

					public void handleSmsResponse(Integer response, int apiCode) {
					}

				}).build();

		SendSmsRequest sendSmsRequest = new SendSmsRequest();
		// Here the app source is sent as the enum's code, whereas the other requests in this class
		// pass the AppSrc value itself.
		sendSmsRequest.setAppSrc(AppSrc.STUDENT.getCode());
		sendSmsRequest.setMobile(mobile);
		sendSmsRequest.setOpType(opType);
		// The OAuth type is set only when opType is 5, and then it is QQ if isQQ and WX otherwise;
		// for any other opType the field is left unset.
		if (opType == 5) {
			if (isQQ)
				sendSmsRequest.setOauthType(OauthType.QQ);
			else
				sendSmsRequest.setOauthType(OauthType.WX);
		}
		try {
			// isVioce chooses the endpoint. The request object is the same either way.
			if (isVioce) {
				sendSmsService.sendVoiceSMS(sendSmsRequest);
			} else {
				sendSmsService.sendTextSMS(sendSmsRequest);
			}
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 握手后登录
	 * 
	 * @param securityCode
	 * @param mobile
	 * @param raw_password
	 * @param appSrc
	 * @param callback
	 * @param progressDialog
	 */
	public void login(final String securityCode, final String mobile, final String raw_password, final AppSrc appSrc, final JacksonCallback callback,
			final ProgressDialog progressDialog) {
		// Same handshake-then-request flow as register. The greeting is captured for verification,
		// and the login request is sent only after the server proves itself.
		final String genClientGreeting = genClientGreeting();

		IHandshake handShakeService = new TalrorelServiceBuilder<>(IHandshake.class)
				.baseUrl("https://api.service.example/api_common").handler(httpHandler).async(true)
				.registerCallback(new JacksonCallback("hello", appContext) {

					@Override
					public void onResponse(Object response, int apiCode) {
						// handling code of response
						HandshakeResponse x = (HandshakeResponse) response;

						// The actual login is not sent until this handler runs, which is after the
						// async hello reply arrives.
						handleHandshake(x, apiCode);

					}

					public void handleHandshake(HandshakeResponse response, int apiCode) {

						try {
							String serverGreeting = response.getServerGreeting();
							if (!verifyServer(genClientGreeting, serverGreeting, response.getServerSign())) {
								Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
							} else {
								LoginRequest loginRequest = new LoginRequest();
								// Unlike register, the app source comes from the caller rather
								// than being fixed to STUDENT.
								loginRequest.setAppSrc(appSrc);
								loginRequest.setHandshakeCode(genAndroidHandshakeCode(serverGreeting, securityCode));
								loginRequest.setMobile(mobile);
								loginRequest.setDeviceID(DeviceUtil.getM_cDeviceInfo().getM_strDeviceId());

								// The password is derived from the server greeting, as in
								// register, so a captured value belongs to one handshake only.
								loginRequest.setPassword(genAndroidClientPassword(raw_password, serverGreeting));

								// The caller's callback is attached here, so it receives the login
								// result and not the handshake reply.
								IAccount accountService = new TalrorelServiceBuilder<>(IAccount.class)
										.baseUrl("https://api.service.example/api_common").handler(httpHandler).async(true)
										.registerCallback(callback).build();

								accountService.login(loginRequest);
							}
						} catch (BusException e) {
							Toast.makeText(appContext, e.getResultMsg(), Toast.LENGTH_SHORT).show();
						}

					}

					// Runs when the hello call itself fails. The default handling runs first, then
					// the optional progress dialog is closed so the screen is not left blocked.
					@Override
					public void onError(ApiError apiError, Exception exception, int apiCode) {
						super.onError(apiError, exception, apiCode);
						// progressDialog may be null, and then only the default error handling
						// applies.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}

				}).build();

		HandshakeRequest handShakeRequest = new HandshakeRequest();
		handShakeRequest.setGreeting(genClientGreeting);

		try {
			handShakeService.hello(handShakeRequest);
		} catch (BusException e) {
			// Unlike register, a synchronous hello failure here shows the exception's own result
			// message.
			Toast.makeText(appContext, e.getResultMsg(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Resets a password through the same handshake: greeting, server verification, then a
	 * ResetPwdRequest sent through IAccountPassword.reset, with the caller's callback receiving
	 * the reset result.
	 */
	public void resetPassword(final String securityCode, final String mobile, final String raw_password, final String validateCode,
			final AppSrc appSrc, final JacksonCallback callback) {
		final String genClientGreeting = genClientGreeting();

		IHandshake handShakeService = new TalrorelServiceBuilder<>(IHandshake.class)
				.baseUrl("https://api.service.example/api_common").handler(httpHandler).async(true)
				.registerCallback(new JacksonCallback("hello", appContext) {

					@Override
					public void onResponse(Object response, int apiCode) {
						// handling code of response
						HandshakeResponse x = (HandshakeResponse) response;

						handleHandshake(x, apiCode);

					}

					public void handleHandshake(HandshakeResponse response, int apiCode) {

						try {
							String serverGreeting = response.getServerGreeting();
							if (!verifyServer(genClientGreeting, serverGreeting, response.getServerSign())) {
								Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
							} else {
								// Built only after verifyServer accepts the reply, so the new
								// password is never sent without a verified handshake.
								ResetPwdRequest resetRequest = new ResetPwdRequest();
								resetRequest.setAppSrc(appSrc);
								resetRequest.setHandshakeCode(genAndroidHandshakeCode(serverGreeting, securityCode));
								resetRequest.setMobile(mobile);

								// The new password is derived from the server greeting before
								// sending, in the same way login does it.
								resetRequest.setPassword(genAndroidClientPassword(raw_password, serverGreeting));
								resetRequest.setValidateCode(validateCode);

								IAccountPassword accountService = new TalrorelServiceBuilder<>(IAccountPassword.class)
										.baseUrl("https://api.service.example/api_common").handler(httpHandler).async(true)
										.registerCallback(callback).build();

								// The request carries the validateCode the user entered, alongside
								// the derived password and handshake code.
								accountService.reset(resetRequest);
							}
						} catch (BusException e) {
							Toast.makeText(appContext, e.getResultMsg(), Toast.LENGTH_SHORT).show();
						}

					}

				}).build();

		HandshakeRequest handShakeRequest = new HandshakeRequest();
		handShakeRequest.setGreeting(genClientGreeting);

		try {
			handShakeService.hello(handShakeRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 查询用户
	 * 
	 * @param session
	 * @param mobile
	 * @param role
	 * @param callback
	 */
	public void queryUser(Session session, String mobile, TalrorelRole role, JacksonCallback callback) {

		// Looks a user up by mobile and role within the given session. No handshake is used
		// because the session already authenticates the call.
		QueryUserRequest queryUserRequest = new QueryUserRequest();
		queryUserRequest.setSession(session);
		queryUserRequest.setMobile(mobile);
		queryUserRequest.setRole(role);

		// The only proxy in this class that names a response class; the reply is deserialised as
		// Student before it reaches the callback.
		IUser queryUserService = new TalrorelServiceBuilder<>(IUser.class)
				.baseUrl("http://api.service.example/api_common").handler(httpHandler).async(true).responseClz(Student.class)
				.registerCallback(callback).build();

		try {
			queryUserService.query(queryUserRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Registers through a QQ or WX account, using the same handshake flow and sending a
	 * ThirdPartyRegisterRequest built from the caller's openId, token, mobile and validate code.
	 */
	public void registerThirdParty(final String securityCode, final String openId, final String accessToken, final String mobile,
			final String validateCode, boolean isQQ, final JacksonCallback callback) {
		final String genClientGreeting = genClientGreeting();
		// This will call hello server first.

		HandshakeRequest handShakeRequest = new HandshakeRequest();
		handShakeRequest.setGreeting(genClientGreeting);

		IHandshake handshakeRequest = new TalrorelServiceBuilder<>(IHandshake.class)
				.baseUrl("https://api.service.example/api_common").handler(httpHandler).async(true)
				.registerCallback(new JacksonCallback("hello", appContext) {

					@Override
					public void onResponse(Object response, int apiCode) {
						// handling code of response
						HandshakeResponse x = (HandshakeResponse) response;

						// The third-party register request is built only once this async reply
						// arrives.
						handleHandshake(x, apiCode);
					}

					public void handleHandshake(HandshakeResponse response, int apiCode) {

						String serverGreeting = response.getServerGreeting();
						// This version has no else branch: when verification fails, no Toast is
						// shown and the caller's callback is not reached.
						if (verifyServer(genClientGreeting, serverGreeting, response.getServerSign())) {
							ThirdPartyRegisterRequest registerReq = new ThirdPartyRegisterRequest();
							registerReq.setDeviceID(DeviceUtil.getM_cDeviceInfo().getM_strDeviceId());
							registerReq.setHandshakeCode(genAndroidHandshakeCode(serverGreeting, securityCode));
							registerReq.setOpenID(openId);
							// The third-party access token is wrapped with the server greeting,
							// just as passwords are, so the raw token is not sent as is.
							registerReq.setAccessToken(wrapAndroidAccessToken(accessToken, serverGreeting));
							// isQQ chooses the provider: true gives QQ, false gives WX.
							registerReq.setOauthType(isQQ ? OauthType.QQ : OauthType.WX);
							registerReq.setMobile(mobile);
							registerReq.setValidateCode(validateCode);
							// The login flag is always true here, whereas register lets the caller
							// choose it.
							registerReq.setLogin(true);

							IThirdPartyAccount thirdPartyAccountService = new TalrorelServiceBuilder<>(IThirdPartyAccount.class).handler(httpHandler)
									.baseUrl("https://api.service.example/api_common").async(true).registerCallback(callback).build();

							try {
								// Only this send is guarded. A BusException from the code
								// derivation above is not caught inside the callback.
								thirdPartyAccountService._3rdpRegister(registerReq);
							} catch (BusException e) {
								Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error),
										Toast.LENGTH_SHORT).show();
							}
						}

					}

				}).build();

		try {
			// Starts the handshake; the register call follows asynchronously from handleHandshake.
			handshakeRequest.hello(handShakeRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Logs in with a QQ or WX identity: a handshake first, then a ThirdPartyLoginRequest sent
	 * through _3rdpLogin to the caller's callback.
	 */
	public void loginThirdParty(final String securityCode, final String openId, final String accessToken, boolean isQQ,
			final JacksonCallback callback) {

		final String genClientGreeting = genClientGreeting();
		// This will call hello server first.

		HandshakeRequest handShakeRequest = new HandshakeRequest();

		// The greeting is stored in the request before the service is built; the same captured
		// string is used by verifyServer later.
		handShakeRequest.setGreeting(genClientGreeting);
		IHandshake helloService = new TalrorelServiceBuilder<>(IHandshake.class)
				.handler(httpHandler).baseUrl("https://api.service.example/api_common").async(true)
				.registerCallback(new JacksonCallback("hello", appContext) {
					@Override
					public void onResponse(Object response, int apiCode) {
						// handling code of response
						HandshakeResponse x = (HandshakeResponse) response;

						handleHandshake(x, apiCode);
					}

					public void handleHandshake(HandshakeResponse response, int apiCode) {

						String serverGreeting = response.getServerGreeting();
						// As in registerThirdParty, a failed verification ends the flow with no
						// message and no callback.
						if (verifyServer(genClientGreeting, serverGreeting, response.getServerSign())) {
							ThirdPartyLoginRequest loginReq = new ThirdPartyLoginRequest();
							loginReq.setDeviceID(DeviceUtil.getM_cDeviceInfo().getM_strDeviceId());
							loginReq.setHandshakeCode(genAndroidHandshakeCode(serverGreeting, securityCode));
							loginReq.setOpenID(openId);
							// The token is wrapped with this handshake's server greeting before
							// sending.
							loginReq.setAccessToken(wrapAndroidAccessToken(accessToken, serverGreeting));
							loginReq.setOauthType(isQQ ? OauthType.QQ : OauthType.WX);

							IThirdPartyAccount thirdPartyAccountService = new TalrorelServiceBuilder<>(IThirdPartyAccount.class).handler(httpHandler)
									.baseUrl("https://api.service.example/api_common").async(true).registerCallback(callback).build();

							try {
								// Only this send is guarded; a failure here shows the generic
								// disconnect message.
								thirdPartyAccountService._3rdpLogin(loginReq);
							} catch (BusException e) {
								Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error),
										Toast.LENGTH_SHORT).show();
							}
						}

					}

				}).build();

		try {
			helloService.hello(handShakeRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Ends the given session. No handshake is needed; the request carries only the session.
	 */
	public void logout(final Session session, JacksonCallback callback) {

		IAccount accountService = new TalrorelServiceBuilder<>(IAccount.class)
				.baseUrl("http://api.service.example/api_common").handler(httpHandler).async(true).registerCallback(callback).build();

		TalrorelRequest logoutRequest = new TalrorelRequest();
		logoutRequest.setSession(session);

		try {
			// The catch order lets BusException get its own fixed message before the general
			// Exception clause handles anything else with the disconnect text.
			accountService.logout(logoutRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, "注销失败", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists condition subjects for a grade within the session. Here the request is built inside
	 * the try, so a BusException from its setters is also turned into a Toast.
	 */
	public void listConditionSubjects(Session session, int grade, JacksonCallback callback) {

		IConditionSbjct sbjctService = new TalrorelServiceBuilder<>(IConditionSbjct.class)
				.handler(httpHandler).async(true).baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		try {
			ConditionSbjctListRequest request = new ConditionSbjctListRequest();
			request.setSession(session);
			request.setGrade(grade);

			sbjctService.list(request);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Paged search for teachers the student can add. start and pageSize pass through unchanged;
	 * for example, start 20 with pageSize 10 asks for the page that follows the first twenty
	 * entries.
	 */
	public void listAddableTeachers(Session session, String keyword, int start, int pageSize, JacksonCallback callback) {

		IContractsAddable teacherService = new TalrorelServiceBuilder<>(IContractsAddable.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		try {
			ContractsAddableTchrListRequest tchrAddedRequest = new ContractsAddableTchrListRequest();
			tchrAddedRequest.setSession(session);
			tchrAddedRequest.setKeyword(keyword);
			tchrAddedRequest.setStart(start);
			tchrAddedRequest.setPageSize(pageSize);

			teacherService.tchrList(tchrAddedRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Lists the session's aid-tool favourites filtered by toolName; the result goes to the
	 * caller's callback.
	 */
	public void listAidToolFavorites(final Session session, String toolName, JacksonCallback callback) {

		IAidToolFav aidFavToolService = new TalrorelServiceBuilder<>(IAidToolFav.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		AidToolFavRequest aidToolFavListRequest = new AidToolFavRequest();
		aidToolFavListRequest.setSession(session);
		aidToolFavListRequest.setToolNm(toolName);

		try {
			aidFavToolService.getAidToolFavList(aidToolFavListRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Lists aid tools shared to one class, filtered by tool name.
	 */
	public void listAidToolShares(Session session, int classId, String toolName, JacksonCallback callback) {

		IAidToolShare aidToolShareservice = new TalrorelServiceBuilder<>(IAidToolShare.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		AidToolShareRequest aidToolShareReq = new AidToolShareRequest();
		aidToolShareReq.setSession(session);
		aidToolShareReq.setClassId(classId);
		aidToolShareReq.setToolNm(toolName);

		try {
			aidToolShareservice.getAidToolShareList(aidToolShareReq);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Deletes one favourite by its id. On BusException this method only prints the stack trace and
	 * shows no Toast, unlike its neighbours.
	 */
	public void deleteAidToolFavorite(final Session session, int id, JacksonCallback callback) {

		IAidToolFav aidToolFavService = new TalrorelServiceBuilder<>(IAidToolFav.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		AidToolFavRequest aidToolFavRequest = new AidToolFavRequest();
		aidToolFavRequest.setSession(session);
		aidToolFavRequest.setId(id);

		try {
			aidToolFavService.deleteAidFavTool(aidToolFavRequest);
		} catch (BusException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds favourites: the class id goes into the request's id field and the ids string travels
	 * alongside it.
	 */
	public void addAidToolFavorite(Session session, int classId, String ids, JacksonCallback callback) {

		IAidToolFav aidToolFavService = new TalrorelServiceBuilder<>(IAidToolFav.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		AidToolFavRequest aidToolFavRequest = new AidToolFavRequest();
		aidToolFavRequest.setSession(session);
		aidToolFavRequest.setId(classId);
		aidToolFavRequest.setIds(ids);

		try {
			aidToolFavService.addAidToolFav(aidToolFavRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends deleteAidFavTool, the same call deleteAidToolFavorite uses, with classId placed in the
	 * id field; failures show the disconnect Toast.
	 */
	public void removeAidToolFavorite(Session session, int classId, String ids, JacksonCallback callback) {

		IAidToolFav aidToolFavService = new TalrorelServiceBuilder<>(IAidToolFav.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		AidToolFavRequest aidToolFavRequest = new AidToolFavRequest();
		aidToolFavRequest.setSession(session);
		aidToolFavRequest.setId(classId);

		try {
			aidToolFavService.deleteAidFavTool(aidToolFavRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts a question to a class. The picture reference, comment and JSON body are passed through
	 * as given, and the result goes to the callback.
	 */
	public void askQuestion(Session session, int classId, String quizPctr, String cmmnt, String quizJson, JacksonCallback callback) {

		IToAsk askQuestionService = new TalrorelServiceBuilder<>(IToAsk.class)
				.handler(httpHandler).async(true).baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		ToAskRequest toAskRequest = new ToAskRequest();
		toAskRequest.setSession(session);
		toAskRequest.setClassId(classId);
		toAskRequest.setQuizPctr(quizPctr);
		toAskRequest.setCmmnt(cmmnt);
		toAskRequest.setQuizJson(quizJson);
		try {
			askQuestionService.run(toAskRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists a class's questions from a starting id. startId, length and action are sent unchanged,
	 * so paging is controlled entirely by the caller.
	 */
	public void listQuestions(Session session, int classId, int startId, int length, int action, JacksonCallback callback) {
		IQuestion questionService = new TalrorelServiceBuilder<>(IQuestion.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		QuestionListRequest questionListRequest = new QuestionListRequest();
		questionListRequest.setSession(session);
		questionListRequest.setClassId(classId);
		questionListRequest.setStartId(startId);
		questionListRequest.setLength(length);
		questionListRequest.setAction(action);
		try {
			questionService.list(questionListRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches one question by quizId within the session.
	 */
	public void getQuestionDetail(Session session, int quizId, JacksonCallback callback) {
		IQuestion questionService = new TalrorelServiceBuilder<>(IQuestion.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		QuestionDetailRequest questionDetailRequest = new QuestionDetailRequest();
		questionDetailRequest.setSession(session);
		questionDetailRequest.setQuizId(quizId);
		try {
			questionService.detail(questionDetailRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists the periods of a class; checkinPeriod uses the same service for the check-in call.
	 */
	public void listClassPeriods(Session session, int classId, JacksonCallback callback) {

		IStdntClassPeriod classPeriodService = new TalrorelServiceBuilder<>(IStdntClassPeriod.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		ClassPeriodListRequest classPeriodListRequest = new ClassPeriodListRequest();
		classPeriodListRequest.setSession(session);
		classPeriodListRequest.setClassId(classId);
		try {
			classPeriodService.list(classPeriodListRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 签到
	 * 
	 * @param session
	 * @param periodId
	 * @param callback
	 */
	public void checkinPeriod(Session session, int periodId, JacksonCallback callback) {
		// A new IStdntClassPeriod proxy is built for this call too. Proxies are never cached, so
		// each call gets its own callback binding.
		IStdntClassPeriod classPeriodService = new TalrorelServiceBuilder<>(IStdntClassPeriod.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		CheckinRequest checkinRequest = new CheckinRequest();
		checkinRequest.setSession(session);
		checkinRequest.setPeriodId(periodId);
		try {
			classPeriodService.checkin(checkinRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists the notices of one class.
	 */
	public void listClassNotices(Session session, int classId, JacksonCallback callback) {
		IClassNotice classNoticeService = new TalrorelServiceBuilder<>(IClassNotice.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		ClassNoticeRequest classNoticeListRequest = new ClassNoticeRequest();
		classNoticeListRequest.setSession(session);
		classNoticeListRequest.setClassId(classId);
		try {
			classNoticeService.getClassNoticeList(classNoticeListRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * There is no catch here, so an exception thrown by list reaches the caller instead of
	 * becoming a Toast.
	 */
	public void listStudentClasses(Session session, JacksonCallback callback) {

		IStdntClass istdntclass = new TalrorelServiceBuilder<>(IStdntClass.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();
		TalrorelRequest talrorelRequest = new TalrorelRequest();
		talrorelRequest.setSession(session);
		istdntclass.list(talrorelRequest);
	}

	/**
	 * Fetches one class's detail, again without a catch, so failures during the send reach the
	 * caller.
	 */
	public void getStudentClassDetail(Session session, int classId, JacksonCallback callback) {
		IStdntClass istdntclass = new TalrorelServiceBuilder<>(IStdntClass.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();
		StdntClassDetailRequest stdntClassDetailRequest = new StdntClassDetailRequest();
		stdntClassDetailRequest.setSession(session);
		stdntClassDetailRequest.setClassId(classId);
		istdntclass.detail(stdntClassDetailRequest);

	}

	/**
	 * 学生版共享题库
	 * 
	 * @param session
	 * @param classId
	 * @param keyword
	 * @param length
	 * @param startMvtopTm
	 * @param actstl
	 * @param callback
	 */
	public void listSharedTypicalFaqs(Session session, int classId, String keyword, int length, long startMvtopTm, int actstl, JacksonCallback callback) {

		// Lists shared typical FAQs for a class. There is no catch, so a send failure propagates
		// to the caller.
		ITypicalFaq faqService = new TalrorelServiceBuilder<>(ITypicalFaq.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		TypicalFaqListSharedRequest sharedRequest = new TypicalFaqListSharedRequest();
		sharedRequest.setSession(session);
		sharedRequest.setClassId(classId);
		sharedRequest.setKeyword(keyword);
		// Always flags the request as coming from a student, whatever the arguments.
		sharedRequest.setIsFromStdnt(true);
		// startMvtopTm is a long and is passed unchanged together with length and actstl; the
		// caller supplies the paging position.
		sharedRequest.setStartMvtopTm(startMvtopTm);
		sharedRequest.setLength(length);
		sharedRequest.setAction(actstl);
		faqService.listShared(sharedRequest);
	}

	/**
	 * Favourites one or more FAQs, passed as a single ids string.
	 */
	public void favoriteTypicalFaq(Session session, String faqIds, JacksonCallback callback) {
		IFavoriteTypicalFaq faqService = new TalrorelServiceBuilder<>(IFavoriteTypicalFaq.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		FavoriteTypicalFaqRequest favoriteRequest = new FavoriteTypicalFaqRequest();
		favoriteRequest.setSession(session);
		favoriteRequest.setFaqIds(faqIds);
		try {
			faqService.run(favoriteRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 取消收藏真题
	 * 
	 * @param session
	 * @param faqId
	 * @param callback
	 */
	public void cancelFavoriteTypicalFaq(Session session, int faqId, JacksonCallback callback) {
		// Cancels the favourite for a single FAQ id, the int counterpart of the ids string used by
		// favoriteTypicalFaq.
		IFavoriteTypicalFaq faqService = new TalrorelServiceBuilder<>(IFavoriteTypicalFaq.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		CancelFavoriteTypicalFaqRequest cancelRequest = new CancelFavoriteTypicalFaqRequest();
		cancelRequest.setSession(session);
		cancelRequest.setFaqId(faqId);
		try {
			faqService.cancel(cancelRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches one FAQ's detail; no catch, so failures propagate to the caller.
	 */
	public void getTypicalFaqDetail(Session session, int faqId, JacksonCallback callback) {
		ITypicalFaq faqService = new TalrorelServiceBuilder<>(ITypicalFaq.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();

		TypicalFaqDetailRequest faqDetailRequest = new TypicalFaqDetailRequest();
		faqDetailRequest.setSession(session);
		faqDetailRequest.setFaqId(faqId);
		faqService.detail(faqDetailRequest);

	}

	/**
	 * Lists the student's favourited FAQs filtered by keyword.
	 */
	public void listFavoritedTypicalFaqs(Session session, String keyword, int length, int actstl, JacksonCallback callback) {
		ITypicalFaqListFavorited faqService = new TalrorelServiceBuilder<>(ITypicalFaqListFavorited.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		TypicalFaqListFavoritedRequest favoritedRequest = new TypicalFaqListFavoritedRequest();
		favoritedRequest.setSession(session);
		favoritedRequest.setKeyword(keyword);
		// The start id is fixed at 0 whatever the caller wants, so only length, actstl and keyword
		// vary between calls.
		favoritedRequest.setStartId(0);
		favoritedRequest.setLength(length);
		favoritedRequest.setAction(actstl);

		// No catch, so a failure propagates to the caller.
		faqService.run(favoritedRequest);

	}

	/**
	 * Fetches a class's settings; like the other detail calls without a catch, exceptions go to
	 * the caller.
	 */
	public void getClassSettingDetail(Session session, int classId, JacksonCallback callback) {

		IStdntClassSetting settingService = new TalrorelServiceBuilder<>(IStdntClassSetting.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		StdntClassSettingDetailRequest settingDetailReq = new StdntClassSettingDetailRequest();
		settingDetailReq.setSession(session);
		settingDetailReq.setClassId(classId);

		settingService.detail(settingDetailReq);

	}

	/**
	 * 退出班级
	 * 
	 * @param session
	 * @param classId
	 * @param callback
	 */
	public void quitClass(Session session, int classId, JacksonCallback callback) {
		// Removes the student from a class; a BusException during the send shows the disconnect
		// Toast.
		IStdntClass stdntClassService = new TalrorelServiceBuilder<>(IStdntClass.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_stdnt").registerCallback(callback).build();

		StdntQuitClassRequest quitClassRequest = new StdntQuitClassRequest();
		quitClassRequest.setSession(session);
		quitClassRequest.setClassId(classId);
		try {
			stdntClassService.quit(quitClassRequest);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检查更新
	 * 
	 * @param verCode
	 * @param callback
	 */
	public void checkUpgrade(String verCode, JacksonCallback callback) {

		// Asks whether an upgrade exists for the given version string. No session is needed.
		IUpgradeInfo upgradeService = new TalrorelServiceBuilder<>(IUpgradeInfo.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();
		UpgradeInfoRequest upgradeInfoRequest = new UpgradeInfoRequest();

		// These three fields are fixed at 1 and only the version comes from the caller, so every
		// call differs only in verCode.
		upgradeInfoRequest.setAppSrc(1);
		upgradeInfoRequest.setPltfrm(1);
		upgradeInfoRequest.setDevice(1);
		upgradeInfoRequest.setVer(verCode);
		// No catch, so a send failure propagates to the caller.
		upgradeService.upgradeInfo(upgradeInfoRequest);
	}

	/**
	 * Requests sharing of a class within the session; the reply goes to the callback.
	 */
	public void shareClass(Session session, int classId, JacksonCallback callback) {

		IClass shareClassService = new TalrorelServiceBuilder<>(IClass.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();
		ShareClassRequest request = new ShareClassRequest();
		request.setSession(session);
		request.setClassId(classId);
		try {
			shareClassService.share(request);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests the watermark image for the session; a BusException shows the disconnect Toast.
	 */
	public void getWaterMark(Session session, JacksonCallback callback) {

		IWaterMarkImage image = new TalrorelServiceBuilder<>(IWaterMarkImage.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();
		WaterMarkRequest req = new WaterMarkRequest();
		req.setSession(session);
		try {
			image.getWater(req);
		} catch (BusException e) {
			Toast.makeText(appContext, appContext.getResources().getString(R.string.network_disconnect_error), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches startup ad info with no session, so it can run before login; the app source is fixed
	 * to STUDENT.
	 */
	public void getAppStartupInfo(JacksonCallback callback) {
		IAppStartupInfo appStartupInfo = new TalrorelServiceBuilder<>(IAppStartupInfo.class).handler(httpHandler).async(true)
				.baseUrl("http://api.service.example/api_common").registerCallback(callback).build();
		GetAdInfoRequest request = new GetAdInfoRequest();
		request.setAppSrc(AppSrc.STUDENT);
		// No catch, so a send failure reaches the caller rather than becoming a Toast.
		appStartupInfo.getAdInfo(request);
	}

}
