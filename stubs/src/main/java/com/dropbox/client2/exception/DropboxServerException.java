package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxServerException: error is the HTTP status.
 */
public class DropboxServerException extends DropboxException {

    public final int error;

    public DropboxServerException(String message, int status) {
        super(message);
        error = status;
    }
}
