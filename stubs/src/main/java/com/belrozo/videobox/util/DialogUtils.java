package com.belrozo.videobox.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrozo.videobox.view.AvatarView;

import us.zoom.androidlib.util.UIUtil;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.util.DialogUtils: a dialog title with the
 * user's avatar and name.
 */
public class DialogUtils {

    public static View createAvatarDialogTitleView(Context context, String name, String avatarPath) {
        LinearLayout title = new LinearLayout(context);
        int padding = UIUtil.dip2px(context, 10);
        title.setPadding(padding, padding, padding, padding);
        AvatarView avatar = new AvatarView(context);
        avatar.setAvatar(avatarPath);
        title.addView(avatar);
        TextView txtName = new TextView(context);
        txtName.setText(name);
        title.addView(txtName);
        return title;
    }
}
