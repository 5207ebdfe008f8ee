/*
 * Backs a course list view. refreshCourseListData copies in a new list of course records and asks
 * the list to redraw. getView then binds each record to a recycled row: avatar, teacher name,
 * course name, area/grade/subject text, class type with a price or price range, and the refund and
 * trial badges. Rows are reused through a ViewHolder stored as the view's tag, so every bind
 * rewrites each field it touches. A tap on the row's detail text opens CourseFoundDetailActivity
 * for that course's teacher and id.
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
 * 课程列表
 */
public class CourseFoundAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. Refreshes replace its contents rather than the reference, so
     * getCount, getItem and getView always read the same list.
     */
    private List<CourseInfoData> courseInfoData = new ArrayList<>();//课程数据

    public Context context;

    public CourseFoundAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then copies, so the adapter never shares the caller's list. A null refreshList
     * makes addAll throw NullPointerException before notifyDataSetChanged runs.
     * notifyDataSetChanged must follow the copy so the list view re-reads getCount and rebinds its
     * rows.
     */
    public void refreshCourseListData(List<CourseInfoData> refreshList) {
        courseInfoData.clear();
        courseInfoData.addAll(refreshList);
        notifyDataSetChanged();
    }

    /**
     * 根据位置获取数据
     */
    public CourseInfoData getPositionData(int position) {
        // Same lookup as getItem but typed. An index outside 0..getCount()-1 throws
        // IndexOutOfBoundsException.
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
        // The id is the row index, so it does not follow a course across a refresh that reorders
        // the list.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public TextView textTeacherName;//课程名称
        public TextView name;//教师昵称
        public CircularImage imageInfo;//个人头像
        public TextView textClassStyle;//上课类型
        public TextView text_detail;//了解详情
        public TextView textSubject;//课程科目
        public TextView textSubjectPrince;//价格
        public TextView text_refund;//课时可退款
        public TextView textFirstFree;//体验课
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are looked up once. Otherwise the holder saved by setTag is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_course_list, null);
            holder = new ViewHolder();
            holder.textTeacherName = (TextView) convertView.findViewById(R.id.textTeacherName);
            holder.name = (TextView) convertView.findViewById(R.id.textTitle);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            holder.textClassStyle = (TextView) convertView.findViewById(R.id.textClassStyle);
            holder.text_detail = (TextView) convertView.findViewById(R.id.text_detail);
            holder.textSubject = (TextView) convertView.findViewById(R.id.textSubject);
            holder.textSubjectPrince = (TextView) convertView.findViewById(R.id.textSubjectPrince);
            holder.text_refund = (TextView) convertView.findViewById(R.id.text_refund);
            holder.textFirstFree = (TextView) convertView.findViewById(R.id.textFirstFree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This local shadows the field of the same name. Being final lets the click listener below
        // capture this row's record.
        final CourseInfoData courseInfoData = (CourseInfoData) getItem(position);

        //个人头像
        if (courseInfoData.getAvatar() != null && courseInfoData.getAvatar().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(courseInfoData.getAvatar(), holder.imageInfo);
        } else {
            // The placeholder must be set explicitly, or a recycled row would keep the previous
            // course's avatar.
            holder.imageInfo.setImageResource(R.mipmap.avatar);
        }

        //教师昵称
        holder.name.setText(courseInfoData.getUsername());

        //课程名称
        holder.textTeacherName.setText(courseInfoData.getCourse_nm());

        //科目年级信息
        String classInfo;
        // With an area id above 0, the text joins area, grade and subject with commas: area text
        // A, grade text G and subject S give "A,G,S". Otherwise grade and subject are joined with
        // no separator, giving "GS".
        if (courseInfoData.getCurrentAreaID() > 0) {
            classInfo = StudentManager.getInstance().getAreaAddrss(courseInfoData.getCurrentAreaID());
            classInfo += "," + Common.getGrade(courseInfoData.getGrade()) + "," + courseInfoData.getSbjct();
        } else {
            classInfo = Common.getGrade(courseInfoData.getGrade()) + courseInfoData.getSbjct();
        }
        holder.textSubject.setText(classInfo);

        int mixClassAmt = courseInfoData.getMix_class_amt();
        int onlineClassAmt = courseInfoData.getOnline_class_amt();
        int offlineClassAmt = courseInfoData.getOffline_class_amt();
        int netClassAmt = courseInfoData.getNet_class_amt();
        List<Integer> prince = new ArrayList<>();
        prince.add(mixClassAmt);
        prince.add(onlineClassAmt);
        prince.add(offlineClassAmt);
        // The net amount is kept out of this list and is used only when neither online nor offline
        // is set. maxPrince starts at -1, so the first amount always replaces it. lowPrince starts
        // at the first amount; while it is 0 it takes the next positive amount, then any smaller
        // nonzero one. Example: amounts 0, 80, 120 give lowPrince 80 and maxPrince 120, shown as
        // "80-120"; all zeros give "0-0".
        int maxPrince = -1;// 三个里面最大的值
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
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(4));
            holder.textSubjectPrince.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(lowPrince)
                    + "-" + Integer.toString(maxPrince));
        } else if (courseInfoData.isOnline_class()) {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(2));
            holder.textSubjectPrince.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(onlineClassAmt));

        } else if (courseInfoData.isOffline_class()) {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(3));
            holder.textSubjectPrince.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(offlineClassAmt));
        } else {
            holder.textClassStyle.setText(context.getString(R.string.found_course_style) + Common.getClassStyle(1));
            holder.textSubjectPrince.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(netClassAmt));
        }

        //判断是否显示 可退款 和 体验课
        if (courseInfoData.getRefund_type() == 1) {
            holder.textFirstFree.setVisibility(View.GONE);
            holder.text_refund.setVisibility(View.VISIBLE);
        } else if (courseInfoData.getRefund_type() == 2) {
            holder.textFirstFree.setVisibility(View.VISIBLE);
            holder.text_refund.setVisibility(View.GONE);
        } else if (courseInfoData.getRefund_type() == 3) {
            holder.textFirstFree.setVisibility(View.VISIBLE);
            holder.text_refund.setVisibility(View.VISIBLE);
        } else {
            holder.textFirstFree.setVisibility(View.GONE);
            holder.text_refund.setVisibility(View.GONE);
        }

        //了解详情
        holder.text_detail.setOnClickListener(new View.OnClickListener() {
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
