package com.thin.downloadmanager;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for the thin download manager's DownloadRequest: what to fetch, where to write it and
 * whom to tell; ThinDownloadManager runs it.
 */
public class DownloadRequest {

    public enum Priority {
        HIGH
    }

    final Uri uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    Uri destination;
    boolean deleteOnFailure;
    DownloadStatusListenerV1 listener;
    private Object context;
    int id;
    volatile boolean running;
    volatile boolean cancelled;
    volatile Call call;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDownloadContext(Object context) {
        this.context = context;
        return this;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public DownloadRequest setDeleteDestinationFileOnFailure(boolean deleteOnFailure) {
        this.deleteOnFailure = deleteOnFailure;
        return this;
    }

    /** The code uses one priority, so requests run in the order they are added. */
    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    /** See DefaultRetryPolicy. */
    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destination) {
        this.destination = destination;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.listener = listener;
        return this;
    }

    public int getDownloadId() {
        return id;
    }

    public Object getDownloadContext() {
        return context;
    }

    void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
