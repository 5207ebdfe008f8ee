/*
 * Lists names as tappable labels. Tapping one returns that name to the calling activity in the
 * "name" extra with RESULT_OK and finishes the host activity. Rows come from the list given to
 * setDate, which starts empty; the array given to setData is read only by getItemAt.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectAdapter extends BaseAdapter {
    private Activity activity;
    private List<String> names;
    private String[] items;

    public TypeSelectAdapter(Activity activity) {
        this.activity = activity;
        names = new ArrayList<String>();
    }

    public void setData(String[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The list is kept as given, not copied, and written to the debug log. It must not be null,
     * because getCount reads its size.
     */
    public void setDate(List<String> names) {
        this.names = names;
        Log.d("", "" + names);
        notifyDataSetChanged();
    }

    /**
     * Reads items, which is separate from the names the rows show, so index i here need not match
     * row i.
     */
    public String getItemAt(int i) {
        return items[i];
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_type, null, false);
            holder.label = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rebound on each getView so that the click reports the name at the row's current
        // position.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("name", names.get(position));
                // setResult is called before finish so the chosen name reaches the activity that
                // started this one for a result.
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });
        holder.label.setText(names.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView label;
    }
}
