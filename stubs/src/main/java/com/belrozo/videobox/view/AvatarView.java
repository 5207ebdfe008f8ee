package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.view.AvatarView: shows the picture at the
 * avatar's file path, nothing without one.
 */
public class AvatarView extends ImageView {

    public AvatarView(Context context) {
        super(context);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAvatar(String path) {
        if (path == null || path.length() == 0) {
            setImageDrawable(null);
        } else {
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
