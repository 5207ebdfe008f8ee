package com.tencent.android.tpush;

/**
 * Stand-in for an XG push local notification (com.tencent.android.tpush.XGLocalMessage). Local
 * notifications are recorded nowhere, so what the app sets is not kept.
 */
public class XGLocalMessage {

    public void setType(int type) {
    }

    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }

    public void setDate(String date) {
    }

    public void setHour(String hour) {
    }

    public void setMin(String min) {
    }

    public void setBuilderId(long builderId) {
    }

    public void setStyle_id(int styleId) {
    }
}
