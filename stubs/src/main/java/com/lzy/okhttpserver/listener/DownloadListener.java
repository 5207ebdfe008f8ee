package com.lzy.okhttpserver.listener;

import com.lzy.okhttpserver.download.DownloadInfo;

/**
 * Stand-in for the okhttp download manager's DownloadListener. The download manager calls it on the
 * Android main thread.
 */
public abstract class DownloadListener {

    private Object userTag;

    public abstract void onProgress(DownloadInfo info);

    public abstract void onFinish(DownloadInfo info);

    public abstract void onError(DownloadInfo info, String errorMessage, Exception e);

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    public Object getUserTag() {
        return userTag;
    }
}
