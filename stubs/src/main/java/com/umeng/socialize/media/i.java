package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng social's UMImage under the ProGuard name some files use
 * (com.umeng.socialize.media.i).
 */
public class i extends UMImage {

    public i(Context context, int resId) {
        super(context, resId);
    }
}
