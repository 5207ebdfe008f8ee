package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

/**
 * Stand-in for the Dropbox Android SDK 1.x's AndroidAuthSession. It can't link to an account: authentication never starts or succeeds, and the session
 * stays unlinked whatever tokens it is given.
 */
public class AndroidAuthSession {

    public AndroidAuthSession(AppKeyPair appKeyPair) {
    }

    public void startOAuth2Authentication(Context context) {
    }

    public boolean authenticationSuccessful() {
        return false;
    }

    public void finishAuthentication() {
        throw new IllegalStateException("Dropbox authentication is not available");
    }

    public void unlink() {
    }

    public AccessTokenPair getAccessTokenPair() {
        return null;
    }

    public String getOAuth2AccessToken() {
        return null;
    }

    public boolean isLinked() {
        return false;
    }

    public void setOAuth2AccessToken(String accessToken) {
    }

    public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
    }
}
