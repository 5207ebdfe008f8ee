/*
 * Support-library dialog fragment showing a loading ProgressDialog; newInstance attaches an empty
 * arguments bundle.
 */
package com.talrorel.student.common.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.talrorel.student.R;

/**
 * 系统样式的处理中对话框，不可取消
 */
public class SysProgressDialogFragment extends DialogFragment {

    public static SysProgressDialogFragment newInstance() {
        SysProgressDialogFragment fragment = new SysProgressDialogFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the fragment, so neither back nor outside touches close it; only code can dismiss
        // it.
        setCancelable(false);
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(R.string.loading));
        return dialog;
    }
}
