/*
 * Turns OnlineClassData rows into list items for the all-classes tab. Each item shows a rounded
 * course picture, a title, the grade plus subject, and a status label whose selected state marks
 * finished classes. OnlineClassFragment feeds the adapter through refreshOnlineClassData, and a
 * tap opens the class detail screen for that class.
 */
package com.talrorel.student.home.study.onlineClass;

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
import com.talrorel.student.home.study.schedule.ClassDetailActivity;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.bean.OnlineClassData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OnlineClassListAdapter extends BaseAdapter
{
    public Context mContext;
    private final DisplayImageOptions displayOptions;
    private List<OnlineClassData> classList = new ArrayList();

    public OnlineClassListAdapter(Context context)
    {
        this.mContext = context;
        // Image options for every row: loading and failure placeholders, memory and disk caching,
        // EXIF orientation and exact scaling. Corners are rounded with a radius from the
        // round_corner dimension passed through CommonUtils.dipToPx. RGB_565 stores two bytes per
        // pixel, half of ARGB_8888.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.dipToPx(context, context.getResources()
                        .getDimension(R.dimen.round_corner))))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Replaces the rows with a copy of the given list and redraws; an empty list empties the view.
     */
    public void refreshOnlineClassData(List<OnlineClassData> list)
    {
        classList.clear();
        classList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return classList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ListViewHolder holder;
        // Views are found once per inflated row and cached in the tag for recycled rows.
        if (convertView == null)
        {
            convertView = View.inflate(mContext, R.layout.adapter_network_class_all, null);
            holder = new ListViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.allClassTitle);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.statusView = (TextView) convertView.findViewById(R.id.classStatus);
            holder.infoView = (TextView) convertView.findViewById(R.id.classInfo);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListViewHolder) convertView.getTag();
        }
        final OnlineClassData classData = (OnlineClassData) getItem(position);
        // With a null or empty picture URL, any load still pending for this recycled ImageView is
        // cancelled first. Otherwise that load could finish later and cover the avatar placeholder
        // set next.
        if (classData.getCoursePictr() != null && classData.getCoursePictr().length() > 0)
        {
            ImageLoader.getInstance().displayImage(classData.getCoursePictr(), holder.avatarView, displayOptions);
        }
        else
        {
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);
            holder.avatarView.setImageResource(R.mipmap.avatar);
        }
        holder.titleView.setText(classData.getCourseNm());
        String infoText1 = ClassFormatUtils.getGradeName(classData.getGrade());
        // A missing subject becomes an empty string, so the info text reads the grade and a space
        // rather than "null".
        String infoText2 = classData.getSbjct() != null ? classData.getSbjct() : "";
        holder.infoView.setText(infoText1 + " " + infoText2);
        // Reset first, since a recycled row may still carry a selected state from its last class.
        holder.statusView.setSelected(false);
        String statusText = "";
        // Same status rules as the grid adapter. Selected is true only for the ended and
        // learning-done states.
        if (classData.getEnrollStatus() >= 3)
        {
            statusText = mContext.getString(R.string.order_tab_over);
            holder.statusView.setSelected(true);
        }
        else if (classData.getEnrollStatus() == 2)
        {
            if (classData.getStatus() <= 2)
            {
                statusText = mContext.getString(R.string.order_class_waiting);
                holder.statusView.setSelected(false);
            }
            else if (classData.getStatus() == 3)
            {
                statusText = mContext.getString(R.string.order_tab_learning);
                holder.statusView.setSelected(false);
            }
            else
            {
                statusText = mContext.getString(R.string.order_tab_learning_done);
                holder.statusView.setSelected(true);
            }
        }
        else
        {
            if (classData.getStatus() <= 2)
            {
                statusText = mContext.getString(R.string.order_class_waiting);
                holder.statusView.setSelected(false);
            }
            else if (classData.getStatus() == 3)
            {
                statusText = mContext.getString(R.string.preview_course);
                holder.statusView.setSelected(false);
            }
            else
            {
                statusText = mContext.getString(R.string.order_tab_over);
                holder.statusView.setSelected(true);
            }
        }
        holder.statusView.setText(statusText);

        // Opens ClassDetailActivity with classId set to the class id and id set to getCurPerId.
        // The listener is set on each bind, so recycled rows point to their current class.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent detailIntent = new Intent(mContext, ClassDetailActivity.class);
                detailIntent.putExtra("classId", classData.getId());
                detailIntent.putExtra("id",classData.getCurPerId());
                mContext.startActivity(detailIntent);
            }
        });

        return convertView;
    }

    public class ListViewHolder
    {
        public TextView titleView;
        public ImageView avatarView;
        public TextView infoView;
        public TextView statusView;
    }
}
