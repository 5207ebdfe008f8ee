package com.belrozo.videobox.confapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.confapp.CmmConfStatus. The client is in no
 * meeting, so ConfMgr hands out none.
 */
public class CmmConfStatus {

    private CmmConfStatus() {
    }

    public boolean isConfLocked() {
        return false;
    }
}
