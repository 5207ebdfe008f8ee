/*
 * Builds a refund-request alert dialog whose single-choice list comes from a string array and
 * starts with nothing selected. Tapping an item only records its index. The submit button hands
 * the recorded index to the host activity, and the cancel button notifies the host without any
 * index. The host activity must implement the nested callback interface, because both buttons cast
 * the activity to it.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talrorel.student.R;

public class BaseAlertDialogFragment extends DialogFragment {

    /**
     * Index of the last tapped list item. It stays -1 if submit is pressed before any item is
     * chosen, so the host receives -1 in that case.
     */
    private int enrollData = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.order_refund_request)).setSingleChoiceItems
                (R.array.refund_request, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        enrollData = which;
                    }
                }).setPositiveButton(getString(R.string.button_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Throws ClassCastException when the host activity does not implement
                // DialogFragmentClickImpl; the cancel handler below casts the same way.
                DialogFragmentClickImpl impl = (DialogFragmentClickImpl) getActivity();
                impl.doPositiveClick(enrollData);
            }
        }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                DialogFragmentClickImpl impl = (DialogFragmentClickImpl) getActivity();
                impl.doNegativeClick();
            }
        }).create();
    }

    /**
     * Callback contract for the host activity; this fragment calls doPositiveClick and
     * doNegativeClick on it.
     */
    public interface DialogFragmentClickImpl {
        void doPositiveClick(int enrollStatus);

        void doNegativeClick();

        void doItemTypeClick(int index);
    }
}
