/*
 * Turns download-library status callbacks into DownloadEvent objects and posts them on the default
 * EventBus. Each event carries the request id and one of the DownloadManager status constants. On
 * completion, the DownloadInfoData attached to the request is saved through DownloadInfoController
 * before the DONE event is posted, so any subscriber that then queries the stored records can find
 * it.
 */
package com.talrorel.student.common.download;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.talrorel.student.common.bean.DownloadEvent;
import com.talrorel.student.common.bean.DownloadInfoController;
import com.talrorel.student.common.database.DownloadInfoData;

import de.greenrobot.event.EventBus;

public class DownloadCallback implements DownloadStatusListenerV1{
	
	@Override
	public void onDownloadComplete(DownloadRequest req) {
		DownloadInfoData info = (DownloadInfoData) req.getDownloadContext();
		// A completed request with no attached context saves nothing and posts no DONE event at
		// all.
		if (info != null) {
			DownloadInfoController.addOrUpdate(info);
			DownloadEvent event = new DownloadEvent(req.getDownloadId());
			event.setStatus(DownloadManager.STATUS_DONE);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onDownloadFailed(DownloadRequest req, int errorCode, String msg) {
		DownloadEvent event = new DownloadEvent(req.getDownloadId());
		event.setStatus(DownloadManager.STATUS_FAILED);
		event.setErrorCode(errorCode);
		event.setErrorMessage(msg);
		EventBus.getDefault().post(event);
	}

	@Override
	public void onProgress(DownloadRequest req, long totalBytes, long downloadedBytes, int progress) {
		DownloadEvent event = new DownloadEvent(req.getDownloadId());
		event.setStatus(DownloadManager.STATUS_PROGRESS);
		event.setProgress(progress);
		event.setDownloadedBytes(downloadedBytes);
		event.setTotalBytes(totalBytes);
		EventBus.getDefault().post(event);
	}

	private String formatProgress(int progress, long bytes) {
		// Computes with long arithmetic because bytes is long. For example, progress 50 and bytes
		// 2097152 give 1048576, which is formatted as "1.0/2.0MB".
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

		// Totals under 1024 bytes are shown as raw byte counts with no unit.
		return downloadLen + "/" + bytes;
	}
}
