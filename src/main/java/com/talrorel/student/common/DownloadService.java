/*
 * Downloads an APK named by the start intent through the system DownloadManager and, when a
 * download-complete broadcast arrives, opens it in the package installer. onStartCommand registers
 * the completion receiver, checks the filename, and hands url, filename and version to
 * startDownload, which stores the name in the fileName field that the receiver reads later. The
 * receiver opens the installer only for a file that resolves inside the download folder and
 * carries this app's package name and signatures, then stops the service; onDestroy unregisters
 * the receiver.
 */
package com.talrorel.student.common;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.talrorel.student.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

/**
 * A simple {@link Service} subclass.
 */
public class DownloadService extends Service {
    private String fileName;
    private BroadcastReceiver receiver;

    private DownloadManager downloadManager;
    private long downloadId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                File downloadDir = new File(Environment.getExternalStorageDirectory() + "/download/");
                File apk = new File(Environment.getExternalStorageDirectory() + "/download/" + fileName);
                // Both checks must pass: a path that escapes the folder, or an archive from
                // another package or signer, is never opened, and either way the service stops.
                if (isInside(downloadDir, apk) && isSignedLikeThisApp(apk)) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    startActivity(i);
                }
                stopSelf();
            }
        };
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A sticky restart redelivers a null intent; with nothing to download the service stops
        // and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String url = intent.getStringExtra("uri");
        fileName = intent.getStringExtra("filename");
        File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Rejects a missing name and names such as "../x.apk" that canonicalise outside the public
        // Downloads folder, before any request is enqueued.
        if (fileName == null || !isInside(downloadsDir, new File(downloadsDir, fileName))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String version = intent.getStringExtra("version");
        startDownload(url, fileName, version);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void startDownload(String url, String fileName, String version) {
        this.fileName = fileName;

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDescription(getString(R.string.upgrade) + version);
        request.setTitle(getString(R.string.app_name));
        request.allowScanningByMediaScanner();
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination folder is the same one onStartCommand checked the name against.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = downloadManager.enqueue(request);
    }

    /**
     * Appending the separator makes this a true directory-prefix test: base /sdcard/Download
     * accepts /sdcard/Download/a.apk but not /sdcard/Downloads/a.apk, nor the base itself.
     * Canonical paths resolve ".." first, and any IOException counts as outside.
     */
    private boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Accepts the archive only if it parses, names this app's package, and has a signature set
     * equal to the installed app's. The sets are compared so order does not matter, and a failed
     * lookup of the installed package also yields false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return own != null && new HashSet<>(Arrays.asList(own)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
