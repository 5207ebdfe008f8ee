package com.lzy.okhttpserver.download;

import com.lzy.okhttpserver.task.ExecutorWithListener;

/**
 * Stand-in for the okhttp download manager's DownloadThreadPool (the code never names this type):
 * holds the executor the downloads run on.
 */
public class DownloadThreadPool {

    private final ExecutorWithListener executor = new ExecutorWithListener(3);

    public ExecutorWithListener getExecutor() {
        return executor;
    }
}
