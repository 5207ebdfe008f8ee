/*
 * Binds each notification map in the inherited list to a row that shows its title and its
 * description. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;

public class SystemnotificationAdapter extends BaseItemAdapter {

    public SystemnotificationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates and tags a new row only when no recycled view is given; otherwise it reuses the
        // holder kept in the tag.
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_system, null);
            viewHolder.systemtitle = (TextView)convertView.findViewById(R.id.system_title);
            viewHolder.systemlist = (TextView)convertView.findViewById(R.id.system_list);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Prefixing "" turns a missing title or description into the text null rather than
        // throwing.
        viewHolder.systemtitle.setText(""+list.get(position).get("title"));
        viewHolder.systemlist.setText(""+list.get(position).get("description"));
        return convertView;
    }
    class ViewHolder{
        TextView systemtitle;
        TextView systemlist;


    }

}
