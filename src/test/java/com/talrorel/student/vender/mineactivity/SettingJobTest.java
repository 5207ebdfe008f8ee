/*
 * Drives the settings, notification-switch and system-notice screens under Robolectric against the
 * in-memory backend from Backend. Each test checks both what the screens show and what the
 * backend's Store holds afterwards. The backend and its proxy properties live for the whole class,
 * while each test starts with the student session cleared and ends with Start.closeAll. Tests that
 * need a session either log in through the login form (login) or use Start.startLoggedIn.
 */
package com.talrorel.student.vender.mineactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.account.LoginActivity;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.SplashActivity;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.start.Start;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens against the backend stand-in: logging out, the notification switches, the
 * system notices.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    /**
     * proxy(true) reads the front socket's port and the trust file that start creates, so it must
     * run after start; start builds the server only when none is running.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
        Backend.proxy(true);
    }

    /**
     * The proxy properties are cleared before the server stops, the reverse of startBackend.
     */
    @AfterClass
    public static void stopBackend() {
        Backend.proxy(false);
        Backend.stop();
    }

    /**
     * Clearing the session before every test keeps the no-session test independent of the order
     * the tests run in.
     */
    @Before
    public void noSession() {
        StudentDataManager.getInstance().clearSession();
    }

    @After
    public void close() {
        Start.closeAll();
    }

    /**
     * Logs in through the form with a fixed account and waits until the login screen is finishing;
     * the tests then look up backend rows with userId 1.
     */
    static void login() throws Exception {
        LoginActivity login = Start.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.account)).setText("13800000000");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("PASSWORD_PLACEHOLDER");
        login.findViewById(R.id.land).performClick();
        Start.waitFor(login::isFinishing);
    }

    @Test
    public void logoutLandsOnLoginAndANewStartStaysThere() throws Exception {
        HomeActivity home = Start.startLoggedIn();
        // Read before logging out, so the wait below can check that the backend dropped the
        // session under this token and not only the local one.
        String token = StudentDataManager.getInstance().getSession().getToken();
        ((RadioButton) home.findViewById(R.id.rbt_me)).performClick();
        // The me tab builds its page after the click, so the null check keeps the wait from
        // failing before the settings row exists.
        Start.waitFor(() -> home.findViewById(R.id.ll_setting) != null && home.findViewById(R.id.ll_setting).isShown());
        home.findViewById(R.id.ll_setting).performClick();
        SettingActivity setting = Start.open(SettingActivity.class);
        setting.findViewById(R.id.finsh_login).performClick();
        Start.open(LoginActivity.class);
        Start.waitFor(() -> Backend.store().session(token) == null);
        // Besides the server-side session, logging out must also leave the exit preference at
        // "exit".
        assertEquals("exit", AppPrefs.getInstance().getExit());

        Start.closeAll();
        // A main-action splash shows a dialog, which is pressed with false; the next two open
        // calls expect the home screen and then the login screen.
        Start.press(Start.dialog(Start.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN))), false);
        Start.open(HomeActivity.class);
        Start.open(LoginActivity.class);
    }

    @Test
    public void aNotificationSwitchedOffStaysOff() throws Exception {
        login();
        NewsNoticeActivity notice = Start.open(NewsNoticeActivity.class, new Intent());
        // Waits until the notice screen has a device record for user 1, so the toggle below has a
        // record to change.
        Start.waitFor(() -> Backend.store().find("deviceRecords", "userId", 1) != null);
        ToggleButton fans = notice.findViewById(R.id.fans_btn);
        assertTrue(fans.isChecked());
        fans.performClick();
        // Turning the fans switch off must add "117" to the record's denyPushTypesLocal list; the
        // cast expects the store to keep that field as a List.
        Start.waitFor(() -> ((List<?>) Backend.store().find("deviceRecords", "userId", 1).get("denyPushTypesLocal")).contains("117"));

        // A second notice screen reads the setting back: fans stays off while the untouched review
        // switch stays on, so only the one type changed.
        NewsNoticeActivity again = Start.open(NewsNoticeActivity.class, new Intent());
        Start.waitFor(() -> !((ToggleButton) again.findViewById(R.id.fans_btn)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.review_btn)).isChecked());
    }

    @Test
    public void withoutASessionTheSwitchesAreNotLoaded() throws Exception {
        NewsNoticeActivity notice = Start.open(NewsNoticeActivity.class, new Intent());
        // Without a session the screen shows the "请先登录" toast instead of loading the switches.
        Start.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // A string snapshot of the device rows, compared after the click to show that no record
        // was created or changed.
        String devices = String.valueOf(Backend.store().rows("deviceRecords"));
        ((ToggleButton) notice.findViewById(R.id.fans_btn)).performClick();
        // A wait on a condition can't prove that nothing happens, so a fixed pause gives any
        // request time to arrive, and idle runs whatever was posted to the main looper before the
        // comparison.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(devices, String.valueOf(Backend.store().rows("deviceRecords")));
    }

    @Test
    public void systemNoticesAndOneNoticesDetail() throws Exception {
        login();
        SystemNoticeActivity list = Start.open(SystemNoticeActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // getCount includes the pull-to-refresh header and footer views, so the wait is for the
        // loaded rows and the exact count follows.
        Start.waitFor(() -> rows.getAdapter().getCount() > 1);
        assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first data row comes right after the header views, so the header count is its
        // adapter position.
        int first = rows.getHeaderViewsCount();
        @SuppressWarnings("unchecked")
        Map<String, Object> newest = (Map<String, Object>) rows.getAdapter().getItem(first);
        // The first data row must be the notice titled "新版本上线".
        assertEquals("新版本上线", newest.get("title"));
        // Clicking it must open the detail screen, whose WebView gets the notice body through
        // loadDataWithBaseURL; the wait polls Robolectric's record of that call.
        shadowOf(rows).performItemClick(first);
        SystemDetailsActivity detail = Start.open(SystemDetailsActivity.class);
        Start.waitFor(() -> shadowOf((android.webkit.WebView) detail.findViewById(R.id.systemdelails)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.systemdelails)).getLastLoadDataWithBaseURL().data.contains("上课模式"));
        assertFalse(detail.isFinishing());
    }
}
