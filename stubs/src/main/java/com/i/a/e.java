package com.i.a;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Stand-in for the thin download manager's DownloadRequest under the ProGuard name the code uses:
 * what to fetch, where to write it and whom to tell; k runs it.
 */
public class e {

    /** Priority */
    public enum a_2 {
        HIGH
    }

    final Uri uri;
    final Map<String, String> headers = new LinkedHashMap<>();
    Uri destination;
    boolean deleteOnFailure;
    h listener;
    private Object context;
    int id;
    volatile boolean running;
    volatile boolean cancelled;
    volatile Call call;

    public e(Uri uri) {
        this.uri = uri;
    }

    /** setDownloadContext(Object) */
    public e a(Object context) {
        this.context = context;
        return this;
    }

    /** addCustomHeader(String, String) */
    public e a(String key, String value) {
        headers.put(key, value);
        return this;
    }

    /** setDeleteDestinationFileOnFailure(boolean) */
    public e a(boolean deleteOnFailure) {
        this.deleteOnFailure = deleteOnFailure;
        return this;
    }

    /** setPriority(Priority): the code uses one priority, so requests run in the order they are added. */
    public e a(a_2 priority) {
        return this;
    }

    /** setRetryPolicy(RetryPolicy): see b_2. */
    public e a(b_2 retryPolicy) {
        return this;
    }

    /** setDestinationURI(Uri) */
    public e b(Uri destination) {
        this.destination = destination;
        return this;
    }

    /** setStatusListener(DownloadStatusListenerV1) */
    public e a(h listener) {
        this.listener = listener;
        return this;
    }

    /** getDownloadId() */
    public int c() {
        return id;
    }

    /** getDownloadContext() */
    public Object g() {
        return context;
    }

    void cancel() {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
    }
}
