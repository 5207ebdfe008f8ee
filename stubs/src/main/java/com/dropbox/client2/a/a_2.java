package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxException under the ProGuard name the code
 * uses (com.dropbox.client2.exception.DropboxException).
 */
public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
