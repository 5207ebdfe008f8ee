/*
 * Backs a list of a student's classes. refreshNetworkClassData swaps in a copy of the
 * StdntClassInfo list and redraws. getView fills a recycled row with the cover image, class name,
 * member count, grade and subject, a status icon and the teacher nickname. Tapping a row opens
 * CourseMainActivity with the class id and name. Row child views are cached in a
 * StdntClassViewHolder stored as the view tag.
 */
package com.talrorel.student.home.study.networkClass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.api.stdnt.response.StdntClassInfo;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.course.CourseMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络课程Adapter
 */
public class StdntClassListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list and only refreshNetworkClassData replaces its contents.
     */
    private List<StdntClassInfo> classList = new ArrayList<StdntClassInfo>();
    public Context context;
    private final DisplayImageOptions displayOptions;

    public StdntClassListAdapter(Context context) {
        this.context = context;
        // Uses the same caching, placeholders and RGB_565 setting as the other class list, but
        // sets no custom displayer, so covers are shown without rounded corners.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Clears and then copies so the rows match infos exactly, then asks the list to rebind its
     * visible rows.
     */
    public void refreshNetworkClassData(List<StdntClassInfo> infos) {
        classList.clear();
        classList.addAll(infos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StdntClassViewHolder holder;
        // With no recycled row, a new one is inflated and its child views are stored in the holder
        // tag for later reuse.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_network_class_list, null);
            holder = new StdntClassViewHolder();

            holder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.noticeView = (TextView) convertView.findViewById(R.id.tv_notice_class);

            holder.networkNameView = (TextView) convertView.findViewById(R.id.tv_network_name);
            holder.gradeView = (TextView) convertView.findViewById(R.id.tv_grade);
            holder.endTimeView = (TextView) convertView.findViewById(R.id.tv_end_time);

            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.statusIconView = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.memberCountView = (TextView) convertView.findViewById(R.id.tv_course_member);

            convertView.setTag(holder);

        } else {
            holder = (StdntClassViewHolder) convertView.getTag();
        }

        // The cover URL goes to the loader even when blank; for an empty URI the options then show
        // the load-failed image.
        final StdntClassInfo classInfo = (StdntClassInfo) getItem(position);
        // 课程封面
        ImageLoader.getInstance().displayImage(classInfo.getCoursePictr(), holder.avatarView,
                displayOptions);
        // 课程名称
        String courseNm = "";
        // A blank class name falls back to an empty string, so a recycled row never keeps the
        // previous item's name.
        if (!StringUtils.isBlank(classInfo.getClassNm())) {
            courseNm = classInfo.getClassNm();
        }
        holder.networkNameView.setText(courseNm);
        // 课程人数
        String studentInfo = classInfo.getStdntNmbr() + "/" + classInfo.getStdntNmbrLmttn();
        holder.memberCountView.setText(studentInfo);
        // 年级和科目
        String courseName = classInfo.getCourseGrade() + "/" + classInfo.getCourseSbjct();
        holder.gradeView.setText(courseName);
        // 课程状态
        holder.statusIconView.setImageResource(CommonUtils.getClassStatusIcon(classInfo.getClassStatus()));
        // 老师名称
        holder.classNameView.setText(classInfo.getTchrNicknm());
        // 设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other class list, this passes only the class id and name, with no
                // isEnd or red-point extras.
                Intent intent = new Intent(context, CourseMainActivity.class);
                intent.putExtra("classId", classInfo.getClassId());
                intent.putExtra("courseNm", classInfo.getClassNm());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class StdntClassViewHolder {
        public TextView gradeView;
        public TextView classNameView;
        public ImageView avatarView;
        public TextView networkNameView;
        public TextView noticeView;
        public TextView endTimeView;
        public TextView statusView;
        public TextView memberCountView;
        public ImageView statusIconView;
    }
}
