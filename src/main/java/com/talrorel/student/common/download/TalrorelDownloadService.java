/*
 * A started service that downloads an application APK for the "ver" and "url" extras and then
 * opens the system package installer. onStartCommand builds a destination path inside the download
 * directory. It either installs at once, when a stored record for the URL has an existing file, or
 * enqueues the download through DownloadManager and keeps the returned id. onEvent is registered
 * on the EventBus for the whole life of the service and reacts only to events for that id: DONE
 * leads to install, FAILED stops the service and force-exits the application.
 */
package com.talrorel.student.common.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.bean.DownloadEvent;
import com.talrorel.student.common.database.DownloadInfoData;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class TalrorelDownloadService extends Service {
	private Handler handler = new Handler();
	/**
	 * Holds a single id, so a second start command overwrites it and events for the earlier
	 * download are ignored from then on.
	 */
	private int downloadId;

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		EventBus.getDefault().register(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			this.stopSelf();
			return Service.START_NOT_STICKY;
		}
		String ver = intent.getStringExtra("ver");
		String url = intent.getStringExtra("url");

		File downloadDir = CommonUtils.getDownloadDir();
		String destPath = downloadDir.getAbsolutePath() + File.separator + getString(R.string.apk_name) + "_" + ver + ".apk";
		// Rejects a "ver" value that would move the file out of the download directory, such as
		// one containing "/../". In that case the service stops without downloading.
		if (!isInDirectory(downloadDir, new File(destPath))) {
			this.stopSelf();
			return Service.START_NOT_STICKY;
		}
		DownloadInfoData downloadInfo = new DownloadInfoData("apk");
		downloadInfo.setUrl(url);
		downloadInfo.setDestPath(destPath);
		File file = DownloadManager.getInstance().getDownloadedFile(url);
		if (file != null) {
			installApk(Uri.fromFile(new File(downloadInfo.getDestPath())));
		} else {
			downloadId = DownloadManager.getInstance().enqueue(downloadInfo);
		}
		return Service.START_STICKY;
	}

	public void onEvent(DownloadEvent event) {
		if (downloadId == event.getDownloadId() ) {
			switch (event.getStatus()) {
			case DownloadManager.STATUS_DONE:// 完成
				// Relies on DownloadManager still tracking this id; its table is cleared by
				// cancel, pauseAll and resumeAll.
				DownloadInfoData downloadInfo = DownloadManager.getInstance().getInfo(event.getDownloadId());
				installApk(Uri.fromFile(new File(downloadInfo.getDestPath())));
				break;
			case DownloadManager.STATUS_FAILED:
				this.stopSelf();
				StudentApplication.getInstance().forceExit();
				break;
			}
		}
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before the comparison. The result
	 * is true only when dir is the file's direct parent, and an IOException counts as outside.
	 */
	private static boolean isInDirectory(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	private void installApk(final Uri uri) {
		// The Handler is created when the service object is constructed, so the install intent
		// runs on that thread's looper whatever thread delivered the event. The service stops
		// itself only after the installer has been launched.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(intent);
				TalrorelDownloadService.this.stopSelf();
			}
		});
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
