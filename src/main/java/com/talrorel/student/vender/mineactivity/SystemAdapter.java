/*
 * Shows system entries as list rows, taking each row map's title and description from the
 * inherited item list. The two text views are inflated once and then reused through a holder
 * stored in the view's tag.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;

public class SystemAdapter extends com.talrorel.student.vender.mineactivity.MapListAdapter {

    public SystemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and the
        // holder is attached with setTag for later reuse.
        if (convertView == null) {
            holder = new SystemViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_system, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.system_title);
            holder.listText = (TextView) convertView.findViewById(R.id.system_list);
            convertView.setTag(holder);
        } else {
            holder = (SystemViewHolder) convertView.getTag();
        }
        // A missing title or description key shows as the text "null", because each value is
        // concatenated onto an empty string.
        holder.titleText.setText("" + items.get(position).get("title"));
        holder.listText.setText("" + items.get(position).get("description"));
        return convertView;
    }

    class SystemViewHolder {
        TextView titleText;
        TextView listText;
    }
}
