package com.talrorel.student.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talrorel.student.R;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * What the account job tests share: acting on a screen and waiting for the answers that the
 * network threads post to the main looper.
 */
class Screens {

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    /** The login screen as HomeActivity opens it. */
    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    /** The screen that the login screen's link (register, forget) starts. */
    static <T extends Activity> T openFromLogin(int linkId, Class<T> screen) {
        LoginActivity login = openLogin();
        click(login, linkId);
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types the account and password on the login screen and presses the login button. */
    static LoginActivity login(String mobile, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.account, mobile);
        type(login, R.id.passwordEditText, password);
        click(login, R.id.land);
        return login;
    }
}
