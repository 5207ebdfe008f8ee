package com.lzy.okhttpserver.download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lzy.okhttpserver.listener.DownloadListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the okhttp download manager's DownloadManager: keeps one task per URL, in memory; a
 * task is made in state NONE and downloads when it is started, with okhttp3, into the app's download
 * folder. Listeners hear of it on the Android main thread.
 */
public class DownloadManager {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSE = 3;
    public static final int FINISH = 4;
    public static final int ERROR = 5;

    private final File folder;
    private final List<DownloadInfo> tasks = new CopyOnWriteArrayList<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();
    private final OkHttpClient client = new OkHttpClient();

    DownloadManager(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        folder = dir != null ? dir : context.getFilesDir();
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    public List<DownloadInfo> getAllTask() {
        return tasks;
    }

    /** null when there is none */
    public DownloadInfo getTaskByUrl(String url) {
        for (DownloadInfo task : tasks) {
            if (task.url.equals(url)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Makes the task for url (state NONE) unless there is one; a null request means a GET of url.
     * The name is this stand-in's own: no library member is known that only makes a task (addTask
     * also starts it).
     */
    public void createTask(String url, Request request) {
        if (getTaskByUrl(url) == null) {
            tasks.add(new DownloadInfo(url, new File(folder, Uri.parse(url).getLastPathSegment()).getPath(),
                    request != null ? request : new Request.Builder().url(url).build()));
        }
    }

    /** As createTask(url, request), giving the task its size. */
    public void createTask(String url, Request request, long totalLength) {
        createTask(url, request);
        getTaskByUrl(url).totalLength = totalLength;
    }

    /**
     * Starts the task for url (made if missing) unless it is waiting or running; isRestart starts it
     * over. A size above 0 is taken as its total length.
     */
    public void addTask(String url, Request request, boolean isRestart, long totalLength) {
        createTask(url, request);
        DownloadInfo task = getTaskByUrl(url);
        if (totalLength > 0) {
            task.totalLength = totalLength;
        }
        if (isRestart) {
            restartTask(url);
        } else if (task.state != WAITING && task.state != DOWNLOADING) {
            start(task);
        }
    }

    /** Stops the task for url, deletes its file and forgets it. */
    public void removeTask(String url) {
        DownloadInfo task = getTaskByUrl(url);
        if (task == null) {
            return;
        }
        tasks.remove(task);
        task.state = NONE;
        if (task.call != null) {
            task.call.cancel();
        }
        new File(task.targetPath).delete();
    }

    /** Downloads the task for url again from the start. */
    public void restartTask(String url) {
        DownloadInfo task = getTaskByUrl(url);
        if (task == null) {
            return;
        }
        if (task.call != null) {
            task.call.cancel();
        }
        new File(task.targetPath).delete();
        start(task);
    }

    private void start(final DownloadInfo task) {
        task.state = WAITING;
        // Every start writes the file again from byte 0, unlike okhttpserver, which resumes a
        // paused task from the bytes it already has.
        task.downloadLength = 0;
        task.progress = 0;
        threadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (task.state == WAITING) {
                    download(task);
                }
            }
        });
    }

    private void download(final DownloadInfo task) {
        task.state = DOWNLOADING;
        tell(task, false, null);
        task.call = client.newCall(task.request);
        try (Response response = task.call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed, response code: " + response.code());
            }
            ResponseBody body = response.body();
            if (body.contentLength() > 0) {
                task.totalLength = body.contentLength();
            }
            byte[] buffer = new byte[8192];
            int lastPercent = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(task.targetPath)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    task.downloadLength += read;
                    task.progress = task.totalLength > 0 ? (float) task.downloadLength / task.totalLength : 0;
                    if ((int) (task.progress * 100) != lastPercent) {
                        lastPercent = (int) (task.progress * 100);
                        tell(task, false, null);
                    }
                }
            }
            task.state = FINISH;
            tell(task, true, null);
        } catch (IOException e) {
            if (task.state == DOWNLOADING) {
                task.state = ERROR;
                tell(task, false, e);
            }
        }
    }

    /** onProgress, then onFinish or onError, on the main thread, to the listener set then. */
    private void tell(final DownloadInfo task, final boolean finished, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DownloadListener listener = task.listener;
                if (listener == null) {
                    return;
                }
                listener.onProgress(task);
                if (finished) {
                    listener.onFinish(task);
                } else if (error != null) {
                    listener.onError(task, error.getMessage(), error);
                }
            }
        });
    }
}
