package com.belrozo.videobox.view;

import com.belrozo.videobox.ptapp.mm.ZoomBuddy;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.IMAddrBookItem: a contact's jid, screen
 * name and e-mail.
 */
public class IMAddrBookItem {

    private String mJid;
    private String mScreenName;
    private String mAccountEmail;

    public static IMAddrBookItem fromZoomBuddy(ZoomBuddy buddy) {
        IMAddrBookItem item = new IMAddrBookItem();
        item.setJid(buddy.getJid());
        item.setScreenName(buddy.getScreenName());
        return item;
    }

    public String getJid() {
        return mJid;
    }

    public void setJid(String jid) {
        mJid = jid;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void setAccoutEmail(String email) {
        mAccountEmail = email;
    }
}
