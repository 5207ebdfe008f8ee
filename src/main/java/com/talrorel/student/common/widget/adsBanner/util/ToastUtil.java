/*
 * Shows short or long toasts through one static Toast reused across all calls. The first call
 * creates it with that call's context and duration; every later call only replaces the text and
 * shows it again, so later durations and contexts are ignored. cancelToast hides it but keeps the
 * instance for reuse.
 */
package com.talrorel.student.common.widget.adsBanner.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具，复用同一个Toast实例。
 */
public class ToastUtil {
    /**
     * Null until the first show call and never reset afterwards, not even by cancelToast.
     */
    private static Toast toast;

    public static void showToast(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * Long only if this is the first call; otherwise the existing toast keeps its original
     * duration.
     */
    public static void showLongToast(Context context, CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showLongToast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    /**
     * duration takes effect only when the toast is first created.
     */
    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public static void showToastWithDuration(Context context, int resId, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, resId, duration);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public static void cancelToast() {
        if (toast != null)
            toast.cancel();
    }
}
