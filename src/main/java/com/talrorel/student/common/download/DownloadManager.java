/*
 * A process-wide singleton around a ThinDownloadManager queue that runs at most one download at a
 * time, plus a table from queue id to the DownloadInfoData it was queued with. enqueue normalises
 * the URL, builds a request that carries the info object as its context and a DownloadCallback as
 * its listener, and records the id. URL-based cancel and progress lookups scan that table.
 * getDownloadedFile and deleteDownloaded work instead on the records that DownloadCallback saves
 * through DownloadInfoController when a download completes.
 */
package com.talrorel.student.common.download;

import android.net.Uri;

import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.ThinDownloadManager;
import com.talrorel.student.common.bean.DownloadInfoController;
import com.talrorel.student.common.database.DownloadInfoData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager {
	public static final int STATUS_DONE = 1;// 下载完成
	public static final int STATUS_PROGRESS = 2;// 下载中
	public static final int STATUS_FAILED = 3;// 下载异常

	private static final int MAX_CONCURRENT_DOWNLOADS = 1;//最大并发下载数目
	protected static final String URL_SAFE_CHARS = "@#&=*+-_.,:!?()/~'%";
	/**
	 * Keys are the Integer ids returned by requestQueue.add, and values are DownloadInfoData.
	 * Entries leave only through cancel, pauseAll and resumeAll; a finished download stays in the
	 * table, which is what lets getInfo resolve its id later.
	 */
	private Hashtable tasksById;
	private ThinDownloadManager requestQueue;

	protected DownloadManager() {
		tasksById = new Hashtable();
		requestQueue = new ThinDownloadManager(MAX_CONCURRENT_DOWNLOADS);// 线程池
	}

	/**
	 * The holder class is loaded on the first getInstance call, and class initialisation makes
	 * creating the single instance thread-safe.
	 */
	private static class SingletonHolder {
		static DownloadManager INSTANCE = new DownloadManager();
	}

	public static DownloadManager getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	public void pauseAll(){
		requestQueue.cancelAll();
		tasksById.clear();
	}
	
	public void resumeAll(){
		requestQueue.release();
		// Like pauseAll, this forgets every tracked id, so later URL lookups no longer match the
		// dropped requests.
		tasksById.clear();
	}
	/**
	 * Collects every tracked id whose stored URL exactly equals url, before any slash merging or
	 * encoding. The result is an empty list when nothing matches.
	 */
	private List<Integer> findIdsByUrl(String url) {
		Iterator entries = tasksById.entrySet().iterator();
		List<Integer> ids = new ArrayList<Integer>();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Integer key = (Integer) entry.getKey();
			DownloadInfoData task = (DownloadInfoData) entry.getValue();
			if (task.getUrl().equals(url))
				ids.add(key);
		}
		return ids;
	}

	public int enqueue(DownloadInfoData object) {
		// 合并重复的斜杠, 但保留协议后的 "//"
		Uri uri = Uri.parse(Uri.encode(object.getUrl().replaceAll("//", "/").replaceFirst("/", "//"), DownloadManager.URL_SAFE_CHARS));
		File destinationFile = new File(object.getDestPath());
		Uri destinationUri = Uri.fromFile(destinationFile);
		// If a download fails, its partial destination file is deleted. The "identity"
		// Accept-Encoding header asks the server for an uncompressed body.
		DownloadRequest req = new DownloadRequest(uri).setDownloadContext(object).addCustomHeader("Accept-Encoding", "identity").setDeleteDestinationFileOnFailure(true).setPriority(DownloadRequest.Priority.HIGH).setRetryPolicy(new com.thin.downloadmanager.DefaultRetryPolicy()).setDestinationURI(destinationUri).setStatusListener(new DownloadCallback());

		int id = requestQueue.add(req);
		tasksById.put(id, object);
		return id;
	}

	public int getProgressByUrl(String url) {
		Iterator entries = tasksById.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry entry = (Map.Entry) entries.next();
			Integer key = (Integer) entry.getKey();
			DownloadInfoData task = (DownloadInfoData) entry.getValue();
			// Only the first match in Hashtable iteration order is queried, even when several ids
			// share the URL.
			if (task.getUrl().equals(url))
				return requestQueue.query(key);
		}
		return 64;
	}

	public void cancel(String url) {
		// Loops over the separate list built by findIdsByUrl, so removing entries from tasksById
		// inside the loop does not disturb an iterator over the table itself.
		for (Integer key : findIdsByUrl(url)) {
			requestQueue.cancel(key);
			tasksById.remove(key);
		}
	}

	public DownloadInfoData getInfo(int id) {
		return (DownloadInfoData) tasksById.get(id);
	}

	/**
	 * 判断本地是否有下载过该文件
	 */
	public File getDownloadedFile(String url) {
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("url", url);
		// Returns the first recorded file that still exists on disk. Records with a null path are
		// skipped. A record whose file is missing causes every record for that URL to be deleted,
		// but the loop keeps going over the list it already fetched.
		List<DownloadInfoData> downloadInfoDatas = DownloadInfoController.queryForFieldValues(fieldValues);
		if (downloadInfoDatas != null && downloadInfoDatas.size() > 0) {
			for (DownloadInfoData info: downloadInfoDatas) {
				if (info.getDestPath() != null) {
					File file = new File(info.getDestPath());
					if (file.exists()) {
						return file;
					} else {
						DownloadInfoController.deleteFieldValues("url", url);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 删除已经下载的文件
	 */
	public void deleteDownloaded(String url) {
		cancel(url);// 如果文件正在下载中,则删除
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put("url", url);
		List<DownloadInfoData> downloadInfoDatas = DownloadInfoController.queryForFieldValues(fieldValues);
		if (downloadInfoDatas != null && downloadInfoDatas.size() > 0) {
			for (DownloadInfoData info: downloadInfoDatas) {
				if (info.getDestPath() != null) {
					File file = new File(info.getDestPath());
					if (file.exists()) {
						file.delete();
					}
					// Records are deleted by URL whether or not the file was still present, but
					// only from inside the branch for a non-null path.
					DownloadInfoController.deleteFieldValues("url", url);
				}
			}
		}
	}
}
