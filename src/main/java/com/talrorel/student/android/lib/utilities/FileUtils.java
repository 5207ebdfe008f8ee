/*
 * Small static helpers for external storage paths and state, for checking whether a path exists,
 * and for building file names stamped with the current time.
 */
package com.talrorel.student.android.lib.utilities;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static final String separator = File.separator;

    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * For ("photo", "jpg") this gives "photo_" plus the current epoch milliseconds plus ".jpg";
     * two calls in the same millisecond give the same name.
     */
    public static String getFileName(String fileName, String suffix) {
        return fileName + "_" + System.currentTimeMillis() + "." + suffix;
    }

    /**
     * Only the read-write MEDIA_MOUNTED state counts, so storage mounted read-only yields false.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
