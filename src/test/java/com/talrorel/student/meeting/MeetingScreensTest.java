/*
 * Builds the meeting SDK's activities and fragments on a bare ZMActivity host, with no sign-in,
 * meeting, history or contacts. Fragments shown through showAsActivity start SimpleActivity, which
 * opened() builds from the same intent. Fragments shown in an activity draw straight into the
 * host. Screens needing the engine are expected to finish at once, and others to show empty or
 * disabled states and error dialogs.
 */
package com.talrorel.student.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.ConfChatActivity;
import com.belrozo.videobox.HistoryInfoActivity;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.fragment.HistoryInfoFragment;
import com.belrozo.videobox.fragment.HostMeetingFragment;
import com.belrozo.videobox.fragment.MMNewFriendRequestsFragment;
import com.belrozo.videobox.fragment.SendPairingCodeDialog;
import com.belrozo.videobox.view.HistoryParticipantItem;
import com.belrozo.videobox.view.MeetingHistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

/**
 * The video meeting SDK's screens on the stand-ins of its engine: a signed-out client in no meeting,
 * with no meetings, history or friend requests.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest {

    private static ZMActivity host() {
        // A new, fully set up host per test, so no state passes between tests.
        return Robolectric.buildActivity(ZMActivity.class).setup().get();
    }

    /** The screen a fragment's showAsActivity starts from the host, as SimpleActivity shows it. */
    private static SimpleActivity opened(ZMActivity host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the fragment class and arguments reach SimpleActivity.
        return Robolectric.buildActivity(SimpleActivity.class, next).setup().get();
    }

    private static MeetingHistoryItem meeting() {
        MeetingHistoryItem item = new MeetingHistoryItem();
        item.setTopic("My Meeting 1");
        // Shown by the history screen grouped in threes as "100-000-001".
        item.setMeetingNo(100000001);
        // Rendered as "45 minutes".
        item.setDuration(45);
        // Joined an hour before now.
        item.setJoinedTime(System.currentTimeMillis() - 60 * 60 * 1000);
        return item;
    }

    @Test
    public void chatAndHistoryCloseWithoutTheMeetingEngine() {
        ZMActivity host = host();
        // The user id 7 is checked as it travels in the ConfChatActivity.ARG_USERID extra.
        ConfChatActivity.show(host, 7L, 1);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(7L, chat.getLongExtra(ConfChatActivity.ARG_USERID, 0));
        // The chat screen finishes during setup instead of showing.
        assertTrue(Robolectric.buildActivity(ConfChatActivity.class, chat).setup().get().isFinishing());

        HistoryInfoActivity.show(host, meeting(), 105);
        Intent history = shadowOf(host).getNextStartedActivity();
        // Same for the history screen: it finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(HistoryInfoActivity.class, history).setup().get().isFinishing());
    }

    @Test
    public void historyInfoShowsTheMeeting() {
        ZMActivity host = host();
        HistoryInfoFragment.showInActivity(host, meeting());
        // Runs the pending fragment transaction so the views exist in the host.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Meeting 1", ((TextView) host.findViewById(R.id.txtTopic)).getText().toString());
        assertEquals("100-000-001", ((TextView) host.findViewById(R.id.txtMeetingId)).getText().toString());
        assertEquals("45 minutes", ((TextView) host.findViewById(R.id.txtDuration)).getText().toString());
        // the list fills itself with the SDK's ten sample participants
        ListView participants = (ListView) host.findViewById(R.id.participantsListView);
        assertEquals(10, participants.getCount());
        assertEquals("User 0", ((HistoryParticipantItem) participants.getItemAtPosition(0)).getDisplayName());

        // The fragment sits in the host itself, so its back button finishes the host.
        host.findViewById(R.id.btnBack).performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void hostMeetingListsNoMeetingsAndCannotStartOne() {
        ZMActivity host = host();
        HostMeetingFragment.showAsActivity(host);
        SimpleActivity screen = opened(host);
        // The back button is visible when the screen opens as its own activity.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnBack).getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.hostMeetingListView);
        // meet-now header, meet-now row, my-meetings header; no meeting, nothing loading
        assertEquals(3, list.getCount());
        View meetNow = list.getAdapter().getView(1, null, list);
        // Both ways to start a meeting are disabled.
        assertFalse(meetNow.findViewById(R.id.btnVideoMeeting).isEnabled());
        assertFalse(meetNow.findViewById(R.id.btnScreenSharingMeeting).isEnabled());
        // Adding a meeting is disabled in the my-meetings header too.
        assertFalse(list.getAdapter().getView(2, null, list).findViewById(R.id.btnAdd).isEnabled());

        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void friendRequestsAreEmpty() {
        ZMActivity host = host();
        ZMDialogFragment caller = new ZMDialogFragment();
        // showAsActivity starts from a fragment, which must already be attached so it has an
        // activity; commitNow attaches it at once.
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
        MMNewFriendRequestsFragment.showAsActivity(caller, true, 1);
        SimpleActivity screen = opened(host);
        assertEquals(screen.getString(R.string.zm_title_mm_1_contact_request),
                ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString());
        // No requests to list.
        assertEquals(0, ((ListView) screen.findViewById(R.id.buddyInviteListView)).getCount());
    }

    @Test
    public void pairingCodeIsRefusedWithoutAMeeting() {
        ZMActivity host = host();
        SendPairingCodeDialog.showAsActivity(host, null);
        SimpleActivity screen = opened(host);
        View invite = screen.findViewById(R.id.btnInvite);
        // Invite stays disabled until a code is entered.
        assertFalse(invite.isEnabled());
        ((EditText) screen.findViewById(R.id.edtPairingCode)).setText("123456");
        assertTrue(invite.isEnabled());

        // Sending fails; an alert reports it and no waiting dialog remains.
        invite.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Could not send the pairing code (1).", shadowOf(alert).getMessage().toString());
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("WaitingDialog"));
        // The screen stays open after the error so the code can be retried.
        assertFalse(screen.isFinishing());
    }
}
