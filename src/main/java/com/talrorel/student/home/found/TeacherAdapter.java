/*
 * Feeds a list view with teacher rows. refreshTeacherListData replaces the held list and notifies
 * the view, and getView fills each row from the teacher at that position. Each row gets a round
 * avatar from the shared image loader, a name, and a line combining a region abbreviation, a
 * formatted class and the subjects. It also gets an institution label and an auth label, each
 * shown or hidden by a status value, and a rating bar. Rows are recycled through a holder kept in
 * the view tag.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.TeacherInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TeacherAdapter extends BaseAdapter {
    public Context context;

    /**
     * Applied to real avatar URLs. It sets loading and failure placeholders, memory and disk
     * caching, EXIF orientation, exact scaling, a circular crop and 16-bit RGB_565 bitmaps.
     */
    private DisplayImageOptions displayOptions;

    private List<TeacherInfoData> teachers = new ArrayList<TeacherInfoData>();

    public TeacherAdapter(Context ctx) {
        this.context = ctx;
        displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.ic_picture_loading) // resource or
        // drawable
        .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) // resource or
        // drawable
        .showImageOnFail(R.mipmap.ic_picture_loadfailed) // resource or
        // drawable
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .displayer(new CircleBitmapDisplayer())
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
    }

    /**
     * teacherData must not be null, because addAll would throw. The references are copied into the
     * adapter's own list, and the notify call makes the view rebuild its rows.
     */
    public void refreshTeacherListData(List<TeacherInfoData> teacherData) {
        this.teachers.clear();
        this.teachers.addAll(teacherData);
        this.notifyDataSetChanged();
    }

    public TeacherInfoData getTeacher(int position) {
        return teachers.get(position);
    }

    @Override
    public int getCount() {
        return teachers.size();
    }

    @Override
    public Object getItem(int position) {
        return teachers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its child views are looked up once into a holder stored as the
        // tag; recycled views read the holder back and skip the lookups.
        TeacherViewHolder teacherViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.adapter_teacher_info, null);
            teacherViewHolder = new TeacherViewHolder();
            teacherViewHolder.teacherName = (TextView) convertView.findViewById(R.id.textTeacherName);
            teacherViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            teacherViewHolder.subjectInfo = (TextView) convertView.findViewById(R.id.tv_addr_grade_sub);
            teacherViewHolder.institutionName = (TextView) convertView.findViewById(R.id.tv_inst_name);
            teacherViewHolder.authLabel = (TextView) convertView.findViewById(R.id.identification);
            teacherViewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rtb_level);
            convertView.setTag(teacherViewHolder);
        } else {
            teacherViewHolder = (TeacherViewHolder) convertView.getTag();
        }

        TeacherInfoData teacher = (TeacherInfoData)getItem(position);

        if (teacher.getAvatar() != null && teacher.getAvatar().length() > 0) {
            ImageLoader.getInstance().displayImage(teacher.getAvatar(), teacherViewHolder.avatar, displayOptions);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, teacherViewHolder.avatar);
        }

        teacherViewHolder.teacherName.setText(teacher.getUsername());
        String subjectInfo = "";
        // With a positive gettAreaId the line is the region abbreviation, a space, the formatted
        // class, a space, then the subjects; with zero or a negative value it is the subjects
        // alone.
        if (teacher.gettAreaId() > 0) {
            subjectInfo += StudentDataManager.getInstance().getRegionAbbr(teacher.gettAreaId()) + " " + ClassFormatUtils.formatClass(teacher.getTeacherClass());
            subjectInfo += " " + teacher.getTeacherSubjects();
        } else {
            subjectInfo = teacher.getTeacherSubjects();
        }
        teacherViewHolder.subjectInfo.setText(subjectInfo);
        // getStatus may be null, so it is checked before unboxing. Only a value of 1 shows the
        // institution label, and every other case hides it with GONE, so the row takes no space
        // for it.
        if (teacher.getStatus() != null && teacher.getStatus().intValue() == 1) { //机构
            teacherViewHolder.institutionName.setVisibility(View.VISIBLE);
        } else {
            teacherViewHolder.institutionName.setVisibility(View.GONE);
        }

        // Both branches set the visibility because a recycled row keeps the previous teacher's
        // visibility.
        if (teacher.getAuthStatus() == 1) {
            teacherViewHolder.authLabel.setVisibility(View.VISIBLE);
        } else {
            teacherViewHolder.authLabel.setVisibility(View.GONE);
        }

        // The rating is cast to float, as RatingBar takes a float.
        teacherViewHolder.ratingBar.setRating((float)teacher.getRating());

        return convertView;
    }

    public class TeacherViewHolder {
        public TextView teacherName;
        public ImageView avatar;
        public TextView subjectInfo;
        public TextView institutionName;
        public TextView authLabel;
        public RatingBar ratingBar;
    }
}
