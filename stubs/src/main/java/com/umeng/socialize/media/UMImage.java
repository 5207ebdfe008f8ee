package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for Umeng social's share image (com.umeng.socialize.media.UMImage) made from a drawable
 * resource or an image file.
 */
public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, File file) {
    }
}
