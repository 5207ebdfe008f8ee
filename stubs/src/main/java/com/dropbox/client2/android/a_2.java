package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.c.b_2;
import com.dropbox.client2.c.c_2;

/**
 * Stand-in for the Dropbox Android SDK 1.x's AndroidAuthSession under the ProGuard name the code
 * uses. It can't link to an account: authentication never starts or succeeds, and the session
 * stays unlinked whatever tokens it is given.
 */
public class a_2 {

    public a_2(c_2 appKeyPair) {
    }

    public void startOAuth2Authentication(Context context) {
    }

    /** authenticationSuccessful() */
    public boolean a() {
        return false;
    }

    /** finishAuthentication() */
    public void b() {
        throw new IllegalStateException("Dropbox authentication is not available");
    }

    /** unlink() */
    public void c() {
    }

    /** getAccessTokenPair() */
    public b_2 e() {
        return null;
    }

    /** getOAuth2AccessToken() */
    public String f() {
        return null;
    }

    /** isLinked() */
    public boolean i() {
        return false;
    }

    public void setOAuth2AccessToken(String accessToken) {
    }

    public void setAccessTokenPair(b_2 accessTokenPair) {
    }
}
