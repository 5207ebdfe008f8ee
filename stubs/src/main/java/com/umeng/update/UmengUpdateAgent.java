package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for Umeng's self-update agent (com.umeng.update.UmengUpdateAgent). There is no update
 * server: update reports "no update" (status 1) to the listener on the main thread, so nothing is
 * offered, downloaded or popped up.
 */
public class UmengUpdateAgent {

    private static UmengUpdateListener updateListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Dropped here; the SDK reports download start, progress and end to it.
     */
    public static void setDownloadListener(UmengDownloadListener listener) {
    }

    public static void update(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdateReturned(1, null);
                }
            });
        }
    }

    /** No update package is ever downloaded. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    /** There is no update package to download. */
    public static void startDownload(Context context, UpdateResponse response) {
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
