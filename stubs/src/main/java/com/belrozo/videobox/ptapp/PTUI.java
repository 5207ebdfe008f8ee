package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.PTUI, which hands the native client's
 * events to the screens: it keeps the listeners; the signed-out client sends no events.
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

    private final List<IMeetingMgrListener> mMeetingMgrListeners = new ArrayList<IMeetingMgrListener>();
    private final List<IPTUIListener> mPTUIListeners = new ArrayList<IPTUIListener>();

    public static PTUI getInstance() {
        return INSTANCE;
    }

    public void addMeetingMgrListener(IMeetingMgrListener listener) {
        if (!mMeetingMgrListeners.contains(listener)) {
            mMeetingMgrListeners.add(listener);
        }
    }

    public void removeMeetingMgrListener(IMeetingMgrListener listener) {
        mMeetingMgrListeners.remove(listener);
    }

    public void addPTUIListener(IPTUIListener listener) {
        if (!mPTUIListeners.contains(listener)) {
            mPTUIListeners.add(listener);
        }
    }

    public void removePTUIListener(IPTUIListener listener) {
        mPTUIListeners.remove(listener);
    }
}
