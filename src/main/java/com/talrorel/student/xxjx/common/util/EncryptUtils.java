package com.talrorel.student.xxjx.common.util;

import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class EncryptUtils {

	/** 字符串（UTF-8）的MD5，32位小写十六进制 */
	public static String encodeMD5String(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
