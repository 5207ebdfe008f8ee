package com.lzy.okhttpserver.a;

import com.lzy.okhttpserver.download.DownloadInfo;

/**
 * Stand-in for the okhttp download manager's DownloadListener under the ProGuard name the code uses.
 * The download manager calls it on the Android main thread.
 */
public abstract class a_2 {

    private Object userTag;

    public abstract void onProgress(DownloadInfo info);

    public abstract void onFinish(DownloadInfo info);

    /** onError(info, errorMessage, exception) */
    public abstract void a(DownloadInfo info, String errorMessage, Exception e);

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }

    /** getUserTag() */
    public Object a() {
        return userTag;
    }
}
