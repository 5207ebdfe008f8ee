package com.belrozo.videobox.dropbox;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.dropbox.DropboxResult: the outcomes its
 * Dropbox client reports.
 */
public enum DropboxResult {
    OK, CANCELED, INTERNAL_ERR, IO_EXCEPTION, SSL_EXCEPTION, UNLINKED, UNAUTHORIZED,
    INSUFFICIENT_STORAGE, NOT_ACCEPTABLE, NOT_FOUND, SERVICE_UNAVAILABLE
}
