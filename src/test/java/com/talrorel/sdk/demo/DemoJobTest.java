package com.talrorel.sdk.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.request.TalrorelRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.stdnt.interfaces.IStdntClass;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.exception.BusException;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.handler.http.OkhttpHandler;
import com.talrorel.sdk.utils.SecurityUtil;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The demo job and the SDK's account and session paths, against the backend stand-in as the HTTP proxy.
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

    private static <T> T service(Class<T> api, String baseUrl) {
        return new TalrorelServiceBuilder<T>(api).handler(OkhttpHandler.instance()).baseUrl(baseUrl).build();
    }

    /** Handshake and login through the SDK; the session keeps its key for signing. */
    private static Session login(String mobile, String password) {
        String clientGreeting = SecurityUtil.genClientGreeting();
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(clientGreeting);
        HandshakeResponse hr = service(IHandshake.class, COMMON).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile(mobile);
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword(password, hr.getServerGreeting()));
        Session session = service(IAccount.class, COMMON).login(req);
        session.setMd5key(sessionKey);
        return session;
    }

    @Test
    public void accountDemoRegistersWithTheSmsCodeAndLogsIn() {
        SendSmsRequest sms = new SendSmsRequest();
        sms.setMobile("13900000009");
        sms.setOpType(1);
        service(ISendSmsClient.class, COMMON).sendTextSMS(sms);

        Session registered = AccountDemo.syncRegister("13900000009", "654321", Backend.lastSmsCode("13900000009"), true, AppSrc.STUDENT);
        Map<String, Object> user = Backend.store().find("users", "mobile", "13900000009");
        assertEquals(SecurityUtil.md5Hex("654321"), user.get("pwdMd5"));
        assertEquals(user.get("id"), Backend.store().session(registered.getToken()).getUserId());

        Session loggedIn = SMSDemo.syncLogin("13900000009", "654321", AppSrc.STUDENT);
        assertEquals(user.get("id"), Backend.store().session(loggedIn.getToken()).getUserId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        try {
            login("13800000000", "wrong");
            fail();
        } catch (BusException e) {
            assertEquals("20004", e.getResultCode());
        }
    }

    @Test
    public void requestWithoutSessionOrWithABadSignIsRefused() {
        IStdntClass classes = service(IStdntClass.class, "http://api.service.example/api_stdnt");
        TalrorelRequest request = new TalrorelRequest();
        try {
            classes.list(request);
            fail();
        } catch (BusException e) {
            assertEquals("20006", e.getResultCode());
        }

        request.setSession(login("13800000000", "PASSWORD_PLACEHOLDER"));
        assertNotNull(classes.list(request).getClassInfoList().get(0).getClassNm());

        request.getSession().setMd5key(SecurityUtil.genSessionKey());
        try {
            classes.list(request);
            fail();
        } catch (BusException e) {
            assertEquals("20008", e.getResultCode());
        }
    }
}
