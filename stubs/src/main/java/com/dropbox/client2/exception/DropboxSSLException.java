package com.dropbox.client2.exception;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxSSLException.
 */
public class DropboxSSLException extends DropboxException {

    public DropboxSSLException(String message) {
        super(message);
    }
}
