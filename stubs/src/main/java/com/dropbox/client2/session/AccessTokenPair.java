package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox Android SDK 1.x's AccessTokenPair.
 */
public class AccessTokenPair {

    public final String key;
    public final String secret;

    public AccessTokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
