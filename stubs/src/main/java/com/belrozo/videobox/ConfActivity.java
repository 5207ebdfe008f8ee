package com.belrozo.videobox;

import us.zoom.androidlib.app.ZMActivity;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ConfActivity (starting a meeting). The client
 * is signed out and has no meeting server: starting is refused with NOT_SIGNED_IN.
 */
public class ConfActivity {

    public static final int NOT_SIGNED_IN = 1;

    public static int startConference(ZMActivity activity, int confType) {
        return NOT_SIGNED_IN;
    }
}
