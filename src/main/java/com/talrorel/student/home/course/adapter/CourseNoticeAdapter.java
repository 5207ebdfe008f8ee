/*
 * Shows a class's notices as a list. Each row has the title, the poster's nickname followed by the
 * formatted insertion time, and the notice content. refreshCourseNoticeListData replaces the data
 * as a whole, and rows reuse their child views through a holder kept in each row's tag.
 */
package com.talrorel.student.home.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.api.common.response.ClassNoticeInfo;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CourseNoticeAdapter extends BaseAdapter {
    private final Context context;
    private List<ClassNoticeInfo> notices;
    private LayoutInflater inflater;

    public CourseNoticeAdapter(Context context) {
        this.context = context;
        // The inflater is created once from the context and reused for every row.
        this.inflater = LayoutInflater.from(context);
        this.notices = new ArrayList<ClassNoticeInfo>();
    }

    public void refreshCourseNoticeListData(List<ClassNoticeInfo> listData) {
        this.notices.clear();
        this.notices.addAll(listData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false gives the row the parent's
            // layout params without adding it; the list adds the row itself.
            convertView = inflater.inflate(R.layout.adapter_course_notice, parent, false);
            viewHolder = new NoticeViewHolder();
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_course_title);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_course_time);
            viewHolder.infoText = (TextView) convertView.findViewById(R.id.tv_course_info);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NoticeViewHolder) convertView.getTag();
        }
        ClassNoticeInfo item = (ClassNoticeInfo) getItem(position);
        viewHolder.titleText.setText(item.getTitle());
        String insTime = CommonUtils.formatTime(item.getInsrtTmstmp(), "");//根据插入时间获取时间显示格式
        // The nickname and the formatted insertion time share one text view, separated by a single
        // space.
        viewHolder.timeText.setText((item.getNicknm() + " " + insTime));
        viewHolder.infoText.setText(item.getCntnt());
        return convertView;
    }

    public class NoticeViewHolder {
        private TextView titleText, timeText, infoText;
    }
}
