/*
 * Backs a list of courses the user has enrolled in, using enrollment records whose accessors
 * differ from the course records. refreshTeacherCourseListData copies the list in and redraws.
 * getView fills the same adapter_teacher_course row as CourseListAdapter with course picture,
 * teacher nickname, course name, area and subject, class type and price. Class-type flags here are
 * ints compared with 1 rather than booleans. A tap on the detail text opens
 * CourseFoundDetailActivity with the record's course id.
 */
package com.talrorel.student.xxjx.found;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.EnrollCourseInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名课程列表 数据
 */
public class EnrollCourseListAdapter extends BaseAdapter {

    private List<EnrollCourseInfoData> courseInfoData = new ArrayList<>();
    private int userId;

    public Context context;

    public EnrollCourseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list before notifying, so the list view re-reads the new count
     * and rows.
     */
    public void refreshTeacherCourseListData(List<EnrollCourseInfoData> refreshList, int userId) {
        courseInfoData.clear();
        courseInfoData.addAll(refreshList);
        this.userId = userId;
        notifyDataSetChanged();
    }

    /**
     * 根据位置获取数据
     */
    public EnrollCourseInfoData getPositionData(int position) {
        return courseInfoData.get(position);
    }

    @Override
    public int getCount() {
        return courseInfoData.size();
    }

    @Override
    public EnrollCourseInfoData getItem(int position) {
        return courseInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public TextView name;//姓名
        public CircularImage imageInfo;            // 圈圈图片
        public TextView textTitle;//标题名称
        public TextView textSubject;//科目名称
        public TextView textPrice;//价格
        public TextView classStyle;//上课类型
        public TextView textDetail;//了解详情
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is available; the holder travels with the view as
            // its tag.
            convertView = View.inflate(context, R.layout.adapter_teacher_course, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textTeacherName);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            holder.textTitle = (TextView) convertView.findViewById(R.id.textTitle);
            holder.textSubject = (TextView) convertView.findViewById(R.id.textSubject);
            holder.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
            holder.classStyle = (TextView) convertView.findViewById(R.id.classStyle);
            holder.textDetail = (TextView) convertView.findViewById(R.id.textDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the listener below captures this row's record.
        final EnrollCourseInfoData courseInfoData = getItem(position);
        //课程图片
        if (courseInfoData.getCoursePictr() != null && courseInfoData.getCoursePictr().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(courseInfoData.getCoursePictr(), holder.imageInfo);
        } else {
            holder.imageInfo.setImageResource(R.mipmap.avatar);
        }
        //教师昵称
        holder.name.setText(courseInfoData.getTchrNicknm());
        //课程名称
        holder.textTitle.setText(courseInfoData.getCourseNm());


        //地区和科目信息
        String address = "";
        // Unlike CourseListAdapter, the comma and subject are always appended: area 0 with subject
        // S gives ",S". A null subject is concatenated as the text "null".
        if (courseInfoData.getArea() > 0) {
            address = StudentManager.getInstance().getAreaAddrss(courseInfoData.getArea());
        }
        holder.textSubject.setText(address + "," + courseInfoData.getSbjct());

        //金额
        int mixClassAmt = courseInfoData.getMixClassAmt();
        int onlineClassAmt = courseInfoData.getOnlineClassAmt();
        int offlineClassAmt = courseInfoData.getOfflineClassAmt();
        int netClassAmt = courseInfoData.getNetClassAmt();
        List<Integer> prince = new ArrayList<>();
        prince.add(mixClassAmt);
        prince.add(onlineClassAmt);
        prince.add(offlineClassAmt);
        // Same min/max rule as CourseListAdapter. Example: amounts 0, 0, 60 leave lowPrince 0
        // until the third amount, giving lowPrince 60 and maxPrince 60, shown as "60-60".
        int maxPrince = 0;// 三个里面最大的值
        int lowPrince = prince.get(0);// 三个里面最小的非零值

        for (int amount : prince) {
            if (maxPrince == -1) {
                maxPrince = amount;
            }
            if (amount > maxPrince) {
                maxPrince = amount;
            }
            if (amount > 0 && lowPrince == 0) {
                lowPrince = amount;
            }
            if (amount < lowPrince && amount != 0) {
                lowPrince = amount;
            }
        }


        //上课类型和金额
        if (courseInfoData.getOfflineClass() == 1 && courseInfoData.getOnlineClass() ==1) {

            holder.classStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(4));
            holder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(lowPrince)
                    + "-" + Integer.toString(maxPrince));


        } else if (courseInfoData.getOnlineClass() == 1) {
            holder.classStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(2));
            holder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(onlineClassAmt));

        } else if (courseInfoData.getOfflineClass() == 1) {
            holder.classStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(3));
            holder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(offlineClassAmt));
        } else {
            holder.classStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(1));
            holder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(netClassAmt));
        }


        //了解详情
        holder.textDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent under the same extra keys the other course lists use, with the course id
                // taken from getCourseId.
                Intent intent = new Intent(context, CourseFoundDetailActivity.class);
                intent.putExtra("uuid", courseInfoData.getTchrUuid());
                intent.putExtra("userId", courseInfoData.getTchrUserId());
                intent.putExtra("courseId", courseInfoData.getCourseId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
