package com.talrorel.student.common.bean;

/**
 * 下载状态事件（EventBus），按下载ID区分
 */
public class DownloadEvent {
    private final int downloadId;
    private int status;
    private int errorCode;
    private String errorMessage;
    private int progress;
    private long downloadedBytes;
    private long totalBytes;

    public DownloadEvent(int downloadId) {
        this.downloadId = downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }
}
