/*
 * Stand-in for SimpleCropView's callback.LoadCallback.
 */
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
