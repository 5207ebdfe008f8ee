/*
 * Lists a teacher's courses as rows with avatar, teacher name, course name, region and subject,
 * class style and price. Each row's detail view opens CourseFoundDetailActivity. setData replaces
 * the owned list, stores an index and notifies the list to redraw. getView inflates
 * adapter_teacher_course only for new views, caches the children in a TeacherCourseViewHolder held
 * in the view tag, and rebinds every field on each call.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseAdapter extends BaseAdapter {
    public Context context;
    private List<CourseInfoData> courseList = new ArrayList<>();
    private int selectedIndex;

    public TeacherCourseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Refills the owned list in place and then notifies; a null list throws NullPointerException
     * from addAll.
     */
    public void setData(List<CourseInfoData> refreshCourseList, int index) {
        courseList.clear();
        courseList.addAll(refreshCourseList);
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Same lookup as getCourseAt, which getItem and getView use; both throw
     * IndexOutOfBoundsException outside 0 to getCount() - 1.
     */
    public  CourseInfoData getCourse(int position) {
        return courseList.get(position);
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCourseAt(position);
    }

    public  CourseInfoData getCourseAt(int position) {
        return courseList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherCourseViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_teacher_course, null);
            viewHolder = new TeacherCourseViewHolder();
            viewHolder.textTeacherName = (TextView) convertView.findViewById(R.id.textTeacherName);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.addrGrade = (TextView) convertView.findViewById(R.id.tv_addr_grade_sub);
            viewHolder.textSubject = (TextView) convertView.findViewById(R.id.textSubject);

            viewHolder.textPrice = (TextView) convertView.findViewById(R.id.textPrice);
            viewHolder.classStyle = (TextView) convertView.findViewById(R.id.classStyle);
            viewHolder.textDetail = (TextView) convertView.findViewById(R.id.textDetail);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TeacherCourseViewHolder) convertView.getTag();
        }

        final CourseInfoData course  = getCourseAt(position);

        // A null or empty avatar URL falls back to the bundled avatar image, which also replaces
        // any picture left on a recycled view; a non-empty URL goes through ImageLoader with its
        // default options.
        if(course.getAvatar()!=null&&course.getAvatar().length()>0){
            ImageLoader.getInstance().displayImage(course.getAvatar(), viewHolder.avatar);
        }else {
            viewHolder.avatar.setImageResource(R.mipmap.avatar);
        }

        viewHolder.textTeacherName.setText(course.getUsername());

        // The view held in addrGrade shows the course name from getCourseNm.
        viewHolder.addrGrade.setText(course.getCourseNm());

        // Starts with the region abbreviation for a positive getCurrentAreaID, then appends a
        // comma and the subject when it is non-empty. For example, area 0 and subject "Math" give
        // ",Math", and having neither gives empty text.
        String region = "";
        if(course.getCurrentAreaID() > 0){
            region = StudentDataManager.getInstance().getRegionAbbr(course.getCurrentAreaID());
        }

        if(course.getSbjct()!=null&&course.getSbjct().length()>0){
            region += ","+course.getSbjct();
        }
        viewHolder.textSubject.setText(region);


        int mix_class_amt = course.getMix_class_amt();
        int online_class_amt = course.getOnline_class_amt();
        int offline_class_amt = course.getOffline_class_amt();
        int net_class_amt = course.getNet_class_amt();

        List<Integer> m_list=new ArrayList<Integer>();
        m_list.add(mix_class_amt);
        m_list.add(online_class_amt);
        m_list.add(offline_class_amt);



        // max starts at 0 and ends at the largest amount. min starts at the first amount, takes
        // the first positive amount while it is 0, and drops to smaller positive amounts, skipping
        // zeros. Example: 0, 80, 50 give min 50 and max 80, shown as "50-80"; all zeros give
        // "0-0".
        int max = 0;
        int min = m_list.get(0);

        for(Integer i: m_list) {
            if(max == -1) {
                max = i;
            }

            if (i > max) {
                max = i;
            }

            if (i > 0) {
                if (min == 0) {
                    min = i;
                }
            }

            if (i < min) {
                if (i == 0) {
                    continue;
                } else {
                    min = i;
                }
            }
        }

        // Each branch prefixes the found_course_style and course_found_class_prince strings. Style
        // 4 shows the min-max range, 2 and 3 the online or offline amount, and 1, when neither
        // flag is set, the net amount, all as plain integers.
        if (course.isOffline_class()&&course.isOnline_class()) {
            // 混合
            viewHolder.classStyle.setText(context.getString(R.string.found_course_style)+ ClassFormatUtils.formatClassStyle(4));
            viewHolder.textPrice.setText(context.getString(R.string.course_found_class_prince)+ Integer.toString(min)+"-"+Integer.toString(max));
        } else if (course.isOnline_class()) {
            // 线上
            viewHolder.classStyle.setText(context.getString(R.string.found_course_style)+ ClassFormatUtils.formatClassStyle(2));
            viewHolder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(online_class_amt));
        } else if (course.isOffline_class()) {
            // 线下
            viewHolder.classStyle.setText(context.getString(R.string.found_course_style) + ClassFormatUtils.formatClassStyle(3));
            viewHolder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(offline_class_amt));
        } else {
            viewHolder.classStyle.setText(context.getString(R.string.found_course_style) + ClassFormatUtils.formatClassStyle(1));
            viewHolder.textPrice.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(net_class_amt));
        }

        // Only the detail view is clickable; the listener is reset on each bind, so a recycled
        // view opens the course it now shows.
        viewHolder.textDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseFoundDetailActivity.class);
                intent.putExtra("uuid", course.getTchrUuid()); // 老师uuid
                intent.putExtra("userId", course.getTchrUserId()); // 用户ID
                intent.putExtra("courseId", course.getId()); // 课程ID
                intent.putExtra("course_pictr", course.getCourse_pictr());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views per inflated view so rebinding skips findViewById.
     */
    public class TeacherCourseViewHolder {
        public TextView textTeacherName;
        public TextView addrGrade;
        public TextView textSubject;
        public TextView textPrice;
        public TextView classStyle;
        public TextView textDetail;
        public ImageView avatar;
    }
}
