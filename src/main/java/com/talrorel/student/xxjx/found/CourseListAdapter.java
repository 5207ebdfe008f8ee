/*
 * Backs a list of courses a teacher has published, using the same course record type as
 * CourseFoundAdapter. refreshTeacherCourseListData copies in a new list and triggers a redraw.
 * getView fills a recycled adapter_teacher_course row with avatar, teacher name, course name, area
 * and subject, class type and price. Class type and price follow CourseFoundAdapter's branch
 * rules, except that the price maximum starts from 0 instead of -1. A tap on the detail text opens
 * CourseFoundDetailActivity for that row's course.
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
import com.talrorel.student.xxjx.common.bean.CourseInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师已经发布课程列表 数据
 */
public class CourseListAdapter extends BaseAdapter {

    private List<CourseInfoData> courseInfoData = new ArrayList<>();
    private int userId;

    public Context context;

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies into the adapter's own list, so later changes to refreshList do not show until the
     * next refresh. notifyDataSetChanged runs last so the list rebinds against the new contents.
     */
    public void refreshTeacherCourseListData(List<CourseInfoData> refreshList, int userId) {
        courseInfoData.clear();
        courseInfoData.addAll(refreshList);
        this.userId = userId;
        notifyDataSetChanged();
    }

    /**
     * 根据位置获取数据
     */
    public CourseInfoData getPositionData(int position) {
        return courseInfoData.get(position);
    }

    @Override
    public int getCount() {
        return courseInfoData.size();
    }

    @Override
    public Object getItem(int position) {
        return courseInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row index as id, so ids are not stable across refreshes.
        return position;
    }

    /**
     * Holds the row's child views so each recycled row skips the findViewById lookups.
     */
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
        // A null convertView is the only case that inflates; otherwise the tagged holder is
        // reused.
        if (convertView == null) {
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
        // Final so the click listener keeps this row's record.
        final CourseInfoData courseInfoData = (CourseInfoData) getItem(position);
        //个人头像
        if (courseInfoData.getAvatar() != null && courseInfoData.getAvatar().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(courseInfoData.getAvatar(), holder.imageInfo);
        } else {
            // Set explicitly so a recycled row does not show the previous teacher's image.
            holder.imageInfo.setImageResource(R.mipmap.avatar);
        }
        //教师昵称
        holder.name.setText(courseInfoData.getUsername());
        //课程名称
        holder.textTitle.setText(courseInfoData.getCourseNm());


        //地区和科目信息
        String address = "";
        // The address starts empty and takes the area text only when the area id is above 0; the
        // subject is appended after a comma only when it is non-empty. Examples: no area and
        // subject S give ",S"; area A with an empty subject gives "A"; neither gives an empty
        // line.
        if (courseInfoData.getCurrentAreaID() > 0) {
            address = StudentManager.getInstance().getAreaAddrss(courseInfoData.getCurrentAreaID());
        }
        if (courseInfoData.getSbjct() != null && courseInfoData.getSbjct().length() > 0) {
            address += "," + courseInfoData.getSbjct();
        }
        holder.textSubject.setText(address);

        //金额
        int mixClassAmt = courseInfoData.getMix_class_amt();
        int onlineClassAmt = courseInfoData.getOnline_class_amt();
        int offlineClassAmt = courseInfoData.getOffline_class_amt();
        int netClassAmt = courseInfoData.getNet_class_amt();
        List<Integer> prince = new ArrayList<>();
        prince.add(mixClassAmt);
        prince.add(onlineClassAmt);
        prince.add(offlineClassAmt);
        // Because maxPrince starts at 0, it ends as the largest amount, or 0 when none is
        // positive. lowPrince ends as the smallest nonzero amount. Example: 50, 0, 90 gives
        // lowPrince 50 and maxPrince 90, shown as "50-90".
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
        if (courseInfoData.isOffline_class() && courseInfoData.isOnline_class()) {
            holder.classStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(4));
            holder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(lowPrince)
                    + "-" + Integer.toString(maxPrince));
        } else if (courseInfoData.isOnline_class()) {
            holder.classStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(2));
            holder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(onlineClassAmt));
        } else if (courseInfoData.isOffline_class()) {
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
                Intent intent = new Intent(context, CourseFoundDetailActivity.class);
                intent.putExtra("uuid", courseInfoData.getTchrUuid());
                intent.putExtra("userId", courseInfoData.getTchrUserId());
                intent.putExtra("courseId", courseInfoData.getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}
