/*
 * Acts as a list adapter that reports zero rows, so a list bound to it shows nothing. Its getView
 * inflates the quiz-detail row layout, keeps a holder in the view's tag for reuse, and writes
 * fixed placeholder text into the title and time fields.
 */
package com.talrorel.student.home.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;

public class DummyQuizDetailAdapter extends BaseAdapter {

    private Context context;

    public DummyQuizDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A null convertView means no recycled row is available, so a fresh layout and holder are
        // made; otherwise the holder stored in the tag is reused.
        if (convertView == null) {

            convertView = View.inflate(context, R.layout.adapter_quiz_detail, null);
            holder = new ViewHolder();

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleView.setText("Hello world");
        holder.timeView.setText("2012.2.2");

        return convertView;
    }

    public class ViewHolder {
        private TextView titleView;
        private TextView timeView;
        private TextView submitterView;
        private TextView statusView;
    }
}
