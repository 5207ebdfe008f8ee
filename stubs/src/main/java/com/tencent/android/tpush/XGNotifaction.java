package com.tencent.android.tpush;

/**
 * Stand-in for an arriving XG push notification (com.tencent.android.tpush.XGNotifaction). No
 * push arrives through the stand-in, so none is ever made.
 */
public class XGNotifaction {

    private String title;
    private String content;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void doNotify() {
    }
}
