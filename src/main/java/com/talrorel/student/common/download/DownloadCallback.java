package com.talrorel.student.common.download;

import com.i.a.e;
import com.i.a.h;
import com.talrorel.student.common.bean.DownloadEvent;
import com.talrorel.student.common.bean.DownloadInfoController;
import com.talrorel.student.common.database.DownloadInfoData;

import de.greenrobot.event.EventBus;

public class DownloadCallback implements h{
	
	@Override
	public void onDownloadComplete(e req) {
		DownloadInfoData info = (DownloadInfoData) req.g();
		if (info != null) {
			DownloadInfoController.addOrUpdate(info);
			DownloadEvent event = new DownloadEvent(req.c());
			event.setStatus(DownloadManager.STATUS_DONE);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void a(e req, int errorCode, String msg) {
		DownloadEvent event = new DownloadEvent(req.c());
		event.setStatus(DownloadManager.STATUS_FAILED);
		event.setErrorCode(errorCode);
		event.setErrorMessage(msg);
		EventBus.getDefault().post(event);
	}

	@Override
	public void a(e req, long totalBytes, long downloadedBytes, int progress) {
		DownloadEvent event = new DownloadEvent(req.c());
		event.setStatus(DownloadManager.STATUS_PROGRESS);
		event.setProgress(progress);
		event.setDownloadedBytes(downloadedBytes);
		event.setTotalBytes(totalBytes);
		EventBus.getDefault().post(event);
	}

	private String formatProgress(int progress, long bytes) {
		long downloadLen = progress * bytes / 100;
		if (bytes >= 1024 * 1024) {
			float len1 = downloadLen / 1024f / 1024f;
			float len2 = bytes / 1024f / 1024f;
			return String.format("%.1f", len1) + "/" + String.format("%.1f", len2) + "MB";
		} else if (bytes >= 1024) {
			float len1 = downloadLen / 1024f;
			float len2 = bytes / 1024f;
			return String.format("%.1f", len1) + "/" + String.format("%.1f", len2) + "Kb";
		}

		return downloadLen + "/" + bytes;
	}
}
