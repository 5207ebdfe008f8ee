/*
 * Runs two account demos over HTTP against Backend: an SMS send followed by register and login,
 * and a handshake callback that may report success only when the server sign matches. Backend is
 * started and its proxy switched on once before both tests, then switched off and stopped after
 * them. Both tests therefore share one store. The register test reads its users and sessions back
 * from that store.
 */
package com.talrorel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.demo.callback.HelloCallback;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demo job, against the backend stand-in as the HTTP proxy.
 */
public class DemoJobTest {

    private static final String COMMON = "http://api.service.example/api_common";

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    /**
     * Builds a client for the given interface on the OkHttp handler and base URL. Each call builds
     * a new client.
     */
    private static <T> T service(Class<T> api, String baseUrl) {
        return new TalrorelServiceBuilder<T>(api).handler(OkhttpHandler.instance()).baseUrl(baseUrl).build();
    }

    @Test
    public void accountDemoRegistersWithTheSmsCodeAndLogsIn() {
        SendSmsRequest sms = new SendSmsRequest();
        sms.setMobile("13900000009");
        sms.setOpType(1);
        // Sending the SMS first makes Backend record a code for this mobile, which lastSmsCode
        // reads for the register call.
        service(ISendSmsClient.class, COMMON).sendTextSMS(sms);

        Session registered = AccountDemo.syncRegister("13900000009", "654321", Backend.lastSmsCode("13900000009"), true, AppSrc.STUDENT);
        Map<String, Object> user = Backend.store().find("users", "mobile", "13900000009");
        // The store keeps the MD5 hex of the password, not the typed password.
        assertEquals(SecurityUtil.md5Hex("654321"), user.get("pwdMd5"));
        assertEquals(user.get("id"), Backend.store().session(registered.getToken()).getUserId());

        // Logging in with the same mobile and password must give a session bound to the same user
        // id as the registration.
        Session loggedIn = SMSDemo.syncLogin("13900000009", "654321", AppSrc.STUDENT);
        assertEquals(user.get("id"), Backend.store().session(loggedIn.getToken()).getUserId());
    }

    @Test
    public void aHandshakeGoesOnOnlyWithTheServersSign() {
        // A one-element array lets the anonymous callback set a flag that the test can read
        // afterwards.
        final boolean[] trusted = {false};
        HelloCallback hello = new HelloCallback() {
            @Override
            public void onSuccess(String clientGreeting, String sessionKey, HandshakeResponse resp) {
                trusted[0] = true;
            }
        };
        hello.clientGreeting(SecurityUtil.genClientGreeting()).sessionKey(SecurityUtil.genSessionKey());
        HandshakeResponse answer = new HandshakeResponse();
        answer.setServerGreeting(SecurityUtil.genClientGreeting());
        // The sign is computed over a greeting other than the client's, so the overridden
        // three-argument onSuccess is expected not to run.
        answer.setServerSign(SecurityUtil.md5Hex("another greeting" + answer.getServerGreeting()));
        hello.onSuccess((okhttp3.Call) null, null, answer);
        assertFalse(trusted[0]);

        // Now the sign is the MD5 hex of the client greeting followed by the server greeting,
        // which the callback accepts.
        answer.setServerSign(SecurityUtil.md5Hex(hello.clientGreeting + answer.getServerGreeting()));
        hello.onSuccess((okhttp3.Call) null, null, answer);
        assertTrue(trusted[0]);
    }
}
