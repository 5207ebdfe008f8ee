package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxIOException.
 */
public class DropboxIOException extends DropboxException {

    public DropboxIOException(String message) {
        super(message);
    }
}
