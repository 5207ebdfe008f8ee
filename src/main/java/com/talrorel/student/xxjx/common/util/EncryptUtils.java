package com.talrorel.student.xxjx.common.util;

import com.talrorel.student.xxjx.common.api.HashUtils;

/**
 * 摘要工具
 */
public class EncryptUtils {

	/** 字符串的MD5，32位小写十六进制 */
	public static String encodeMD5String(String str) {
		return HashUtils.md5(str);
	}
}
