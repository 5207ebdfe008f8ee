package com.belrozo.videobox.confapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar. The client is
 * in no webinar, so ConfMgr hands out none.
 */
public class ZoomRaiseHandInWebinar {

    private ZoomRaiseHandInWebinar() {
    }

    public boolean lowerHand(String jid) {
        return false;
    }
}
