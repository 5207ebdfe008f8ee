/*
 * Declares one hook for running an AsyncTask with its typed arguments, leaving the execution
 * strategy to implementations.
 */
package com.talrorel.student.vender.zxing;

import android.os.AsyncTask;

/**
 * async task proxy
 */
public interface AsyncTaskExecInterface {

    public <T> void execute(AsyncTask<T, ?, ?> task, T... args);

}
