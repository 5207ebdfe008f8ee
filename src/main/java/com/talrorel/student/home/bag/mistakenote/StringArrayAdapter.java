/*
 * Adapter backed by a string array that shows each entry centered in an item_type row, reusing
 * rows through a ViewHolder stored in the view tag.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

public class StringArrayAdapter extends BaseAdapter {

    private String[] items;

    private Context context;

    public StringArrayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the array and notifies the list; passing null makes getCount return zero.
     */
    public void setData(String[] items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public String getTextAt(int position) {
        // There is no bounds or null check, so an index outside the array, or a call before
        // setData, throws.
        return items[position];
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A new row is inflated only when the list offers none to reuse; recycled rows keep their
        // holder in the tag.
        if (view == null) {
            vh = new ViewHolder();

            view = LayoutInflater.from(context).inflate(
                    R.layout.item_type, null, false);

            vh.nameView = (TextView) view.findViewById(R.id.name);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        vh.nameView.setText(items[i]);
        vh.nameView.setGravity(Gravity.CENTER);

        return view;
    }

    class ViewHolder {
        TextView nameView;
    }
}
