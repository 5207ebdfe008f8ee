/*
 * Loading dialog that tracks its own visibility in shown, set before showing and cleared on every
 * dismiss path, so callers can check isShown before showing it again.
 */
package com.talrorel.student.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talrorel.student.R;

/**
 * 加载中对话框
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = "ProgressDialogFragment";

    private boolean shown = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public boolean isShown() {
        return shown;
    }

    public void show(Activity activity) {
        shown = true;
        show(activity.getFragmentManager(), TAG);
    }

    @Override
    public void dismiss() {
        shown = false;
        // Skipped when the fragment is not attached; allowing state loss keeps a dismiss after the
        // activity saved its state from throwing.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Also clears the flag when the user closes the dialog, for example with back, since
        // outside touches are ignored.
        shown = false;
        super.onDismiss(dialog);
    }
}
