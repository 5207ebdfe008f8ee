package com.talrorel.student.xxjx.common.alipay;

/** Base64 text of bytes and back (the RSA key and signature of v2's signed requests), without line breaks. */
public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    /**
     * NO_WRAP: the encoded text never carries line breaks.
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
