package com.i.a;

/**
 * Stand-in for the thin download manager's DownloadStatusListenerV1 under the ProGuard name the code
 * uses. k calls it on the Android main thread.
 */
public interface h {

    void onDownloadComplete(e request);

    /** onDownloadFailed(request, errorCode, errorMessage) */
    void a(e request, int errorCode, String errorMessage);

    /** onProgress(request, totalBytes, downloadedBytes, progress percent) */
    void a(e request, long totalBytes, long downloadedBytes, int progress);
}
