package com.belrozo.videobox.fragment;

import com.belrozo.videobox.view.WebinarAttendeeItem;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.fragment.WebinarChatFragment (chat with a
 * webinar attendee). The client is in no webinar: it opens nothing.
 */
public class WebinarChatFragment {

    public static void showAsActivity(ZMActivity activity, int requestCode, WebinarAttendeeItem attendee) {
    }
}
