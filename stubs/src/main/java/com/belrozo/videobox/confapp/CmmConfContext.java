package com.belrozo.videobox.confapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.confapp.CmmConfContext, the context of the
 * current meeting. The client is in no meeting, so ConfMgr hands out none.
 */
public class CmmConfContext {

    private CmmConfContext() {
    }

    public long getConfNumber() {
        return 0;
    }

    public String getH323ConfInfo() {
        return null;
    }

    public String getH323Password() {
        return null;
    }

    public int getParticipantLimit() {
        return 0;
    }
}
