package com.belrozo.videobox;

import com.belrozo.videobox.view.ScheduledMeetingItem;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.MeetingInfoActivity (a scheduled meeting's
 * details, read from the meeting server). The client is signed out and has no server: it opens
 * nothing.
 */
public class MeetingInfoActivity {

    public static void show(ZMActivity activity, ScheduledMeetingItem item, int titleId, boolean isNew, int requestCode) {
    }
}
