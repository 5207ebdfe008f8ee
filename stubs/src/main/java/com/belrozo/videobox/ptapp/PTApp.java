package com.belrozo.videobox.ptapp;

import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.PTApp, the native meeting client. The
 * client is signed out: no call is active (status 0), it can't reach the meeting web service, has
 * no prescheduled meeting and no messenger; its meeting helper holds no meetings.
 */
public class PTApp {

    private static final PTApp INSTANCE = new PTApp();

    private final MeetingHelper mMeetingHelper = new MeetingHelper();

    public static PTApp getInstance() {
        return INSTANCE;
    }

    public MeetingHelper getMeetingHelper() {
        return mMeetingHelper;
    }

    public int getCallStatus() {
        return 0;
    }

    public boolean hasActiveCall() {
        return false;
    }

    public boolean hasPrescheduleMeeting() {
        return false;
    }

    public boolean canAccessZoomWebservice() {
        return false;
    }

    public ZoomMessenger getZoomMessenger() {
        return null;
    }
}
