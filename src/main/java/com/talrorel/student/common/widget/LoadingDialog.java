/*
 * A dialog using the DimPanel style whose content, the dialog_fragment_progress layout, is set
 * when the dialog is created.
 */
package com.talrorel.student.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.talrorel.student.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.DimPanel);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fragment_progress);
    }
}
