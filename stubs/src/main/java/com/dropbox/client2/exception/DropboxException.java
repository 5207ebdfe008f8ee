package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxException.
 */
public class DropboxException extends Exception {

    public DropboxException(String message) {
        super(message);
    }
}
