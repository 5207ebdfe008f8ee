/*
 * Backs a list of network classes. refreshNetworkClassData replaces the adapter's own copy of the
 * data and triggers a redraw. getView then binds each ClassInfoData into a recycled row with a
 * title, a grade and subject line, a cover image, a red-dot notice and a status label. The label's
 * text and selected state come from the enrollment status, progress and started flags. Tapping a
 * row opens NetworkClassMainActivity with the class id, name, red-point function and an isEnd flag
 * derived from those same flags.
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

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassMainActivity;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络课程Adapter
 */
public class ClassInfoListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list and only refreshNetworkClassData changes it, so later edits to
     * the caller's list do not affect the rows shown until the next refresh.
     */
    private List<ClassInfoData> classList = new ArrayList<ClassInfoData>();
    public Context context;
    /**
     * Built once per adapter and shared by every row's image request, so caching, placeholder and
     * rounding settings are the same for all rows.
     */
    private final DisplayImageOptions displayOptions;

    public ClassInfoListAdapter(Context context) {
        this.context = context;
        // Images are cached in memory and on disk, with separate placeholders for loading, empty
        // URI and failure; RGB_565 uses half the memory per pixel of ARGB_8888. The rounded
        // displayer is set after the simple one, so the builder keeps the rounded one, with its
        // corner radius taken from the round_corner dimension as converted by CommonUtils.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.convertDimension(context,
                        context.getResources().getDimension(R.dimen.round_corner)))).bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Clearing before adding keeps old rows from mixing with new ones; notifyDataSetChanged makes
     * the list rebind its visible rows through getView.
     */
    public void refreshNetworkClassData(List<ClassInfoData> infos) {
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
        // The position doubles as the id, so an item's id changes if a refresh reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassInfoViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a holder tag; reused rows then skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_network_class_all, null);
            holder = new ClassInfoViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.allClassTitle);
            holder.infoView = (TextView) convertView.findViewById(R.id.classInfo);

            holder.statusView = (TextView) convertView.findViewById(R.id.classStatus);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.noticeView = (TextView) convertView.findViewById(R.id.tv_notice_class);

            convertView.setTag(holder);
        } else {
            holder = (ClassInfoViewHolder) convertView.getTag();
        }

        final ClassInfoData classInfo = (ClassInfoData) getItem(position);

        // INVISIBLE rather than GONE keeps the dot's space reserved, so the row layout does not
        // shift when the dot toggles.
        if (classInfo.isRedPoint()) {
            holder.noticeView.setVisibility(View.VISIBLE);
        } else {
            holder.noticeView.setVisibility(View.INVISIBLE);
        }
        // A null, empty or whitespace-only cover URL skips the loader and shows the local default
        // avatar.
        if (!StringUtils.isBlank(classInfo.getCoursePictr())) {
            ImageLoader.getInstance().displayImage(classInfo.getCoursePictr(), holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.mipmap.avatar);
        }
        holder.titleView.setText(classInfo.getCourseNm());

        // The subject is appended after a space only when present; for example, subject "Math"
        // gives the grade name followed by " Math", while an empty subject leaves only the grade
        // name.
        String info = ClassFormatUtils.getGradeName(classInfo.getGrade());

        if (classInfo.getSbjct() != null && classInfo.getSbjct().length() > 0) {
            info = info + " " + classInfo.getSbjct();
        }
        holder.infoView.setText(info);

        // The selection is reset before the branches because a recycled row may still be selected
        // from an earlier item.
        holder.statusView.setSelected(false);

        // Enroll status 3 or more shows the over label, selected. Status 2 with inProgress 1 shows
        // learning when netClassStarted is 1 and waiting otherwise. Status 2 with any other
        // inProgress shows learning-done, selected. Status 1 shows the preview label.
        if (classInfo.getEnrollStatus() >= 3) {
            holder.statusView.setText(context.getString(R.string.order_tab_over));
            holder.statusView.setSelected(true);
        } else if (classInfo.getEnrollStatus() == 2) {
            if (classInfo.getInProgress() == 1) {
                if (classInfo.getNetClassStarted() == 1) {
                    holder.statusView.setText(context.getString(R.string.order_tab_learning));
                    holder.statusView.setSelected(false);
                } else {
                    holder.statusView.setText(context.getResources().getString(R.string.order_class_waiting));
                    holder.statusView.setSelected(false);
                }
            } else {
                holder.statusView.setText(context.getString(R.string.order_tab_learning_done));
                holder.statusView.setSelected(true);
            }
        } else if (classInfo.getEnrollStatus() == 1) {
            holder.statusView.setText(context.getString(R.string.preview_course));
            holder.statusView.setSelected(false);
        }

        // 设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mIsEnd;
                // isEnd is the string "false" only when the status is below 3, inProgress is 1 and
                // netClassStarted is 1. For status 2 this matches the learning label; status 2
                // with inProgress 0 sends "true".
                if (classInfo.getEnrollStatus() < 3 && classInfo.getInProgress() == 1
                        && classInfo.getNetClassStarted() == 1) {
                    mIsEnd = "false";
                } else {
                    mIsEnd = "true";
                }
                // classInfo is final, so the listener opens the item that was bound to this row
                // when getView ran.
                Intent intent = new Intent(context, NetworkClassMainActivity.class);
                intent.putExtra("classId", classInfo.getId());
                intent.putExtra("courseNm", classInfo.getCourseNm());
                intent.putExtra("function", classInfo.getRedPointFunc());
                intent.putExtra("isEnd", mIsEnd);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ClassInfoViewHolder {
        public TextView titleView;
        public TextView infoView;
        public TextView statusView;
        public ImageView avatarView;
        public TextView noticeView;
    }
}
