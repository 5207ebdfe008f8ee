package io.rong.imlib.ipc;

import android.content.Context;

/**
 * Stand-in for RongCloud IM 2.x's crash handler (io.rong.imlib.ipc.RongExceptionHandler): hands
 * each uncaught exception on to the handler that was the default when it was made.
 */
public class RongExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;

    public RongExceptionHandler(Context context) {
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
