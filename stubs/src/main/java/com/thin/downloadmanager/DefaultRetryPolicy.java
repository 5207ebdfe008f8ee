package com.thin.downloadmanager;

/**
 * Stand-in for the thin download manager's DefaultRetryPolicy. The code only sets it with its defaults; the download runs on okhttp3, which retries a failed
 * connection itself, so nothing is kept of it.
 */
public class DefaultRetryPolicy {
}
