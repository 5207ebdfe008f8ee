/*
 * Shows teachers grouped under initial-letter headers. refreshTeacherListData takes a map from
 * initial to teachers, flattens its lists in the map's iteration order into one row list and
 * refreshes the view. getCount, getItem and getView all read that flat list. Each row binds an
 * avatar, a name, a region, class and subject line, two labels shown for status or authStatus 1,
 * and a rating. Tapping the row's contact area opens the teacher detail screen. Header and
 * separator visibility come from the SectionIndexer methods, which work on the first character of
 * each teacher's initial.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talrorel.api.stdnt.response.ContractsAddableTchrList;
import com.talrorel.student.R;
import com.talrorel.student.home.found.TeacherIntroDetailActivity;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeacherSearchAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private DisplayImageOptions imageOptions;
    /**
     * Holds the entries of the last map passed in. A LinkedHashMap keeps the caller's iteration
     * order, and that order decides the order of the rows.
     */
    Map<String, List<ContractsAddableTchrList>> teachersByInitial = new LinkedHashMap<String, List<ContractsAddableTchrList>>();
    List<ContractsAddableTchrList> teachers = new ArrayList<ContractsAddableTchrList>();

    public TeacherSearchAdapter(Context context) {
        this.context = context;
        // Avatars loaded from a URL use a placeholder while loading, the failure image for empty
        // or failed URIs, memory and disk caching, RGB_565 bitmaps and a circular displayer.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading).showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    /**
     * Both collections are cleared and refilled rather than replaced, so the map's entries are
     * copied into teachersByInitial. For a map {A: [a1, a2], B: [b1]}, the rows become a1, a2, b1.
     */
    public void refreshTeacherListData(Map<String, List<ContractsAddableTchrList>> listMap) {
        teachersByInitial.clear();
        teachersByInitial.putAll(listMap);

        teachers.clear();
        for (List<ContractsAddableTchrList> subList : teachersByInitial.values()) {
            teachers.addAll(subList);
        }
        notifyDataSetChanged();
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
        TeacherSearchViewHolder teacherSearchViewHolder;
        if (convertView == null) {
            teacherSearchViewHolder = new TeacherSearchViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.adapter_teacher_search, null);
            teacherSearchViewHolder.initialText = (TextView) convertView.findViewById(R.id.contact_title_text);
            teacherSearchViewHolder.nameText = (TextView) convertView.findViewById(R.id.textTeacherName);
            teacherSearchViewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_avatar);
            teacherSearchViewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_addr_grade_sub);
            teacherSearchViewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_inst_name);
            teacherSearchViewHolder.authText = (TextView) convertView.findViewById(R.id.identification);
            teacherSearchViewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rtb_level);
            teacherSearchViewHolder.separatorView = convertView.findViewById(R.id.v_separator);
            teacherSearchViewHolder.contactLayout = (LinearLayout) convertView.findViewById(R.id.ll_contact_view);
            convertView.setTag(teacherSearchViewHolder);
        } else {
            teacherSearchViewHolder = (TeacherSearchViewHolder) convertView.getTag();
        }
        final ContractsAddableTchrList teacher = (ContractsAddableTchrList) getItem(position);

        if (teacher.getAvatar() != null && teacher.getAvatar().length() > 0) {
            ImageLoader.getInstance().displayImage(teacher.getAvatar(), teacherSearchViewHolder.avatarImage, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, teacherSearchViewHolder.avatarImage);
        }
        teacherSearchViewHolder.nameText.setText(teacher.getUsername());
        String formatAddr = "";
        // With a positive area id, the line reads region abbreviation, formatted class, then
        // subjects, separated by spaces. Otherwise it shows only the subjects.
        if (teacher.gettAreaId() != null && teacher.gettAreaId() > 0) {
            formatAddr = StudentDataManager.getInstance().getRegionAbbr(teacher.gettAreaId()) + " ";
            formatAddr += ClassFormatUtils.formatClass(teacher.getTeacherClass()) + " ";
            formatAddr += teacher.getTeacherSubjects();
        } else {
            formatAddr = teacher.getTeacherSubjects();
        }
        teacherSearchViewHolder.addressText.setText(formatAddr);

        // Status is a nullable number and is checked before unboxing. Only the value 1 shows this
        // label.
        if (teacher.getStatus() != null && teacher.getStatus() == 1) {
            teacherSearchViewHolder.statusText.setVisibility(View.VISIBLE);
        } else {
            teacherSearchViewHolder.statusText.setVisibility(View.GONE);
        }

        // Any authStatus other than 1 hides the label explicitly, because a recycled row may still
        // have it visible from its previous item.
        if (teacher.getAuthStatus() == 1) {
            teacherSearchViewHolder.authText.setVisibility(View.VISIBLE);
        } else {
            teacherSearchViewHolder.authText.setVisibility(View.GONE);
        }

        teacherSearchViewHolder.ratingBar.setRating((float) teacher.getRating());
        // The initial header shows only on the first row whose upper-cased initial character
        // matches this row's initial character.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            teacherSearchViewHolder.initialText.setVisibility(View.VISIBLE);
            teacherSearchViewHolder.initialText.setText(teachers.get(position).getInitial());
        } else {
            teacherSearchViewHolder.initialText.setVisibility(View.GONE);
        }
        // The separator is hidden on the last row and on any row followed by a new initial group,
        // so when groups are contiguous, separators appear only between rows of the same group.
        if (position == getCount() - 1) {
            teacherSearchViewHolder.separatorView.setVisibility(View.GONE);
        } else {
            if (position + 1 == getPositionForSection(getSectionForPosition(position + 1))) {
                teacherSearchViewHolder.separatorView.setVisibility(View.GONE);
            } else {
                teacherSearchViewHolder.separatorView.setVisibility(View.VISIBLE);
            }
        }

        // The listener is set again on every bind, so a recycled row opens the teacher it now
        // shows, passing the user id and uuid as extras. teacher is final so that the listener can
        // capture it.
        teacherSearchViewHolder.contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherIntroDetailActivity.class);
                intent.putExtra("userId", teacher.getUserID());
                intent.putExtra("uuid", teacher.getUuid());
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (teachers.get(i).getInitial().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return teachers.get(position).getInitial().charAt(0);
    }

    class TeacherSearchViewHolder {

        TextView initialText;
        public TextView nameText;
        public TextView addressText;
        public TextView statusText;
        public TextView authText;
        public ImageView avatarImage;
        public RatingBar ratingBar;
        public LinearLayout contactLayout;
        View separatorView;
    }
}
