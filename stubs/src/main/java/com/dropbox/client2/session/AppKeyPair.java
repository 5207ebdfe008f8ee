package com.dropbox.client2.session;

/**
 * Stand-in for the Dropbox Android SDK 1.x's AppKeyPair.
 */
public class AppKeyPair {

    public AppKeyPair(String key, String secret) {
    }
}
