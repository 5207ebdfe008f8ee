package us.zoom.sdk;

import android.content.Context;

/**
 * Stand-in for the Zoom video meeting SDK (us.zoom.sdk.ZoomSDK). Its initialize checks the app key and
 * secret with the maker's servers, a licence check that can't pass here: every key is refused, and the
 * listener gets a non-zero error code.
 */
public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    /** Never true: initialize refuses every key (below), so the SDK is never ready for a meeting. */
    public boolean isInitialized() {
        return false;
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /** The error code of a refused app key or secret. */
    public static final int ERROR_KEY_REFUSED = 1;

    /**
     * Unlike the real SDK, this ignores the key and secret.
     */
    public void initialize(Context context, String appKey, String appSecret, String domain, ZoomSDKInitializeListener listener) {
        listener.onZoomSDKInitializeResult(ERROR_KEY_REFUSED, 0);
    }
}
