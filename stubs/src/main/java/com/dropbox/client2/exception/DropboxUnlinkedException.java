package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxUnlinkedException: the session is not linked to an account.
 */
public class DropboxUnlinkedException extends DropboxException {

    public DropboxUnlinkedException(String message) {
        super(message);
    }
}
