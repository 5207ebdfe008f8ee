/*
 * Shows a plain list of subject names, one text row each. refreshSubjectListData replaces the held
 * strings and notifies the view, and getView writes the string at each position into a recycled or
 * newly inflated row.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends BaseAdapter {
    private List<String> subjects = new ArrayList<String>();
    public Context context;

    public SubjectAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * The strings are copied into the adapter's own list, and an empty list yields zero rows.
     * subjectData must not be null, because addAll would throw.
     */
    public void refreshSubjectListData(List<String> subjectData) {
        this.subjects.clear();
        this.subjects.addAll(subjectData);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return subjects.size();
    }

    @Override
    public Object getItem(int position) {
        return subjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated once and its text view is cached in a holder set as the tag; a
        // recycled view reuses that holder.
        SubjectViewHolder subjectViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.adapter_subject_list, null);
            subjectViewHolder = new SubjectViewHolder();
            subjectViewHolder.subjectName = (TextView) convertView.findViewById(R.id.tv_subject);
            convertView.setTag(subjectViewHolder);
        } else {
            subjectViewHolder = (SubjectViewHolder) convertView.getTag();
        }

        String subject = (String)getItem(position);

        subjectViewHolder.subjectName.setText(subject);

        return convertView;
    }

    public class SubjectViewHolder {
        public TextView subjectName;
    }
}
