/*
 * Drives the study timer screens under Robolectric against the in-memory backend: a timer started
 * and stopped, a timer given up under supervise type 31, the mode and voice settings saved and
 * read back, a reminder phrase added and deleted, and a binding request sent. The backend and its
 * proxy properties live for the whole class. Each test starts with no session and with
 * HomeHelper's state reset, and closes every screen at its end. Results are checked in the backend
 * Store's timers, timerSettings, tips and bindingRequests tables for user 1.
 */
package com.talrorel.student.vender.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.handmark.pulltorefresh.PullToRefreshListView;
import com.talrorel.backend.Backend;
import com.talrorel.student.R;
import com.talrorel.student.common.database.ContactModel;
import com.talrorel.student.common.widget.dialog.InputDialogFragment;
import com.talrorel.student.home.HomeActivity;
import com.talrorel.student.start.Start;
import com.talrorel.student.vender.InfoEditActiviy;
import com.talrorel.student.vender.home.HomeHelper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The study timer against the backend stand-in: a timer started and stopped, the supervise mode and
 * the voice setting saved and read back, a reminder phrase added and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobTest {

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
        StudentDataManager.getInstance().clearSession();
        // HomeHelper is a singleton holding superviseType, which a test waits on, so it is reset
        // here along with the session.
        HomeHelper.getInstance().resetState();
    }

    @After
    public void close() {
        Start.closeAll();
    }

    /**
     * Returns null instead of throwing while user 1 has no timer, so the waits below can poll it
     * before the start request has been stored.
     */
    private static Map<String, Object> lastTimer() {
        List<Map<String, Object>> timers = Backend.store().where("timers", "userId", 1);
        return timers.isEmpty() ? null : timers.get(0);
    }

    @Test
    public void aTimerStartedAndStoppedIsRecorded() throws Exception {
        HomeActivity home = Start.startLoggedIn();
        home.openTimerActivity();
        TimerActivity timer = Start.open(TimerActivity.class);
        // The start button opens a popup of modes; the first mode's button is found in
        // Robolectric's latest popup window.
        timer.findViewById(R.id.timer_start_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.first_mode_btn).performClick();
        // Waits both for the stored timer and for the start button to be enabled again, so the
        // second click below isn't lost on a disabled button.
        Start.waitFor(() -> lastTimer() != null && timer.findViewById(R.id.timer_start_btn).isEnabled());
        // The first mode stores timer type 21, 1500 seconds and status 0.
        assertEquals(21, lastTimer().get("timerType"));
        assertEquals(1500L, lastTimer().get("timeLongSeconds"));
        assertEquals(0, lastTimer().get("timerStatus"));

        // A second click on the same button brings up a dialog; confirming it must move the stored
        // timer to status 2 with success false.
        timer.findViewById(R.id.timer_start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_confirm).performClick();
        Start.waitFor(() -> Integer.valueOf(2).equals(lastTimer().get("timerStatus")));
        assertEquals(false, lastTimer().get("success"));
    }

    @Test
    public void aPlanGivenUpInTheSailModeOpensFailActivity() throws Exception {
        HomeActivity home = Start.startLoggedIn();
        Start.waitFor(() -> Backend.store().find("timerSettings", "userId", 1) != null);
        // The timerSettings row exists only after the wait above; setting its supervise type to 31
        // before the timer screen opens makes that screen load 31, which the next wait confirms
        // through HomeHelper.
        Backend.store().find("timerSettings", "userId", 1).put("superviseTypeInSelfStudy", 31);
        home.openTimerActivity();
        TimerActivity timer = Start.open(TimerActivity.class);
        Start.waitFor(() -> HomeHelper.getInstance().superviseType == 31);
        timer.findViewById(R.id.timer_start_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.first_mode_btn).performClick();
        Start.waitFor(() -> lastTimer() != null && timer.findViewById(R.id.timer_start_btn).isEnabled());
        timer.findViewById(R.id.timer_start_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_confirm).performClick();
        // Giving up the timer under supervise type 31 must open FailActivity.
        Start.open(FailActivity.class);
    }

    @Test
    public void theModeAndTheVoiceSettingAreSavedAndReadBack() throws Exception {
        Start.startLoggedIn();
        TimerSettingActivity settings = Start.open(TimerSettingActivity.class, new Intent());
        // Waits for the current mode name so the settings are loaded before anything is changed.
        Start.waitFor(() -> ((TextView) settings.findViewById(R.id.timer_study_mode_text)).length() > 0);
        settings.findViewById(R.id.timer_study_mode_layout).performClick();
        TimerModeActivity mode = Start.open(TimerModeActivity.class);
        // The third mode is stored as supervise type 31 and shown as "扬帆模式" once read back.
        mode.findViewById(R.id.third_mode_layout).performClick();
        Start.back(settings, mode);
        settings.findViewById(R.id.timer_voice_layout).performClick();
        TimerVoiceActivity voice = Start.open(TimerVoiceActivity.class);
        ((ToggleButton) voice.findViewById(R.id.shake_btn)).performClick();
        voice.findViewById(R.id.activity_right_text).performClick();
        Start.back(settings, voice);
        // The backend row must hold mode 31, shake 0 and sound 1 once saved.
        settings.findViewById(R.id.timer_save_btn).performClick();
        Start.waitFor(() -> Integer.valueOf(31).equals(Backend.store().find("timerSettings", "userId", 1).get("superviseTypeInSelfStudy")));
        assertEquals(0, Backend.store().find("timerSettings", "userId", 1).get("shakeInSelfStudy"));
        assertEquals(1, Backend.store().find("timerSettings", "userId", 1).get("soundInSelfStudy"));

        // A fresh settings screen must show the saved values: the mode by name and a voice text
        // containing "关".
        TimerSettingActivity again = Start.open(TimerSettingActivity.class, new Intent());
        Start.waitFor(() -> "扬帆模式".equals(((TextView) again.findViewById(R.id.timer_study_mode_text)).getText().toString()));
        assertTrue(((TextView) again.findViewById(R.id.timer_voice_text)).getText().toString().contains("关"));
    }

    @Test
    public void aModePickShownNoMoreAfterALeftScreenIsNotSaved() throws Exception {
        Start.startLoggedIn();
        Start.waitFor(() -> Backend.store().find("timerSettings", "userId", 1) != null);
        // The stored mode is forced to 21 so the screen starts from a known value, which it shows
        // as "牧羊模式".
        Backend.store().find("timerSettings", "userId", 1).put("superviseTypeInSelfStudy", 21);
        TimerSettingActivity settings = Start.open(TimerSettingActivity.class, new Intent());
        TextView mode = settings.findViewById(R.id.timer_study_mode_text);
        Start.waitFor(() -> "牧羊模式".equals(mode.getText().toString()));
        settings.findViewById(R.id.timer_study_mode_layout).performClick();
        TimerModeActivity modes = Start.open(TimerModeActivity.class);
        modes.findViewById(R.id.first_mode_layout).performClick();
        Start.back(settings, modes);
        // The pick shows at once as "斯巴达模式", before anything is saved.
        assertEquals("斯巴达模式", mode.getText().toString());
        // leaving the voice screen by its back button shows the stored settings again
        settings.findViewById(R.id.timer_voice_layout).performClick();
        TimerVoiceActivity voice = Start.open(TimerVoiceActivity.class);
        voice.findViewById(R.id.activity_back).performClick();
        Start.back(settings, voice);
        Start.waitFor(() -> "牧羊模式".equals(mode.getText().toString()));
        // Saving now must keep 21, since the pick is no longer shown; the wait on the "更新成功" toast
        // makes the request finish before the store is read.
        settings.findViewById(R.id.timer_save_btn).performClick();
        Start.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(21, Backend.store().find("timerSettings", "userId", 1).get("superviseTypeInSelfStudy"));
    }

    @Test
    public void aReminderPhraseIsAddedAndDeleted() throws Exception {
        Start.startLoggedIn();
        TimerNoticeMsgActivity tips = Start.open(TimerNoticeMsgActivity.class, new Intent());
        // Waits until the add button is shown before clicking it.
        Start.waitFor(() -> tips.findViewById(R.id.activity_right_text).isShown());
        tips.findViewById(R.id.activity_right_text).performClick();
        InfoEditActiviy edit = Start.open(InfoEditActiviy.class);
        // the editor refuses more than 50 characters
        ((EditText) edit.findViewById(R.id.info_edit_text)).setText(new String(new char[51]).replace('\0', '学'));
        edit.findViewById(R.id.activity_right_text).performClick();
        assertEquals("班级名称不要超过50个字", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((EditText) edit.findViewById(R.id.info_edit_text)).setText("坚持就是胜利");
        edit.findViewById(R.id.activity_right_text).performClick();
        Start.back(tips, edit);
        ListView rows = ((PullToRefreshListView) tips.findViewById(R.id.listView)).getRefreshableView();
        // One data row once header and footer views are subtracted, and user 1's tips row must
        // hold the phrase.
        Start.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 1);
        assertEquals("坚持就是胜利", Backend.store().find("tips", "userId", 1).get("tipsInfo"));

        // The first data row's view is built through the adapter; its long click opens a popup
        // whose delete item brings up an alert.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.layout).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.del).performClick();
        // The delete is confirmed with the alert's negative button; idling the main looper runs
        // what the click posted, then the wait needs both the store row and the list row to be
        // gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Start.waitFor(() -> Backend.store().find("tips", "userId", 1) == null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 0);
    }

    @Test
    public void aBindingRequestGoesToAFollowedAccount() throws Exception {
        Start.startLoggedIn();
        TimerAccountActivity accounts = Start.open(TimerAccountActivity.class, new Intent());
        ListView rows = accounts.findViewById(R.id.contact_listview);
        // The followed accounts arrive by request, so the adapter must be non-empty before the
        // first one is read.
        Start.waitFor(() -> rows.getAdapter().getCount() > 0);
        // Kept so the stored request can later be checked against this account's id.
        ContactModel first = (ContactModel) rows.getAdapter().getItem(0);
        shadowOf(rows).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        InputDialogFragment input = null;
        // The item click shows the message input as a fragment; the loop keeps the last
        // InputDialogFragment among the screen's fragments.
        for (android.app.Fragment f : accounts.getFragmentManager().getFragments()) {
            input = f instanceof InputDialogFragment ? (InputDialogFragment) f : input;
        }
        ((EditText) input.getDialog().findViewById(R.id.etMessage)).setText("请监督我自习");
        // Sending must finish the account screen, show "消息已发送" and store a bindingRequests row
        // whose targetId, compared as a string, is the first account's id and whose requestInfo is
        // the typed message.
        input.getDialog().findViewById(R.id.right_button).performClick();
        Start.waitFor(accounts::isFinishing);
        assertEquals("消息已发送", ShadowToast.getTextOfLatestToast());
        Map<String, Object> sent = Backend.store().where("bindingRequests", "userId", 1).get(0);
        assertEquals(first.getId(), String.valueOf(sent.get("targetId")));
        assertEquals("请监督我自习", sent.get("requestInfo"));
    }
}
