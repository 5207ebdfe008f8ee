/*
 * Shows a string array as a list of labels inflated from item_type, one row per element, with no
 * click handling of its own. Until setData supplies an array, getCount reports zero rows.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

public class TypeArrayAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

	public TypeArrayAdapter(Context context) {
		this.context = context;
	}

	public void setData(String[] items) {
		this.items = items;
        notifyDataSetChanged();
	}

    /**
     * Unlike getCount, there is no null check here, so setData must have run first.
     */
    public String getItemAt (int i) {
        return items[i];
    }

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
		if (convertView == null) {
            holder = new ViewHolder();
			// A null parent with attachToRoot false returns the item's root view, which is later
			// handed back as convertView for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_type, null, false);
            holder.label = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
		} else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(items[position]);

		return convertView;
	}

    class ViewHolder {
        TextView label;
    }
}
