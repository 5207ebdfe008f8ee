package com.belrozo.videobox.util;

import android.content.res.Configuration;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.util.UIMgr: large mode is a large or xlarge
 * screen.
 */
public class UIMgr {

    public static boolean isLargeMode(ZMActivity activity) {
        int size = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
