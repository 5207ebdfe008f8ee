package com.belrozo.videobox.fragment;

import android.app.Dialog;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.fragment.SimpleMessageDialog: a message with
 * an OK button.
 */
public class SimpleMessageDialog extends ZMDialogFragment {

    @Deprecated
    public static SimpleMessageDialog newInstance(int messageId) {
        SimpleMessageDialog dialog = new SimpleMessageDialog();
        Bundle args = new Bundle();
        args.putInt("messageId", messageId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new ZMAlertDialog.Builder(getActivity())
                .setMessage(getString(getArguments().getInt("messageId")))
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create();
    }
}
