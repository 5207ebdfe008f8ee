package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxUnlinkedException;

import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxAPI.
 * The session is never linked, so every call reports the unlinked error.
 */
public class DropboxAPI<S> {

    public DropboxAPI(S session) {
    }

    public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxUnlinkedException {
        throw new DropboxUnlinkedException("Dropbox is not linked");
    }

    public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxUnlinkedException {
        throw new DropboxUnlinkedException("Dropbox is not linked");
    }

    /** The caller checks isDir before it reads the listed entries. */
    public static class Entry {

        public boolean isDir;
        public List<Entry> contents;
    }

    public static class DropboxFileInfo {
    }
}
