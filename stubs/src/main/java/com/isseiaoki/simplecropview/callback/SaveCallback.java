/*
 * Stand-in for SimpleCropView's callback.SaveCallback: onSuccess gets the Uri written.
 */
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
