package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.a.a_2;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Stand-in for the okhttp download manager's DownloadInfo under the name the code uses (its getters
 * under ProGuard letters): one task, its state (a DownloadManager constant) and its progress.
 */
public class DownloadInfo {

    final String url;
    final String targetPath;
    Request request;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength = -1;
    volatile long downloadLength;
    volatile float progress;
    volatile a_2 listener;
    volatile Call call;

    DownloadInfo(String url, String targetPath, Request request) {
        this.url = url;
        this.targetPath = targetPath;
        this.request = request;
    }

    /** getUrl() */
    public String b() {
        return url;
    }

    /** getTargetPath() */
    public String c() {
        return targetPath;
    }

    /** getTotalLength(): -1 while unknown */
    public long g() {
        return totalLength;
    }

    /** getDownloadLength() */
    public long h() {
        return downloadLength;
    }

    /** getState() */
    public int j() {
        return state;
    }

    /** getRequest() */
    public Request l() {
        return request;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /** The share done, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setListener(a_2 listener) {
        this.listener = listener;
    }
}
