package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.listener.DownloadListener;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Stand-in for the okhttp download manager's DownloadInfo: one task, its state (a DownloadManager
 * constant) and its progress.
 */
public class DownloadInfo {

    final String url;
    final String targetPath;
    Request request;
    volatile int state = DownloadManager.NONE;
    volatile long totalLength = -1;
    volatile long downloadLength;
    volatile float progress;
    volatile DownloadListener listener;
    volatile Call call;

    DownloadInfo(String url, String targetPath, Request request) {
        this.url = url;
        this.targetPath = targetPath;
        this.request = request;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /** -1 while unknown */
    public long getTotalLength() {
        return totalLength;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public int getState() {
        return state;
    }

    public Request getRequest() {
        return request;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /** The share done, 0 to 1. */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
