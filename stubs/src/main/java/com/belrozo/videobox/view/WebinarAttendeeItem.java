package com.belrozo.videobox.view;

import java.io.Serializable;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.WebinarAttendeeItem: a webinar
 * attendee's jid and name. The client is in no webinar, so no hand is raised.
 */
public class WebinarAttendeeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String jid;
    public String name;

    public boolean isHaisedHand() {
        return false;
    }
}
