package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the Zoom video meeting SDK (us.zoom.sdk.ZoomSDK). The app calls nothing of it but
 * initialize, which holds nothing that can fail here: it reports success (0, 0) to the listener.
 */
public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener) {
        listener.onZoomSDKInitializeResult(0, 0);
    }
}
