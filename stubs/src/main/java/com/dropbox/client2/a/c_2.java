package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxIOException under the ProGuard name the code
 * uses.
 */
public class c_2 extends a_2 {

    public c_2(String message) {
        super(message);
    }
}
