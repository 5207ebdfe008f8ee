package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.MeetingHistory, a history record of the
 * native client. The signed-out client holds none, so none is made.
 */
public class MeetingHistory {

    private MeetingHistory() {
    }

    public String getMeetingTopic() {
        return null;
    }

    public long getJoinedTime() {
        return 0;
    }

    public int getDurationInMinutes() {
        return 0;
    }

    public long getMeetingNumber() {
        return 0;
    }

    public long getItemID() {
        return 0;
    }

    public int getCallType() {
        return 0;
    }
}
