package com.belrozo.videobox.confapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.confapp.CmmUser, a user in the current
 * meeting. The client is in no meeting, so ConfMgr hands out none.
 */
public class CmmUser {

    private CmmUser() {
    }

    public boolean isHost() {
        return false;
    }

    public boolean isCoHost() {
        return false;
    }
}
