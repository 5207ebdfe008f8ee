package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.MeetingHelper. The client is signed
 * out: it holds no meetings and no history, loads nothing, and refuses to list meetings from the
 * server.
 */
public class MeetingHelper {

    MeetingHelper() {
    }

    public int getMeetingCount() {
        return 0;
    }

    public MeetingInfoProtos.MeetingInfoProto getMeetingItemByIndex(int index) {
        return null;
    }

    public boolean isLoadingMeetingList() {
        return false;
    }

    public boolean listMeetingUpcoming() {
        return false;
    }

    public void checkIfNeedToListUpcomingMeeting() {
    }

    public boolean deleteHistory(long historyId) {
        return false;
    }
}
