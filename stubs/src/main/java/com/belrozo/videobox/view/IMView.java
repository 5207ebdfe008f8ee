package com.belrozo.videobox.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.IMView (its nested dialog that tells a
 * meeting could not be started, with the error code).
 */
public class IMView {

    public static class StartHangoutFailedDialog extends ZMDialogFragment {

        public static void show(FragmentManager fm, String tag, int errorCode) {
            StartHangoutFailedDialog dialog = new StartHangoutFailedDialog();
            Bundle args = new Bundle();
            args.putInt("errorCode", errorCode);
            dialog.setArguments(args);
            dialog.show(fm, tag);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new ZMAlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.zm_msg_start_meeting_failed, getArguments().getInt("errorCode")))
                    .setPositiveButton(R.string.zm_btn_ok, null)
                    .create();
        }
    }
}
