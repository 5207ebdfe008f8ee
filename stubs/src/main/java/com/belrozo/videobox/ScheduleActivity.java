package com.belrozo.videobox;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ScheduleActivity (scheduling a meeting on the
 * meeting server). The client is signed out and has no server: it opens nothing.
 */
public class ScheduleActivity {

    public static void show(Fragment fragment, int requestCode) {
    }
}
