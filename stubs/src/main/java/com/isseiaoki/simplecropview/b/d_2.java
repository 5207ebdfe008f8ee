/*
 * Stand-in for SimpleCropView's callback.SaveCallback under its ProGuard name
 * com.isseiaoki.simplecropview.b.d_2: onSuccess gets the Uri written, a() = onError().
 */
package com.isseiaoki.simplecropview.b;

import android.net.Uri;

public interface d_2 {

    void onSuccess(Uri outputUri);

    void a();
}
