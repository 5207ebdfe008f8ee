package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxServerException under the ProGuard name the
 * code uses; t is the HTTP status.
 */
public class i extends a_2 {

    public final int t;

    public i(String message, int status) {
        super(message);
        t = status;
    }
}
