/*
 * Helpers for the account tests. registeredStudent drives the full sign-up through the SDK
 * services in order: SMS code, handshake, register with login, then a query of the student. It
 * keeps the result both in memory and in preferences. The screen helpers open LoginActivity under
 * Robolectric, type, click and follow started intents. waitFor pumps the main looper until answers
 * posted by network threads have arrived.
 */
package com.talrorel.student.account;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talrorel.api.common.interfaces.IAccount;
import com.talrorel.api.common.interfaces.IHandshake;
import com.talrorel.api.common.interfaces.ISendSmsClient;
import com.talrorel.api.common.interfaces.IUser;
import com.talrorel.api.common.request.HandshakeRequest;
import com.talrorel.api.common.request.QueryUserRequest;
import com.talrorel.api.common.request.RegisterRequest;
import com.talrorel.api.common.request.SendSmsRequest;
import com.talrorel.api.common.response.Session;
import com.talrorel.api.common.response.Student;
import com.talrorel.backend.Backend;
import com.talrorel.common.enums.AppSrc;
import com.talrorel.common.enums.TalrorelRole;
import com.talrorel.sdk.TalrorelServiceBuilder;
import com.talrorel.sdk.utils.SecurityUtil;
import com.talrorel.student.R;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * What the account job tests share: acting on a screen and waiting for the answers that the
 * network threads post to the main looper.
 */
public class Screens {

    private static final String COMMON = "http://api.service.example/api_common";

    /**
     * Every common service here uses the app's HttpUtilsHandler and the same base URL.
     */
    private static <T> T service(Class<T> api) {
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance()).baseUrl(COMMON).build();
    }

    /**
     * A new student, registered with the SMS code and logged in through the SDK, its session and student
     * kept as LoginActivity keeps them; its row in the backend stand-in.
     */
    public static Map<String, Object> registeredStudent(String mobile) {
        SendSmsRequest sms = new SendSmsRequest();
        sms.setMobile(mobile);
        sms.setOpType(1);
        // The SMS must be sent first, because the register step reads back the code the backend
        // recorded for this mobile.
        service(ISendSmsClient.class).sendTextSMS(sms);
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        // The server greeting feeds both the handshake code and the password hash below, so one
        // handshake serves both.
        String serverGreeting = service(IHandshake.class).hello(hello).getServerGreeting();
        // The session key is made on the client and put into the returned session, so later calls
        // on that session are signed with this key.
        String sessionKey = SecurityUtil.genSessionKey();
        RegisterRequest register = new RegisterRequest();
        register.setAppSrc(AppSrc.STUDENT);
        register.setMobile(mobile);
        register.setHandshakeCode(SecurityUtil.genHandshakeCode(serverGreeting, sessionKey));
        register.setPassword(SecurityUtil.genClientPassword("123456", serverGreeting));
        register.setValidateCode(Backend.lastSmsCode(mobile));
        register.setLogin(true);
        Session session = service(IAccount.class).register(register);
        session.setMd5key(sessionKey);
        QueryUserRequest query = new QueryUserRequest();
        query.setSession(session);
        query.setRole(TalrorelRole.SELF);
        // responseClz makes query parse its answer as Student, which the cast below relies on.
        IUser users = (IUser) new TalrorelServiceBuilder<IUser>(IUser.class).handler(HttpUtilsHandler.getInstance())
                .baseUrl(COMMON).responseClz(Student.class).build();
        Student student = (Student) users.query(query);
        StudentDataManager.getInstance().setStudentUserInfo(student);
        StudentDataManager.getInstance().setSession(session);
        UserInfoPreferences.getInstance().saveSession(session);
        UserInfoPreferences.getInstance().saveStudent(student);
        // The returned map is the backend's users row found by mobile, not the SDK's Student.
        return Backend.store().find("users", "mobile", mobile);
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failed try, so a condition that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Running idle executes the tasks already posted to the main looper, such as answers
            // from network threads, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives network threads time to post their answers before the next round.
            Thread.sleep(50);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // The test fails here if the view is disabled, before any click is sent.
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
        // The login screen's link only starts the next activity; its intent is taken from the
        // shadow and used to build that screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types the account and password on the login screen and presses the login button. */
    static LoginActivity login(String mobile, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.account, mobile);
        type(login, R.id.passwordEditText, password);
        // Returns the login screen right after the click; an answer that arrives later needs
        // waitFor.
        click(login, R.id.land);
        return login;
    }
}
