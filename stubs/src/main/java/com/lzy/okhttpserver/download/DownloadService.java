package com.lzy.okhttpserver.download;

import android.content.Context;

/**
 * Stand-in for the okhttp download manager's DownloadService; only its static entry is called, so it
 * is a plain class that hands out the one DownloadManager.
 */
public class DownloadService {

    private static DownloadManager manager;

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (manager == null) {
            manager = new DownloadManager(context.getApplicationContext());
        }
        return manager;
    }
}
