package com.belrozo.cmmlib;

/**
 * Stand-in for the meeting SDK's com.belrozo.cmmlib.AppUtil (the member its Dropbox client calls).
 */
public class AppUtil {

    /**
     * The local path with the remote file's extension (added when the local path lacks it); null
     * without a local path.
     */
    public static String getShareCachePathByExtension(String localPath, String remotePath) {
        if (localPath == null || localPath.length() == 0) {
            return null;
        }
        String ext = "";
        if (remotePath != null) {
            int dot = remotePath.lastIndexOf('.');
            if (dot > remotePath.lastIndexOf('/')) {
                ext = remotePath.substring(dot);
            }
        }
        return localPath.endsWith(ext) ? localPath : localPath + ext;
    }
}
