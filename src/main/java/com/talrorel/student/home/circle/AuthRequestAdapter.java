/*
 * Turns each map in the inherited items list into a row showing a request title and its creation
 * time, drawn with the adapter_bind_auth layout. A new row is inflated only when no recycled view
 * is passed in; its two text views are found once and kept in a holder stored as the view's tag,
 * so reused rows are rebound without further lookups.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.mineactivity.MapListAdapter;

/**
 * <p/>
 * 审核列表适配器
 */
public class AuthRequestAdapter extends MapListAdapter {


    public AuthRequestAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AuthRequestViewHolder authRequestViewHolder;
        if (convertView == null) {
            authRequestViewHolder = new AuthRequestViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.adapter_bind_auth, null);
            authRequestViewHolder.contentText = (TextView) convertView.findViewById(R.id.info_content_text);
            authRequestViewHolder.timeText = (TextView) convertView.findViewById(R.id.info_time_text);
            convertView.setTag(authRequestViewHolder);
        } else {
            authRequestViewHolder = (AuthRequestViewHolder) convertView.getTag();
        }

        // String concatenation turns a missing requestTitleLocal or createTime entry into the text
        // "null" instead of throwing.
        authRequestViewHolder.contentText.setText("" + items.get(position).get("requestTitleLocal"));
        authRequestViewHolder.timeText.setText("" + items.get(position).get("createTime"));

        return convertView;
    }

    class AuthRequestViewHolder {

        TextView contentText;
        TextView timeText;

    }

}
