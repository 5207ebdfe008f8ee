package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for appcompat's AlertDialog under the ProGuard name the code uses; only its Builder is
 * called, and it hands on to the served android.support.v7.app.AlertDialog.Builder.
 */
public class c_2 {

    /** AlertDialog.Builder */
    public static class a_2 {

        private final AlertDialog.Builder builder;

        public a_2(Context context) {
            builder = new AlertDialog.Builder(context);
        }

        /** setPositiveButton(int, OnClickListener) */
        public a_2 a(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(textId, listener);
            return this;
        }

        /** setNegativeButton(int, OnClickListener) */
        public a_2 b(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(textId, listener);
            return this;
        }

        /** setCancelable(boolean) */
        public a_2 a(boolean cancelable) {
            builder.setCancelable(cancelable);
            return this;
        }

        /** setMessage(int) */
        public a_2 b(int messageId) {
            builder.setMessage(messageId);
            return this;
        }

        /** show() */
        public AlertDialog c() {
            return builder.show();
        }
    }
}
