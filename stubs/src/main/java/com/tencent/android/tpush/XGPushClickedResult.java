package com.tencent.android.tpush;

/**
 * Stand-in for XG push's "opened from a notification" result
 * (com.tencent.android.tpush.XGPushClickedResult). No push arrives, so none is ever made.
 */
public class XGPushClickedResult {

    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
