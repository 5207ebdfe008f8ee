/*
 * Downloads with okhttp3 and tries each request once, unlike ThinDownloadManager, which uses
 * HttpURLConnection and retries by the request's retry policy.
 */
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the thin download manager (ThinDownloadManager): runs the requests on a pool of the given size, fetching with okhttp3 and writing the destination
 * file; the listener hears of progress, success and failure on the Android main thread.
 */
public class ThinDownloadManager {

    /** query() answers: waiting, running, or not found (finished, failed, cancelled, unknown). */
    private static final int STATUS_WAITING = 1;
    private static final int STATUS_RUNNING = 2;
    private static final int STATUS_NOT_FOUND = 64;

    private final int poolSize;
    private final OkHttpClient client = new OkHttpClient();
    private final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    private ExecutorService pool;

    public ThinDownloadManager(int poolSize) {
        this.poolSize = poolSize;
    }

    /** queues the request and returns its id */
    public synchronized int add(final DownloadRequest request) {
        request.id = lastId.incrementAndGet();
        requests.put(request.id, request);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(poolSize);
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled) {
                    download(request);
                }
                requests.remove(request.id);
            }
        });
        return request.id;
    }

    public void cancel(int id) {
        DownloadRequest request = requests.remove(id);
        if (request != null) {
            request.cancel();
        }
    }

    public int query(int id) {
        DownloadRequest request = requests.get(id);
        if (request == null) {
            return STATUS_NOT_FOUND;
        }
        return request.running ? STATUS_RUNNING : STATUS_WAITING;
    }

    public void cancelAll() {
        for (Integer id : new ArrayList<>(requests.keySet())) {
            cancel(id);
        }
    }

    /** cancels everything and ends the pool's threads; a later add starts a new pool */
    public synchronized void release() {
        cancelAll();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    private void download(final DownloadRequest request) {
        request.running = true;
        File file = new File(request.destination.getPath());
        Request.Builder builder = new Request.Builder().url(request.uri.toString());
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        request.call = client.newCall(builder.build());
        try (Response response = request.call.execute()) {
            if (!response.isSuccessful()) {
                // Passes the raw HTTP status as the error code, unlike ThinDownloadManager, which
                // reports its own error constants such as ERROR_UNHANDLED_HTTP_CODE.
                fail(request, file, response.code(), response.message());
                return;
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            int lastProgress = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        progress(request, total, done, progress);
                    }
                }
            }
        } catch (IOException ex) {
            if (!request.cancelled) {
                // Reports -1 where ThinDownloadManager would give one of its own error constants,
                // such as ERROR_FILE_ERROR or ERROR_HTTP_DATA_ERROR.
                fail(request, file, -1, String.valueOf(ex.getMessage()));
            }
            return;
        }
        if (!request.cancelled) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    request.listener.onDownloadComplete(request);
                }
            });
        }
    }

    private void progress(final DownloadRequest request, final long total, final long done, final int progress) {
        onMain(new Runnable() {
            @Override
            public void run() {
                request.listener.onProgress(request, total, done, progress);
            }
        });
    }

    /** errorCode: the HTTP status, or -1 when the connection or the file failed. */
    private void fail(final DownloadRequest request, File file, final int errorCode, final String message) {
        if (request.deleteOnFailure) {
            file.delete();
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                request.listener.onDownloadFailed(request, errorCode, message);
            }
        });
    }

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
