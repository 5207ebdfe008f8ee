/*
 * Returns a file's MD5 digest by delegating to HashUtil.fileMd5.
 */
package com.talrorel.student.vender.common;

import java.io.File;

/**
 * 文件摘要
 */
public class EncryptUtils {

	/** 文件的MD5（十六进制），读不出时为null */
	public static String getFileMD5(File file) {
		return HashUtil.fileMd5(file);
	}
}
