/*
 * Drives LoginActivity under Robolectric with Backend answering requests. It covers a good login
 * and everything it persists, refusals for a wrong password and for empty fields, and two
 * third-party sign-in icons that end in a failure toast. Backend is started once for the class.
 * Each step waits on a condition through Screens.waitFor before asserting.
 */
package com.talrorel.student.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.talrorel.api.common.response.Session;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.common.AppPrefs;
import com.talrorel.student.common.bean.UserInfoPreferences;
import com.talrorel.student.xxjx.common.StudentDataManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Log in on LoginActivity against the backend stand-in: phone and password, the refusals, and the
 * QQ and WeChat sign-in that can't be done.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class LoginJobTest {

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
    public void loginStoresSessionAndStudentAndFinishes() throws Exception {
        final LoginActivity login = Screens.login("13800000000", "PASSWORD_PLACEHOLDER");
        Screens.waitFor(() -> login.isFinishing());
        // A successful login finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Session session = StudentDataManager.getInstance().getSession();
        // The token held by StudentDataManager must map, in Backend's store, to user 1.
        assertEquals(1, (int) Backend.store().session(session.getToken()).getUserId());
        assertNotNull(session.getMd5key());
        assertEquals("6f1d3c0e2a8b4f5e9c7d1a2b3c4d5e01", StudentDataManager.getInstance().getStudent().getUuid());
        // The session and the student are also written to UserInfoPreferences, not just held in
        // memory.
        assertEquals(session.getToken(), UserInfoPreferences.getInstance().readSession().getToken());
        assertEquals("上海第一中学", UserInfoPreferences.getInstance().readStudent().getSchoolNm());
        assertEquals("13800000000", AppPrefs.getInstance().getUserAccount());
        assertEquals("PASSWORD_PLACEHOLDER", AppPrefs.getInstance().getUserPassword());
        // After a fresh login the exit flag is read back as an empty string.
        assertEquals("", AppPrefs.getInstance().getExit());
        // the area list the screen asks for on resume
        Screens.waitFor(() -> !StudentDataManager.getInstance().getProvinces().isEmpty());
        // Region 420104 resolving to province, city and district joined by spaces shows that the
        // area list has loaded.
        assertEquals("湖北省 武汉市 硚口区", StudentDataManager.getInstance().getRegionName(420104));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        final LoginActivity login = Screens.login("13800000000", "wrong-password");
        // A wrong password comes back from the server as a toast, and the screen stays open.
        Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // The refused count is taken here and must be unchanged at the end, so both empty-field
        // refusals happen on the screen without a server answer.
        int requests = Backend.refused();
        Screens.type(login, R.id.account, "");
        Screens.type(login, R.id.passwordEditText, "");
        Screens.click(login, R.id.land);
        // With both fields empty, the account-and-password message shows. Once an account is
        // typed, the password message shows instead.
        assertEquals("请输入账号密码!", ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.account, "13800000000");
        Screens.click(login, R.id.land);
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, Backend.refused());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqAndWechatSignInReportThatTheyCouldNotBeDone() throws Exception {
        // Each icon gets a new login screen and a cleared toast, so the awaited toast comes from
        // this click alone.
        for (int icon : new int[]{R.id.iv_tencent, R.id.iv_wechat}) {
            LoginActivity login = Screens.openLogin();
            ShadowToast.reset();
            Screens.click(login, icon);
            Screens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
        }
    }
}
