package com.belrozo.videobox.confapp;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.confapp.ConfMgr, the native meeting engine's
 * conference manager. The client is in no meeting: there is no conference context, status, own
 * user or raise-hand API, and every command is refused. A pairing code can't be sent: the result
 * event (68) reports the failure NOT_IN_MEETING to the ConfUI listeners on the main thread.
 */
public class ConfMgr {

    public static final int NOT_IN_MEETING = 1;

    private static final ConfMgr INSTANCE = new ConfMgr();

    public static ConfMgr getInstance() {
        return INSTANCE;
    }

    public CmmConfContext getConfContext() {
        return null;
    }

    public CmmConfStatus getConfStatusObj() {
        return null;
    }

    public CmmUser getMyself() {
        return null;
    }

    public ZoomRaiseHandInWebinar getRaiseHandAPIObj() {
        return null;
    }

    public boolean sendParingCode(String pairingCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ConfUI.getInstance().onConfStatusChanged2(68, NOT_IN_MEETING);
            }
        });
        return false;
    }

    public boolean promotePanelist(String jid) {
        return false;
    }

    public boolean expelAttendee(String jid) {
        return false;
    }

    public boolean handleConfCmd(int cmd) {
        return false;
    }
}
