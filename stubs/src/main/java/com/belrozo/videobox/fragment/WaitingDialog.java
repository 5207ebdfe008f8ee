package com.belrozo.videobox.fragment;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.fragment.WaitingDialog: the androidlib
 * progress dialog with the given message.
 */
public class WaitingDialog extends us.zoom.androidlib.widget.WaitingDialog {

    public WaitingDialog() {
    }

    public WaitingDialog(int messageId) {
        super(messageId);
    }
}
