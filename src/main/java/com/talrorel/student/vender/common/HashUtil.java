/*
 * Computes the MD5 digest of a file's contents as a hexadecimal string.
 */
package com.talrorel.student.vender.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 摘要工具
 */
public class HashUtil {

    /**
     * 文件内容的MD5（32位小写十六进制），读取失败时为空串
     */
    public static String fileMd5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            // The file is read in 8 KB blocks, so large files are never held in memory all at
            // once.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            in.close();
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0–255, so byte -1 becomes "ff". The 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing file or an unreadable file, gives an empty string
            // rather than an exception.
            return "";
        }
    }
}
