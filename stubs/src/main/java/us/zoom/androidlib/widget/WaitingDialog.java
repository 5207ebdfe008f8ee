package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * Stand-in for the meeting SDK's us.zoom.androidlib.widget.WaitingDialog: a progress dialog
 * showing the given message.
 */
public class WaitingDialog extends ZMDialogFragment {

    private static final String ARG_MESSAGE = "messageId";

    public WaitingDialog() {
    }

    public WaitingDialog(int messageId) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        Bundle args = getArguments();
        if (args != null && args.getInt(ARG_MESSAGE) != 0) {
            dialog.setMessage(getString(args.getInt(ARG_MESSAGE)));
        }
        return dialog;
    }
}
