package com.lzy.okhttpserver.b;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the okhttp download manager's ExecutorWithListener under the ProGuard name the code
 * uses: the pool the downloads run on; when the last running task ends with none waiting, it tells
 * its listeners on the Android main thread.
 */
public class a_2 extends ThreadPoolExecutor {

    /** OnAllTaskEndListener */
    public interface a_3 {
        /** onAllTaskEnd() */
        void f();
    }

    private final List<a_3> listeners = new CopyOnWriteArrayList<>();

    public a_2(int threads) {
        super(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    public void addOnAllTaskEndListener(a_3 listener) {
        listeners.add(listener);
    }

    public void removeOnAllTaskEndListener(a_3 listener) {
        listeners.remove(listener);
    }

    @Override
    protected void afterExecute(Runnable task, Throwable thrown) {
        super.afterExecute(task, thrown);
        if (getActiveCount() == 1 && getQueue().isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (a_3 listener : listeners) {
                        listener.f();
                    }
                }
            });
        }
    }
}
