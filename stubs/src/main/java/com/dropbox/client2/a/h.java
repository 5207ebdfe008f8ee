package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxSSLException under the ProGuard name the code
 * uses.
 */
public class h extends a_2 {

    public h(String message) {
        super(message);
    }
}
