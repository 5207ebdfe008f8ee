/*
 * Small helpers for external storage and file names, each a thin wrapper over Environment or File.
 */
package com.talrorel.student.android.lib.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    public static final String FILE_SEPARATOR = File.separator;

    /**
     * 获取外部存储的路径
     *
     * @return
     */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 根据前缀和后缀构造文件名
     *
     * @param prefix
     * @param suffix
     * @return
     */
    public static String buildFileName(String prefix, String suffix) {
        // Example: prefix img and suffix jpg give img_, then the current time in milliseconds,
        // then .jpg; two calls in the same millisecond produce the same name.
        return prefix + "_" + System.currentTimeMillis() + "." + suffix;
    }

    /**
     * 判断外部存储是否可用.
     */
    public static boolean isExternalStorageMounted() {
        // Any state other than fully mounted, including read-only, gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 验证本地是否存在相关文件
     *
     * @param filePath 文件完整路径
     * @return 验证结果
     */
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
