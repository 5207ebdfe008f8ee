/*
 * Adapts a list of class-session maps to rows that show the subject, enrolled and maximum seats, a
 * start~end date range and the cost. Callers replace the data with setData or append to it with
 * addData, and each of these notifies the view. getView reuses rows through a ViewHolder and
 * formats both dates with DateUtils.
 */
package com.talrorel.student.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.DateUtils;

import java.util.List;
import java.util.Map;

public class ClassInfoAdapter extends BaseAdapter {

    public Context context;

    /**
     * Null until setData or addData runs; getCount reports 0 while it is null.
     */
    public List<Map<String, Object>> list;

    public void setData(List<Map<String, Object>> mList) {
        this.list = mList;
        this.notifyDataSetChanged();
    }

    /**
     * With no list yet, the given list itself becomes the backing list, so later appends change
     * that caller's object; otherwise its items are added onto the end.
     */
    public void addData(List<Map<String, Object>> mList) {
        if (list == null) {
            setData(mList);
        } else {
            list.addAll(mList);
            this.notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions in the list, not ids taken from the data.
        return position;
    }

    public ClassInfoAdapter(Context context) {
        super();
        this.context = context;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // change convertView
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_class_info, null);
            holder.infoTitleTextView = (TextView) convertView.findViewById(R.id.class_info_title_text);
            holder.infoNumTextView = (TextView) convertView.findViewById(R.id.class_info_nums_text);
            holder.infoTimeTextView = (TextView) convertView.findViewById(R.id.class_info_time_text);
            holder.infoPayTextView = (TextView) convertView.findViewById(R.id.class_info_pay_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // init value
        try {
            // A missing key prints as "null". Any exception, for example from an unparsable date
            // string, is swallowed so the row is still returned, and fields after the failing one
            // keep their earlier text.
            holder.infoTitleTextView.setText("课程名称-" + list.get(position).get("teacherSubject"));
            holder.infoNumTextView.setText("报名名额(" + list.get(position).get("studentsCount") + "/" + list.get(position).get("studentsMax") + ")");
            // Each time is parsed from its string form and reformatted, then joined as start~end.
            holder.infoTimeTextView.setText(DateUtils.getStringDateFromDate(DateUtils.getDateFromString("" + list.get(position).get("startTime"))) + "~" + DateUtils.getStringDateFromDate(DateUtils.getDateFromString("" + list.get(position).get("endTime"))));
            holder.infoPayTextView.setText("费用:" + list.get(position).get("costGold") + "学习币");
        } catch (Exception e) {
        }
        return convertView;
    }

    class ViewHolder {
        TextView infoTitleTextView;
        TextView infoNumTextView;
        TextView infoTimeTextView;
        TextView infoPayTextView;
    }

}
