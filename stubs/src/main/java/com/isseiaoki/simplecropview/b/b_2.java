/*
 * Stand-in for SimpleCropView's callback.CropCallback under its ProGuard name
 * com.isseiaoki.simplecropview.b.b_2: onSuccess gets the cropped bitmap, a() = onError().
 */
package com.isseiaoki.simplecropview.b;

import android.graphics.Bitmap;

public interface b_2 {

    void onSuccess(Bitmap cropped);

    void a();
}
