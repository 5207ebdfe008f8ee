/*
 * Hex digest helpers built on java.security.MessageDigest. fileHash streams a file through a
 * digest in 1024-byte chunks, while hashText, hash and md5 hash a string's bytes through digest.
 * SignUtils uses hashText for request signatures.
 */
package com.talrorel.student.xxjx.common.api;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hash工具类
 */
public class HashUtils {

    /**
     * Returns null when the path is not a regular file or when opening, reading or creating the
     * digest fails; the hex string is not zero-padded, so it can be shorter than the digest's full
     * width.
     */
    public static String fileHash(File file) {
        String result = null;
        if (file.isFile()) {
            byte buffer[] = new byte[1024];
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("");
                FileInputStream in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
            BigInteger bigInt = new BigInteger(1, digest.digest());
            result = bigInt.toString(16);
        }
        return result;
    }

    public static String hashText(String msg) {
        return digest(msg, "");
    }

    public static String hash(String msg) {
        return digest(msg, "");
    }

    public static String md5(String msg) {
        return digest(msg, "MD5");
    }

    /**
     * BigInteger with signum 1 reads the digest as unsigned, so the hex form has no minus sign but
     * drops leading zeros, which the loop restores; e.g. a 31-digit result gets one '0'.
     * msg.getBytes() uses the platform charset, and an unknown algorithm returns null.
     */
    private static String digest(String msg, String algorithm) {
        String str = null;
        try {
            // 创建一个提供信息摘要算法的对象
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // 获得消息的字节数组
            byte[] b = msg.getBytes();
            md.update(b);
            BigInteger bigInt = new BigInteger(1, md.digest());
            str = bigInt.toString(16);
            // 左侧补0到32位
            if (str.length() < 32) {
                for (int i = str.length(); i < 32; i++) {
                    str = "0" + str;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }

}
