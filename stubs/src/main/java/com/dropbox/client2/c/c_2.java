package com.dropbox.client2.c;

/**
 * Stand-in for the Dropbox Android SDK 1.x's AppKeyPair under the ProGuard name the code uses.
 */
public class c_2 {

    public c_2(String key, String secret) {
    }
}
