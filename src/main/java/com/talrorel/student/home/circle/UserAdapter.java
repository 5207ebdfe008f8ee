/*
 * Renders user rows from maps in the inherited items list. The avatarLocal URL is loaded into a
 * circular image view, nicknameLocal becomes the title and feeling becomes the info line, each
 * text passed through StringUtil2.toSafeString. Views are found once per inflated row and kept in
 * a holder tagged on that row, so recycled rows are rebound without lookups.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.StringUtil2;
import com.talrorel.student.vender.grade.ClassBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p/>
 * 搜索用户Adapter
 */
public class UserAdapter extends ClassBaseAdapter {

    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder userViewHolder;
        if (convertView == null) {
            userViewHolder = new UserViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.adapter_user, null);
            userViewHolder.avatarImage = (CircularImage) convertView.findViewById(R.id.adapter_user_imageview);
            userViewHolder.titleText = (TextView) convertView.findViewById(R.id.adapter_user_title);
            userViewHolder.infoText = (TextView) convertView.findViewById(R.id.adapter_user_info);
            convertView.setTag(userViewHolder);
        } else {
            userViewHolder = (UserViewHolder) convertView.getTag();
        }
        // The avatar is loaded with the image loader's default options, with no placeholder or
        // failure image set here. A missing avatarLocal entry becomes the string "null" as the
        // URL.
        ImageLoader.getInstance().displayImage("" + items.get(position).get("avatarLocal"), userViewHolder.avatarImage);
        userViewHolder.titleText.setText(StringUtil2.toSafeString("" + items.get(position).get("nicknameLocal")));
        userViewHolder.infoText.setText(StringUtil2.toSafeString("" + items.get(position).get("feeling")));

        return convertView;
    }

    class UserViewHolder {

        CircularImage avatarImage;
        TextView titleText;
        TextView infoText;

    }

}
