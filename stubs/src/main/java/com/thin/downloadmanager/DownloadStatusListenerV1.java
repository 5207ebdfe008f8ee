package com.thin.downloadmanager;

/**
 * Stand-in for the thin download manager's DownloadStatusListenerV1. ThinDownloadManager calls it on
 * the Android main thread.
 */
public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest request);

    void onDownloadFailed(DownloadRequest request, int errorCode, String errorMessage);

    /** progress in percent */
    void onProgress(DownloadRequest request, long totalBytes, long downloadedBytes, int progress);
}
