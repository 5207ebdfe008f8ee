/*
 * Drives ForgetPasswordActivity, opened from the login screen, under Robolectric with Backend
 * answering requests. One test requests an SMS code, lets the resend wait pass, requests a voice
 * code and resets the password with it. It then checks that the old password is refused and the
 * new one accepted. A second test checks that the resend countdown keeps running across a stop and
 * restart.
 */
package com.talrorel.student.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.vender.ForgetPasswordActivity;

import java.time.Duration;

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
 * Reset the password on ForgetPasswordActivity (opened from the login screen) with a code by SMS,
 * then by voice once the countdown is over; afterwards the login screen takes the new password only.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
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
        // Once a code has been sent, the voice-code option becomes visible.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.ll_audio_verify).getVisibility());

        // Advancing the main looper 61 simulated seconds runs past the countdown before the voice
        // button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        Screens.click(forget, R.id.btn_audio_verify);
        // A second sms row for this mobile shows that the voice request reached Backend before its
        // code is read.
        Screens.waitFor(() -> Backend.store().where("sms", "mobile", MOBILE).size() == 2);
        String voiceCode = Backend.lastSmsCode(MOBILE);

        Screens.type(forget, R.id.checkCodeEditText, voiceCode);
        Screens.type(forget, R.id.newpasswordEditText, "newpass1");
        Screens.click(forget, R.id.btn_complete);
        Screens.waitFor(() -> forget.isFinishing());
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        // The old password must now be refused by the server and the new one accepted, finishing
        // with RESULT_OK.
        final LoginActivity old = Screens.login(MOBILE, "PASSWORD_PLACEHOLDER");
        Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        final LoginActivity renewed = Screens.login(MOBILE, "newpass1");
        Screens.waitFor(() -> renewed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(renewed).getResultCode());
    }

    @Test
    public void theCodeCountdownGoesOnWhenTheScreenComesBack() throws Exception {
        LoginActivity login = Screens.openLogin();
        Screens.click(login, R.id.forget);
        // The controller is kept so the pause, stop, restart, start and resume sequence can be
        // driven by hand.
        ActivityController<ForgetPasswordActivity> controller =
                Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ForgetPasswordActivity forget = controller.get();
        // A mobile other than MOBILE keeps this test's code apart from the first test's sms rows.
        Screens.type(forget, R.id.phoneEditText, "13800000003");
        Screens.click(forget, R.id.forgetsendVerifyCode);
        Screens.waitFor(() -> Backend.lastSmsCode("13800000003") != null);

        // the student reads the SMS in another app and comes back
        controller.pause().stop().restart().start().resume();
        // Two simulated seconds in, the button is still disabled and shows the seconds-left text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView send = (TextView) forget.findViewById(R.id.forgetsendVerifyCode);
        assertFalse(send.isClickable());
        assertTrue(send.getText().toString().endsWith("秒后重新获取"));

        // Sixty more simulated seconds, 62 in all, are expected to end the countdown and restore
        // the original label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());
    }
}
