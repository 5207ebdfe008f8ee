/*
 * Backs the list of classes under one course. refreshClassListData copies in the class records and
 * stores course-wide values: uuid, course id, a net-class flag and the course name. getView binds
 * each class's name, start text and teaching-time text to a recycled row. The detail link is shown
 * only for certain statuses, and a tap opens ClassDetailActivity with the shared course values
 * plus that class's id.
 */
package com.talrorel.student.xxjx.found;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.bean.ClassDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程的班级列表
 */
public class CourseFoundClassAdapter extends BaseAdapter {

    private List<ClassDetailData> classDetailData = new ArrayList<>();

    public Context context;

    private String uuid;
    private int courseId;// 课程ID
    /**
     * Widens which class statuses show the detail link in getView.
     */
    private boolean netClassStatus;
    private String courseName;

    public CourseFoundClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * The four course values are shared by every row and are read from these fields when a click
     * happens. A later refresh therefore changes what rows already on screen send.
     */
    public void refreshClassListData(List<ClassDetailData> refreshList, String uuid, int courseId
            , boolean netClassStatus, String courseName) {
        classDetailData.clear();
        classDetailData.addAll(refreshList);
        this.uuid = uuid;
        this.courseId = courseId;
        this.netClassStatus = netClassStatus;
        this.courseName = courseName;

        notifyDataSetChanged();
    }

    /**
     * 根据位置获取数据
     */
    public ClassDetailData getPositionData(int position) {
        return classDetailData.get(position);
    }

    @Override
    public int getCount() {
        return classDetailData.size();
    }

    @Override
    public Object getItem(int position) {
        return classDetailData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView name;//班级名称
        public TextView textStartTime;//开课时间
        public TextView textLectureTime;// 上课时间
        public TextView textDetail;//了解详情
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated and looked up only when no recycled row is passed in; a reused row brings
            // its holder back through getTag.
            convertView = View.inflate(context, R.layout.adapter_class_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textClassName);
            holder.textStartTime = (TextView) convertView.findViewById(R.id.textStartTime);
            holder.textLectureTime = (TextView) convertView.findViewById(R.id.textLectureTime);
            holder.textDetail = (TextView) convertView.findViewById(R.id.textDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassDetailData classDetailData = (ClassDetailData) getItem(position);

        //班级名称
        holder.name.setText(classDetailData.getClassNm());

        // 了解详情
        holder.textDetail.setVisibility(View.GONE);
        if (netClassStatus && (classDetailData.getStatus() == 2 || classDetailData.getStatus() == 3)) {
            holder.textDetail.setVisibility(View.VISIBLE);
        } else if (classDetailData.getStatus() == 2) {
            holder.textDetail.setVisibility(View.VISIBLE);
        }

        //开课时间
        String startTime = context.getString(R.string.found_course_start_time) + classDetailData.getStartDt();
        holder.textStartTime.setText(startTime);

        // 上课时间
        String teachingTime = context.getString(R.string.found_course_teaching_time) + classDetailData.getEndDt();
        holder.textLectureTime.setText(teachingTime);

        //了解详情
        holder.textDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uuid, courseId and courseName come from the adapter fields, so they reflect the
                // latest refresh. classId comes from this row's record, captured as a final local.
                Intent intent = new Intent(context, ClassDetailActivity.class);
                intent.putExtra("uuid", uuid);
                intent.putExtra("courseId", courseId);
                intent.putExtra("classId", classDetailData.getId());
                intent.putExtra("courseName", courseName);
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
