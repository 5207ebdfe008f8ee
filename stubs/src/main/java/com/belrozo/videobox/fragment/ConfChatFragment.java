package com.belrozo.videobox.fragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.fragment.ConfChatFragment (the chat of the
 * current meeting). The client is in no meeting: the chat screen closes.
 */
public class ConfChatFragment {

    public static void showActivity(ZMActivity activity, long userId) {
        activity.finish();
    }
}
