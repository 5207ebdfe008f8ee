/*
 * Hands MD5 hex hashing of a string to the SDK's SecurityUtil.
 */
package com.talrorel.student.xxjx.common.util;

import com.talrorel.sdk.utils.SecurityUtil;

/**
 * 摘要工具
 */
public class EncryptUtils {

	/** 字符串（UTF-8）的MD5，32位小写十六进制 */
	public static String encodeMD5String(String str) {
		return SecurityUtil.md5Hex(str);
	}
}
