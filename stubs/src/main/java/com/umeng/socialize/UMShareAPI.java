package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social 6.x's com.umeng.socialize.UMShareAPI. Third-party sign-in can't be
 * done here: doOauthVerify reports an error to the listener on the main thread.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, 0, new UnsupportedOperationException(platform + " sign-in is not available"));
            }
        });
    }

    /**
     * Ignored here; the SDK passes sign-in results to the platform.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
