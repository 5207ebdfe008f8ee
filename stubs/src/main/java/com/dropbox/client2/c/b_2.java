package com.dropbox.client2.c;

/**
 * Stand-in for the Dropbox Android SDK 1.x's AccessTokenPair under the ProGuard name the code
 * uses: a is the key, b the secret.
 */
public class b_2 {

    public final String a;
    public final String b;

    public b_2(String key, String secret) {
        a = key;
        b = secret;
    }
}
