package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.mm.ZoomBuddy, a contact of the chat
 * messenger. The signed-out client has no messenger, so none is made.
 */
public class ZoomBuddy {

    private ZoomBuddy() {
    }

    public String getJid() {
        return null;
    }

    public String getScreenName() {
        return null;
    }
}
