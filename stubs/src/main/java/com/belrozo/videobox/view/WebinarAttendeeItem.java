package com.belrozo.videobox.view;

import java.io.Serializable;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.WebinarAttendeeItem: a webinar
 * attendee's jid, name and raised hand.
 */
public class WebinarAttendeeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String jid;
    public String name;
    private boolean mRaisedHand;

    public boolean isHaisedHand() {
        return mRaisedHand;
    }
}
