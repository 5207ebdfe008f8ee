package com.belrozo.videobox.fragment;

import android.support.v4.app.FragmentManager;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.fragment.ScheduleFragment (scheduling a
 * meeting on the meeting server, as a dialog). The client is signed out and has no server: it
 * shows nothing.
 */
public class ScheduleFragment {

    public static void showDialog(FragmentManager fm) {
    }
}
