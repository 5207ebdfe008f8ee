package com.umeng.update;

/**
 * Stand-in for Umeng's self-update download callback (com.umeng.update.UmengDownloadListener).
 */
public interface UmengDownloadListener {

    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
