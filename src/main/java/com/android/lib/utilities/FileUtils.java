/*
 * Static helpers for external storage paths, file existence checks and timestamped file names.
 */
package com.android.lib.utilities;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 * 
 */
public class FileUtils {
	public static final String separator = File.separator;
	/**
	 * 获取SDcard路径
	 */
	public static String getSDCardPath() {

		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * 获取文件名
	 * 
	 * @param prefix
	 *            文件名前缀
	 * @param suffix
	 *            文件后缀名
	 */
	public static String getFileName(String prefix, String suffix) {

		// Joins prefix, current milliseconds and suffix, e.g. prefix img and suffix jpg give
		// img_<millis>.jpg, so two calls in the same millisecond give the same name.
		return prefix + "_" + System.currentTimeMillis() + "." + suffix;
	}

	/**
	 * 是否包含sd卡
	 * 
	 * @return 包含sd卡
	 */
	public static boolean hasSdcard() {

		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * filepath是否存在
	 * 
	 * @param filepath
	 */
	public static boolean exists(String filepath) {

		return new File(filepath).exists();
	}

}
