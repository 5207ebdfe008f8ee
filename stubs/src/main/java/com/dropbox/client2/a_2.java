package com.dropbox.client2;

import com.dropbox.client2.a.j;

import java.io.OutputStream;
import java.util.List;

/**
 * Stand-in for the Dropbox Android SDK 1.x's DropboxAPI under the ProGuard name the code uses.
 * The session is never linked, so every call reports the unlinked error.
 */
public class a_2<S> {

    public a_2(S session) {
    }

    /** metadata(path, fileLimit, hash, list, rev) */
    public l a(String path, int fileLimit, String hash, boolean list, String rev) throws j {
        throw new j("Dropbox is not linked");
    }

    /** getFile(path, rev, os, listener) */
    public i a(String path, String rev, OutputStream os, b_2 listener) throws j {
        throw new j("Dropbox is not linked");
    }

    /** DropboxAPI.Entry: the caller checks flag d before it reads the listed entries n. */
    public static class l {

        public boolean d;
        public List<l> n;
    }

    /** DropboxAPI.DropboxFileInfo */
    public static class i {
    }
}
