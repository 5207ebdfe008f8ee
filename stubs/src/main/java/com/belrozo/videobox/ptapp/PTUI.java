package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.PTUI, which hands the native client's
 * events to the screens. The signed-out client sends no events, so no listener is kept.
 */
public class PTUI {

    public interface IMeetingMgrListener {
        void onScheduleMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfo);

        void onListMeetingResult(int result);

        void onUpdateMeetingResult(int result, MeetingInfoProtos.MeetingInfoProto meetingInfo);

        void onDeleteMeetingResult(int result);

        void onStartFailBeforeLaunch(int reason);

        void onPMIEvent(int eventType, int result, MeetingInfoProtos.MeetingInfoProto meetingInfo);
    }

    public interface IPTUIListener {
        void onPTAppEvent(int eventType, long status);

        void onDataNetworkStatusChanged(boolean dataNetwork);
    }

    private static final PTUI INSTANCE = new PTUI();

    public static PTUI getInstance() {
        return INSTANCE;
    }

    public void addMeetingMgrListener(IMeetingMgrListener listener) {
    }

    public void removeMeetingMgrListener(IMeetingMgrListener listener) {
    }

    public void addPTUIListener(IPTUIListener listener) {
    }

    public void removePTUIListener(IPTUIListener listener) {
    }
}
