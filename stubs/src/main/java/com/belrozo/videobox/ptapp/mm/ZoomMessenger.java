package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.mm.ZoomMessenger, the chat messenger of
 * the native client. The signed-out client has none (PTApp.getZoomMessenger() is null).
 */
public class ZoomMessenger {

    private ZoomMessenger() {
    }

    public ZoomNewFriendData getNewFriendData() {
        return null;
    }

    public boolean ackBuddySubscribe(String jid, boolean accept) {
        return false;
    }
}
