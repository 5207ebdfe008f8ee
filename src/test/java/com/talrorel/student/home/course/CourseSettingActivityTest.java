/*
 * Checks the leave-class flow under Robolectric with an in-process backend that the app's requests
 * are proxied to. The test logs in and opens the class hub, then follows the intent the hub starts
 * for a result into the settings screen. There it confirms leaving, and finally hands the
 * settings' result back to the hub. Between steps it polls with idle, at most 100 rounds of about
 * 100 ms, because answers come back on other threads and reach the screens through the main
 * looper.
 */
package com.talrorel.student.home.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.LoginRequest;
import com.talrorel.api.common.response.HandshakeResponse;
import com.talrorel.api.common.response.Session;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Leaving a class from its settings screen, opened from the class hub, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSettingActivityTest {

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

    private static <T> T service(Class<T> api) {
        // A fresh SDK proxy is built on the app's HTTP handler with the account options and the
        // common base URL.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance(AccountManager.httpOption)).baseUrl(COMMON).build();
    }

    /** Handshake and login through the SDK on the app's handler; the session keeps its key for signing. */
    private static Session login(String mobile, String password) {
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        HandshakeResponse hr = service(IHandshake.class).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile(mobile);
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        // The password is hashed with the server greeting, so it only fits this handshake.
        req.setPassword(SecurityUtil.genClientPassword(password, hr.getServerGreeting()));
        Session session = service(IAccount.class).login(req);
        // The client-made key is kept on the session because login does not return it.
        session.setMd5key(sessionKey);
        return session;
    }

    /** Gives the stand-in's answers time to come back and runs the main looper. */
    private static void idle() throws Exception {
        // Sleeping first gives background answers time to be posted before the looper runs them.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
    }

    private static Map<String, Object> enrollment(Object classId, Object userId) {
        // Rows of the class are scanned for the user. Since equals compares boxed values, the
        // stored userId must be an Integer for a match. Null is returned when no row matches.
        for (Map<String, Object> e : Backend.store().where("enrollments", "classId", classId)) {
            if (userId.equals(e.get("userId"))) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void quittingTheClassDropsTheEnrollmentAndClosesTheHub() throws Exception {
        StudentDataManager.getInstance().setSession(login("13800000000", "PASSWORD_PLACEHOLDER"));
        // The seeded enrollment of user 1 in class 101034 must exist, or the removal checked later
        // would prove nothing.
        assertNotNull(enrollment(101034, 1));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("classId", 101034).putExtra("courseNm", "class");
        Activity hub = Robolectric.buildActivity(CourseMainActivity.class, open).setup().get();
        hub.findViewById(R.id.ll_class_setting).performClick();
        // the hub opens the settings with the class's share answer
        for (int i = 0; i < 100 && shadowOf(hub).peekNextStartedActivityForResult() == null; i++) {
            idle();
        }
        Intent settingIntent = shadowOf(hub).getNextStartedActivityForResult().intent;

        Activity setting = Robolectric.buildActivity(CourseSettingActivity.class, settingIntent).setup().get();
        GridView members = (GridView) setting.findViewById(R.id.gv_class_member);
        // The member list is requested only after the class detail arrives, so the grid is polled
        // until it has rows.
        for (int i = 0; i < 100 && members.getAdapter().getCount() == 0; i++) {
            idle();
        }
        // the member list is asked for once the detail has come
        assertEquals(Backend.store().find("classes", 101034).get("classNm"), ((TextView) setting.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals(2, members.getAdapter().getCount());

        setting.findViewById(R.id.iv_exit).performClick();
        // Idling shows the confirm dialog. Its left button confirms leaving here.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        for (int i = 0; i < 100 && !setting.isFinishing(); i++) {
            idle();
        }
        // The enrollment row is gone, and the screen finishes with RESULT_OK.
        assertNull(enrollment(101034, 1));
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());

        // The two activities are not linked under Robolectric, so the settings' result is
        // delivered to the hub by hand. RESULT_OK makes the hub finish.
        shadowOf(hub).receiveResult(settingIntent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        assertTrue(hub.isFinishing());
    }
}
