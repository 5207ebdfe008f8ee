package com.dropbox.client2.a;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxUnlinkedException under the ProGuard name the
 * code uses: the session is not linked to an account.
 */
public class j extends a_2 {

    public j(String message) {
        super(message);
    }
}
