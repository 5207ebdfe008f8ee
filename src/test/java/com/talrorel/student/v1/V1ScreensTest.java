/*
 * Opens v1 screens directly with Robolectric against the backend, which is started and proxied
 * once for the class. Before each test, login() runs the SDK handshake and login, stores the
 * returned session where the screens' requests read it, and saves the v1/v2 login record. Tests
 * then poll, idling the main looper between checks, until the screens' asynchronous results
 * appear.
 */
package com.talrorel.student.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.PullToRefreshListView;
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
import com.talrorel.student.chat.ClassInfoActivity;
import com.talrorel.student.mineactivity.Rechargedetails;
import com.talrorel.student.user.StudentInfoActivity;
import com.talrorel.student.network.HttpUtilsHandler;
import com.talrorel.student.vender.mineactivity.GoldActivity;
import com.talrorel.student.vender.model.UserHeaderInfoResult;
import com.talrorel.student.vender.model.UserInfoUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The v1 screens that nothing starts, each opened with the extras its code reads (the seed's student 小红 logged in). */
@RunWith(RobolectricTestRunner.class)
public class V1ScreensTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for all tests in the class and switched off in stopBackend, so each test's
        // requests reach the same backend.
        Backend.start();
        Backend.proxy(true);
    }

    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    /** 小红 logged in with the SDK (the session the Legacy requests carry) and as v1/v2 keep the login. */
    @Before
    public void login() {
        // The handshake has to come first, because its server greeting is an input to both the
        // handshake code and the password digest.
        HandshakeRequest hello = new HandshakeRequest();
        hello.setGreeting(SecurityUtil.genClientGreeting());
        HandshakeResponse hr = service(IHandshake.class).hello(hello);
        String sessionKey = SecurityUtil.genSessionKey();
        LoginRequest req = new LoginRequest();
        req.setAppSrc(AppSrc.STUDENT);
        req.setMobile("13800000004");
        req.setHandshakeCode(SecurityUtil.genHandshakeCode(hr.getServerGreeting(), sessionKey));
        req.setPassword(SecurityUtil.genClientPassword("PASSWORD_PLACEHOLDER", hr.getServerGreeting()));
        Session session = service(IAccount.class).login(req);
        // The session key generated here is put on the returned session before it is stored, so
        // later requests use the same key that went into the handshake code.
        session.setMd5key(sessionKey);
        StudentDataManager.getInstance().setSession(session);
        UserHeaderInfoResult login = new UserHeaderInfoResult();
        login.setUserid("4");
        // The login record is saved separately from the SDK session because screens read the user
        // id from this record.
        UserInfoUtils.saveLoginInfo(RuntimeEnvironment.getApplication(), login);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls at most 300 times, 50 ms apart (about 15 s), idling the looper each round; the
        // final assert checks once more, so a condition first met on the last round still passes.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.call());
    }

    private static String row(ListView list, int position, int id) {
        // Builds the row from the adapter with no recycled view, so the row need not be on screen;
        // position counts the list's header as row 0.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The job: v2's "my gold" shows the student's gold (the balance the stand-in keeps: 50 for 小红); its recharge details open v1's Rechargedetails,
     * which lists the student's recharges from the stand-in, newest first (amount, paid or not, time).
     */
    @Test
    public void goldScreenListsTheRecharges() throws Exception {
        final GoldActivity gold = Robolectric.buildActivity(GoldActivity.class).setup().get();
        // The balance text is filled in only after the screen's request comes back, so the test
        // waits for it instead of reading it at once.
        waitFor(() -> "50.0元".equals(((TextView) gold.findViewById(R.id.user_gold)).getText().toString()));
        gold.findViewById(R.id.function_layout).performClick();
        // The click only records the intent; the test builds the next screen itself from that
        // intent, so the screen receives the extras GoldActivity put in it.
        Intent asked = shadowOf(gold).getNextStartedActivity();
        assertEquals(Rechargedetails.class.getName(), asked.getComponent().getClassName());
        Rechargedetails details = Robolectric.buildActivity(Rechargedetails.class, asked).setup().get();
        final ListView list = ((PullToRefreshListView) details.findViewById(R.id.listview)).getRefreshableView();
        // the pull-to-refresh list's header is row 0
        waitFor(() -> list.getAdapter().getCount() == 3);
        // With the header at row 0, a count of 3 means two recharges: row 1 is the newer, unpaid
        // one and row 2 the older one.
        assertEquals("20", row(list, 1, R.id.income_text));
        assertEquals("未支付", row(list, 1, R.id.info_text));
        assertEquals("50", row(list, 2, R.id.income_text));
        assertEquals("2016-03-01 10:00:00", row(list, 2, R.id.time_text));
        // listview_status gone means the screen shows its list, not its empty or error state.
        assertEquals(View.GONE, details.findViewById(R.id.listview_status).getVisibility());
    }

    /** The student and class pages, as each opens the other (the id as text); the stand-in serves neither's paths, so each shows the error. */
    @Test
    public void studentAndClassPagesOpen() throws Exception {
        String[] titles = {"学生主页", "班级资料"};
        for (int i = 0; i < titles.length; i++) {
            // Round 0 opens the student page and round 1 the class page, matching the titles array
            // by index.
            Class<? extends Activity> c = i == 0 ? StudentInfoActivity.class : ClassInfoActivity.class;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", "1");
            Activity screen = Robolectric.buildActivity(c, intent).setup().get();
            // Each screen reports its failed request with a toast, and the reset after the round
            // keeps the next round from seeing this toast.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.activity_title)).getText().toString());
            ShadowToast.reset();
        }
    }

    private static <T> T service(Class<T> api) {
        // A new client is built on each call, sharing the app's HTTP handler and options.
        return new TalrorelServiceBuilder<T>(api).handler(HttpUtilsHandler.getInstance(AccountManager.httpOption))
                .baseUrl("http://api.service.example/api_common").build();
    }
}
