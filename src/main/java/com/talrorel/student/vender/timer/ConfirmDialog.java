/*
 * Builds a confirm dialog from an inflated layout: callers fill a Builder with title, message and
 * button texts and listeners, then call create() to get the configured dialog. create() reads the
 * Builder's fields at that moment, so every setter must be called before it; later setter calls do
 * not change a dialog already built. Each button click is passed on to the caller's
 * DialogInterface.OnClickListener with the dialog itself and a BUTTON_POSITIVE or BUTTON_NEGATIVE
 * code.
 */
package com.talrorel.student.vender.timer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrorel.student.R;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects dialog settings; each setter returns this so calls can be chained before create().
     */
    public static class Builder {
        private Context context;

        private View contentView;

        private String positiveText;
        private String negativeText;

        private DialogInterface.OnClickListener positiveListener, negativeListener;

        private String message;

        /**
         * Assigned only inside create(), so it stays null until create() has run; callers read the
         * entered text through it afterwards.
         */
        public EditText messageEditText;

        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // The resource overloads look the text up through the Builder's context and cast the
            // CharSequence to String.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setPositiveButton(int positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Inflates the layout, hides the title view, and sets up each button only if its text was
         * given; a button whose text is null is hidden with GONE, so a dialog built with neither
         * button has no buttons at all.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog
            final ConfirmDialog dialog = new ConfirmDialog(context);
            // Must be requested before any content is added to the dialog window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = inflater.inflate(R.layout.determine_or_cancel, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            messageEditText = (EditText)layout.findViewById(R.id.messageEditText);
            ((TextView)layout.findViewById(R.id.title)).setVisibility(View.GONE);
            ((TextView)layout.findViewById(R.id.title)).setText(title);
            // set the confirm button
            if (positiveText != null) {
                ((Button) layout.findViewById(R.id.btn_Determine))
                        .setText(positiveText);
                // A button with text but no listener is shown but has no click handler.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(R.id.btn_Determine))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Only forwards the click; the dialog is not dismissed here,
                                    // so the listener must dismiss it if it should close.
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.btn_Determine).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeText != null) {
                ((Button) layout.findViewById(R.id.btn_Cancel))
                        .setText(negativeText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(R.id.btn_Cancel))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.btn_Cancel).setVisibility(
                        View.GONE);
            }
            // The same inflated layout is used for both addContentView and setContentView, so
            // findViewById lookups above and the shown content refer to the same views.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
