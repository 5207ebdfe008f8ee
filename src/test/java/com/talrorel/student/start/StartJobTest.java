/*
 * Follows the app's start under Robolectric the way the launcher opens it, against a local backend
 * that is started once per class with its proxy turned on. Before each test the session is cleared
 * and the seeded upgrade is set back to optional; after each test every screen that was opened is
 * closed. Most tests first get past the offered upgrade by answering later, then go through the
 * guide, auto-login, the home tabs, the splash ad or a push launch. Start's helpers open screens,
 * answer dialogs, list started activities and wait for conditions.
 */
package com.talrorel.student.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;

import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.account.LoginActivity;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.SplashActivity;
import com.talrorel.student.common.UserGuideActivity;
import com.talrorel.student.common.download.TalrorelDownloadService;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.vender.common.ResultHolder;
import com.talrorel.student.xxjx.common.StudentDataManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start: the launcher SplashActivity (ad, upgrade, auto-login), the guide, HomeActivity with
 * its five tabs and its shell (login, IM, push launch), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartJobTest {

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

    @Before
    public void noSession() {
        // The backend keeps its data for the whole class, so the upgrade row's mandatory flag,
        // which declinedMandatoryUpgradeEndsTheApp sets to true, is reset here before each test.
        StudentDataManager.getInstance().clearSession();
        Backend.store().find("upgrades", 1).put("isMndtry", false);
    }

    @After
    public void close() {
        // Closing every screen keeps the activities of one test from being found by the next.
        Start.closeAll();
    }

    static SplashActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Start.open(SplashActivity.class, main);
    }

    /** Launches and answers the upgrade the seed offers with "later". */
    static void launchPastUpgrade() throws Exception {
        // false answers the upgrade dialog with later, so the launch goes on.
        Start.press(Start.dialog(launch()), false);
    }

    @Test
    public void firstStartShowsGuideThenHomeThenLogin() throws Exception {
        launchPastUpgrade();
        UserGuideActivity guide = Start.open(UserGuideActivity.class);
        // The guide stores the current version code, which is what lets a later start skip it.
        assertEquals(CommonUtils.getCurrentVersionCode(), AppPrefs.getInstance().getVersionCode());
        HomeActivity home = Start.open(HomeActivity.class);
        assertTrue(guide.isFinishing());
        Start.open(LoginActivity.class);
        // With no session, Login opens over Home, and the bag tab stays the checked one.
        assertTrue(((RadioButton) home.findViewById(R.id.rbt_bag)).isChecked());
    }

    @Test
    public void storedAccountLogsInByItselfAndTheFiveTabsOpen() throws Exception {
        // Storing the current version code skips the guide, and the stored account and password
        // let the splash log in without the login screen.
        AppPrefs.getInstance().setVersionCode(CommonUtils.getCurrentVersionCode());
        AppPrefs.getInstance().setUserAccount("13800000000");
        AppPrefs.getInstance().setUserPassword("PASSWORD_PLACEHOLDER");
        launchPastUpgrade();
        final HomeActivity home = Start.open(HomeActivity.class);
        assertEquals("6f1d3c0e2a8b4f5e9c7d1a2b3c4d5e01", StudentDataManager.getInstance().getStudent().getUuid());
        int[] tabs = {R.id.rbt_study, R.id.rbt_found, R.id.rbt_contact, R.id.rbt_me, R.id.rbt_bag};
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) home.findViewById(tabs[i])).performClick();
            // The fragment order is shifted against the tabs array: rbt_study at i 0 shows
            // fragment 1, and rbt_bag at i 4 shows fragment 0.
            final int shown = (i + 1) % tabs.length;
            // Each click has to leave exactly one fragment showing, the one that belongs to the
            // clicked tab.
            Start.waitFor(() -> visibleTabs(home) == 1 && home.getSupportFragmentManager().getFragments().size() > shown
                    && !home.getSupportFragmentManager().getFragments().get(shown).isHidden());
        }
        // By the end, each of the five tabs has created its fragment once.
        assertEquals(5, home.getSupportFragmentManager().getFragments().size());
        // the IM connection, with the token the stand-in gave this user
        Start.waitFor(() -> home.connected);
        // Row lookup by userId 1 finds the token the backend stored for this user.
        assertNotNull(Backend.store().find("imTokens", "userId", 1));
    }

    private static int visibleTabs(HomeActivity home) {
        int n = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // A fragment counts only when it is both added and not hidden.
            n += f.isAdded() && !f.isHidden() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void adIsShownAndSkipped() throws Exception {
        launchPastUpgrade();
        Start.closeAll();
        // the first start fetched the ad and its picture; the next start shows it with the countdown
        SplashActivity splash = launch();
        Start.waitFor(() -> splash.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_skip).getVisibility());
        splash.findViewById(R.id.rl_skip).performClick();
        // Skipping ends the countdown, and the upgrade dialog appears.
        assertNotNull(Start.dialog(splash));
    }

    @Test
    public void leavingTheAdAndComingBackChecksForTheUpgradeOnce() throws Exception {
        launchPastUpgrade();
        Start.closeAll();
        SplashActivity splash = launch();
        Start.waitFor(() -> splash.findViewById(R.id.iv_ad).getVisibility() == View.VISIBLE);
        Start.leaveAndComeBack(splash);
        Start.dialog(splash);
        // the countdown is over, and every upgrade check it started has been answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.awaitIdle(500, 5000);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (android.app.Fragment f : splash.getFragmentManager().getFragments()) {
            // Dialog fragments that have no live dialog are not counted, so only dialogs actually
            // shown are checked against the expected single one.
            shown += f instanceof ConfirmDialogFragment && ((ConfirmDialogFragment) f).getDialog() != null ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    @Test
    public void offeredUpgradeIsDownloadedAndHandedToTheInstaller() throws Exception {
        ConfirmDialogFragment upgrade = Start.dialog(launch());
        Start.press(upgrade, true);
        // Accepting the upgrade starts the download service, which Robolectric records but does
        // not run.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TalrorelDownloadService.class.getName(), download.getComponent().getClassName());
        ServiceController<TalrorelDownloadService> service = Robolectric.buildService(TalrorelDownloadService.class, download);
        // Flags 0 and start id 1 stand in for the system's first start of the service.
        service.create().startCommand(0, 1);
        final Intent[] install = new Intent[1];
        Start.waitFor(() -> {
            // Every started activity is drained on each pass, and any ACTION_VIEW intent among
            // them is kept as the installer hand-off.
            for (Intent i = Start.next(); i != null; i = Start.next()) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install[0] = i;
                }
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded package is opened as a zip to check that it is the file the backend
        // served.
        try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
            assertNotNull(apk.getEntry("version.txt"));
        }
        service.destroy();
    }

    @Test
    public void declinedMandatoryUpgradeEndsTheApp() throws Exception {
        Backend.store().find("upgrades", 1).put("isMndtry", true);
        SplashActivity splash = launch();
        // Declining a mandatory upgrade finishes the splash, and no screen follows it.
        Start.press(Start.dialog(splash), false);
        assertTrue(splash.isFinishing());
        assertNull(Start.next());
    }

    @Test
    public void pushLaunchWithType12OpensTheMistakeNotes() throws Exception {
        Map<String, Object> push = new HashMap<>();
        // Type 12 with an empty value, wrapped in a ResultHolder under the push extra along with
        // ispush, is the push the home screen acts on.
        push.put("t", 12);
        push.put("v", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("ispush", true);
        intent.putExtra("push", new ResultHolder(push));
        Start.open(HomeActivity.class, intent);
        // With no session, Login opens first; the screen started after it is the one the push asks
        // for.
        Start.open(LoginActivity.class);
        Intent next = Start.next();
        assertEquals("com.talrorel.student.home.bag.mistakenote.MistakeNoteListActivity", next.getComponent().getClassName());
    }
}
