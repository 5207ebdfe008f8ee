package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for RongCloud IM 2.x's user info (io.rong.imlib.model.UserInfo), which the app's user
 * provider answers.
 */
public class UserInfo {

    private final String userId;
    private final String name;
    private final Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }
}
