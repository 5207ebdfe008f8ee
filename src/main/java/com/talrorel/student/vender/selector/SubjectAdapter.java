/*
 * Adapts an array of subject name strings to a list view, one row per entry. Each row is inflated
 * from item_subject and shows its string in the row's name TextView. setData swaps the array and
 * tells the attached view to redraw. Until setData is called, getCount reports zero rows.
 */
package com.talrorel.student.vender.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

public class SubjectAdapter extends BaseAdapter {
    private String[] subjects;
    private Context context;

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    public void setData(String[] subjects) {
        this.subjects = subjects;
        // Without this notification the list would keep showing the old rows until it next asked
        // for them.
        notifyDataSetChanged();
    }

    /**
     * This indexes the array directly, so it needs setData to have been given a non-null array and
     * a position inside its bounds.
     */
    public String getItemText(int position) {
        return this.subjects[position];
    }

    @Override
    public int getCount() {
        return this.subjects == null ? 0 : this.subjects.length;
    }

    @Override
    public Object getItem(int position) {
        return this.subjects[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled. A row is inflated only when no convertView is passed, and its holder
        // rides in the view's tag so that reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_subject, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.nameView.setText(this.subjects[position]);

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
    }
}
