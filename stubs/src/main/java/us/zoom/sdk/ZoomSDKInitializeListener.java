package us.zoom.sdk;

/**
 * Stand-in for the Zoom SDK's init callback (us.zoom.sdk.ZoomSDKInitializeListener).
 */
public interface ZoomSDKInitializeListener {

    void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
