package com.talrorel.student.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.vender.ForgetPasswordActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Reset the password on ForgetPasswordActivity (opened from the login screen) with a code by SMS,
 * then by voice once the countdown is over; afterwards the login screen takes the new password only.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordJobTest {

    private static final String MOBILE = "13800000004";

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
    public void resetByCodeThenOnlyTheNewPasswordLogsIn() throws Exception {
        final ForgetPasswordActivity forget = Screens.openFromLogin(R.id.forget, ForgetPasswordActivity.class);
        Screens.type(forget, R.id.phoneEditText, MOBILE);
        Screens.click(forget, R.id.forgetsendVerifyCode);
        Screens.waitFor(() -> Backend.lastSmsCode(MOBILE) != null);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_audio_verify).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Screens.click(forget, R.id.btn_audio_verify);
        Screens.waitFor(() -> Backend.store().where("sms", "mobile", MOBILE).size() == 2);
        String voiceCode = Backend.lastSmsCode(MOBILE);

        Screens.type(forget, R.id.checkCodeEditText, voiceCode);
        Screens.type(forget, R.id.newpasswordEditText, "newpass1");
        Screens.click(forget, R.id.btn_complete);
        Screens.waitFor(() -> forget.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        final LoginActivity old = Screens.login(MOBILE, "PASSWORD_PLACEHOLDER");
        Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        final LoginActivity renewed = Screens.login(MOBILE, "newpass1");
        Screens.waitFor(() -> renewed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(renewed).getResultCode());
    }
}
