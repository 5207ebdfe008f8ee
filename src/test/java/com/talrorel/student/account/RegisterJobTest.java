/*
 * Drives RegisterActivity, reached from the login screen, under Robolectric with Backend answering
 * requests. It checks the terms page, sending a code, a wrong code and then the right one, and the
 * resend countdown across a stop and restart. The issued code is read back through
 * Backend.lastSmsCode, and the results are checked in Backend's store and in the local
 * preferences.
 */
package com.talrorel.student.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.talrorel.api.common.response.Session;
import com.talrorel.backend.Backend;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.vender.RegisterActivity;
import com.talrorel.student.vender.mineactivity.WebViewActivity;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.time.Duration;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Register on RegisterActivity (opened from the login screen) with the SMS code the stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RegisterJobTest {

    /**
     * Each test uses its own mobile, so the code read back for a number belongs to that test's
     * request.
     */
    private static final String MOBILE = "13900000021";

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

    @Test
    public void registerWithTheSmsCodeStoresAccountAndSession() throws Exception {
        final RegisterActivity register = Screens.openFromLogin(R.id.register, RegisterActivity.class);
        Screens.click(register, R.id.fuwutiaokuan);
        // The terms link starts an activity. Its intent is built into a WebViewActivity to see
        // which page gets loaded.
        Intent terms = shadowOf(register).getNextStartedActivity();
        WebView page = Robolectric.buildActivity(WebViewActivity.class, terms).setup().get().findViewById(R.id.webview);
        assertEquals("http://www.learnhub.example/m/sla.html", shadowOf(page).getLastLoadedUrl());

        Screens.type(register, R.id.et_phone, MOBILE);
        Screens.click(register, R.id.sendVerifyCode);
        // The send completes asynchronously, so the test waits until Backend has recorded a code
        // for this number.
        Screens.waitFor(() -> Backend.lastSmsCode(MOBILE) != null);
        String code = Backend.lastSmsCode(MOBILE);
        Screens.type(register, R.id.et_password, "secret1");
        Screens.click(register, R.id.cb_policy);

        // Any value other than the issued code serves as the wrong code: 4321 if the code is 1234,
        // otherwise 1234.
        Screens.type(register, R.id.et_auth_code, code.equals("1234") ? "4321" : "1234");
        Screens.click(register, R.id.button_r_l);
        Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must leave no user row for this mobile and keep the screen open.
        assertNull(Backend.store().find("users", "mobile", MOBILE));
        assertFalse(register.isFinishing());

        Screens.type(register, R.id.et_auth_code, code);
        Screens.click(register, R.id.button_r_l);
        Screens.waitFor(() -> register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        Map<String, Object> user = Backend.store().find("users", "mobile", MOBILE);
        // The store holds the MD5 hex of the typed password.
        assertEquals(SecurityUtil.md5Hex("secret1"), user.get("pwdMd5"));
        Session session = StudentDataManager.getInstance().getSession();
        assertEquals(user.get("id"), Backend.store().session(session.getToken()).getUserId());
        assertEquals(session.getToken(), UserInfoPreferences.getInstance().readSession().getToken());
        assertEquals(user.get("uuid"), UserInfoPreferences.getInstance().readStudent().getUuid());
    }

    @Test
    public void theCodeCountdownGoesOnWhenTheScreenComesBack() throws Exception {
        LoginActivity login = Screens.openLogin();
        Screens.click(login, R.id.register);
        // A controller is kept, unlike with Screens.openFromLogin, so the lifecycle can be driven
        // by hand below.
        ActivityController<RegisterActivity> controller =
                Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        RegisterActivity register = controller.get();
        Screens.type(register, R.id.et_phone, "13900000022");
        Screens.click(register, R.id.sendVerifyCode);
        Screens.waitFor(() -> Backend.lastSmsCode("13900000022") != null);

        // the student reads the SMS in another app and comes back
        controller.pause().stop().restart().start().resume();
        // Two simulated seconds after coming back, the countdown is still running: the button is
        // disabled and shows the seconds-left text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView send = (TextView) register.findViewById(R.id.sendVerifyCode);
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));

        // Sixty more simulated seconds, 62 in all, are expected to end the countdown, restoring
        // the clickable button and its original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());
    }
}
