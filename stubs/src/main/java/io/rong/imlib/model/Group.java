package io.rong.imlib.model;

import android.net.Uri;

/**
 * Stand-in for RongCloud IM 2.x's group info (io.rong.imlib.model.Group), which the app's group
 * provider answers.
 */
public class Group {

    private final String id;
    private final String name;
    private final Uri portraitUri;

    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portraitUri = portraitUri;
    }
}
