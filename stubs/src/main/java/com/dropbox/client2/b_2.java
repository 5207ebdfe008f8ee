package com.dropbox.client2;

/**
 * Stand-in for the Dropbox Android SDK 1.x's ProgressListener under the ProGuard name the code
 * uses.
 */
public abstract class b_2 {

    public abstract void onProgress(long bytes, long total);
}
