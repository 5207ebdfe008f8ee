/*
 * Supplies rows for a list of class members, each showing a round avatar and a nickname; tapping a
 * row records an analytics event through TCAgent and opens StudentIntroDetailActivity for that
 * member. Callers push data with refreshClassMemberClassData, which copies it into the adapter's
 * own list. getView binds rows from that list and reuses each row's view holder when a view is
 * recycled.
 */
package com.talrorel.student.home.study.networkClass.Class;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.home.found.StudentIntroDetailActivity;
import com.talrorel.student.xxjx.common.bean.StudentInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

public class ClassMemberAdapter extends BaseAdapter {
    private List<StudentInfoData> members;
    /**
     * Shared by every row: shows a loading or failure placeholder, caches in memory and on disk,
     * scales to the exact view size, and draws the bitmap as a circle in RGB_565.
     */
    private final DisplayImageOptions displayOptions;

    public ClassMemberAdapter(Context context) {
        members = new ArrayList<>();
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Used both to inflate rows and to start the detail screen; starting an activity from it
     * without a new-task flag needs an Activity context.
     */
    public Context context;


    /**
     * Replaces the current rows with a copy of data and redraws; data must not be null, and later
     * changes to the caller's list are not seen until the next call.
     */
    public void refreshClassMemberClassData(List<StudentInfoData> data) {
        members.clear();
        members.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a member across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassMemberViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_network_class_member_list, null);
            holder = new ClassMemberViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.nickName);
            convertView.setTag(holder);
        } else {
            holder = (ClassMemberViewHolder) convertView.getTag();
        }
        final StudentInfoData member = (StudentInfoData) getItem(position);
        if(member.getAvatar() != null && member.getAvatar().length() > 0){
            ImageLoader.getInstance().displayImage(member.getAvatar(),holder.avatar,displayOptions);
        }else{
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big,holder.avatar,displayOptions);
        }
        holder.nameView.setText(member.getNickName());

        // The listener is replaced on each bind and captures the final member, so a recycled row
        // always opens the member it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TCAgent.onEvent(context, context.getResources().getString(R.string.student_setting_student));
                Intent intent = new Intent(context, StudentIntroDetailActivity.class);
                // The detail screen receives the member's uuid under "uuid" and the numeric id
                // under "userId".
                intent.putExtra("uuid",member.getStdntUuid());
                intent.putExtra("userId", member.getStdntId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }


    public class ClassMemberViewHolder {
        public ImageView avatar;
        public TextView nameView;
    }

}
