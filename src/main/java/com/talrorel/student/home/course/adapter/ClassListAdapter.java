/*
 * Fills the student's class list. Each row shows the class cover, name, a status badge, one notice
 * line and the unread count of the class's group chat, and a tap opens the class's main screen.
 * The notice line is chosen from the class's hot-spot type and a per-class flag from CommonUtils.
 * The unread count comes from the RongIM group conversation whose id is the class id.
 */
package com.talrorel.student.home.course.adapter;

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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ClassListAdapter extends BaseAdapter {
    private List<StdntClassInfo> classes;
    public Context context;
    private final DisplayImageOptions displayOptions;
    public String label;

    public ClassListAdapter(Context context) {
        this.classes = new ArrayList<>();
        this.context = context;
        // The corner radius is the round_corner dimension converted by CommonUtils.getPixelSize.
        // The rounded displayer is set after the simple one, so it is the one the options keep.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.getPixelSize(context, context.getResources().getDimension(R.dimen.round_corner))))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * The label and the entries are both in place before notifyDataSetChanged, so the next bind
     * sees them together.
     */
    public void refreshClassList(List<StdntClassInfo> classList, String label) {
        classes.clear();
        classes.addAll(classList);
        this.label = label;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder classViewHolder;
        // Child views are looked up once per inflated row and kept in its tag. Every field below
        // is set again on each bind, because a recycled row may have shown another class.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_course_class_list, null);
            classViewHolder = new ClassViewHolder();
            classViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            classViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_class_name);
            classViewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_class_status);
            classViewHolder.noticeText = (TextView) convertView.findViewById(R.id.tv_notification);
            classViewHolder.unreadText = (TextView) convertView.findViewById(R.id.tv_message_count);
            convertView.setTag(classViewHolder);
        } else {
            classViewHolder = (ClassViewHolder) convertView.getTag();
        }
        final StdntClassInfo classInfo = (StdntClassInfo) getItem(position);

        ImageLoader.getInstance().displayImage(classInfo.getCoursePictr(), classViewHolder.avatar, displayOptions);
        //设置课程名称
        classViewHolder.nameText.setText(classInfo.getClassNm());
        //显示是否上课
        classViewHolder.statusText.setText(CommonUtils.getClassStatusText(classInfo.getClassStatusByDt()));
        // Only IN_PROGRESS gets the highlighted background; any other status, null included, gets
        // the gray one.
        if ("IN_PROGRESS".equals(classInfo.getClassStatusByDt())) {
            classViewHolder.statusText.setBackgroundResource(R.drawable.bg_class_sign_main_color);
        } else {
            classViewHolder.statusText.setBackgroundResource(R.drawable.bg_color_gray);
        }
        //显示通知内容,包括课程开始提醒、最新通知、新资料、新样张等
        String noticeStr = "";
        int classId = classInfo.getClassId();
        int flag = CommonUtils.getClassNoticeFlag(classId);
        // A CLASS_STARTING hot spot takes precedence over the flag; otherwise flags 6, 4, 5 and 1
        // each select their own string. For example, hot spot CLASS_STARTING with flag 4 shows the
        // starting text, not the new-notice text.
        if ("CLASS_STARTING".equals(classInfo.getHotSpotType())) {
            noticeStr = context.getResources().getString(R.string.class_will_start_status);
        } else if (flag == 6) {
            noticeStr = context.getResources().getString(R.string.class_need_sign);
        } else if (flag == 4) {
            noticeStr = context.getResources().getString(R.string.class_new_notice);
        } else if (flag == 5) {
            noticeStr = context.getResources().getString(R.string.class_new_material);
        } else if (flag == 1) {
            noticeStr = context.getResources().getString(R.string.class_new_sample);
        }
        classViewHolder.noticeText.setText(noticeStr);

        //显示未读消息数
        int unreadMessageCount = 0;
        // If either the RongIM instance or its client is null, the count stays 0 and the badge is
        // hidden.
        if ((RongIM.getInstance() != null) && (RongIM.getInstance().getRongIMClient() != null)) {
            Conversation conversation = RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.GROUP, String.valueOf(classInfo.getClassId()));
            if (conversation != null) {
                unreadMessageCount = conversation.getUnreadMessageCount();//返回一个Conversation中未读的消息数
            }
        }
        // For example, 7 unread shows "7" and 150 shows "99+".
        if (unreadMessageCount == 0) {//没有未读消息时，隐藏该项
            classViewHolder.unreadText.setVisibility(View.GONE);
        } else if ((unreadMessageCount > 0) && (unreadMessageCount <= 99)) { //未读消息在1-99之间时，显示该项
            classViewHolder.unreadText.setVisibility(View.VISIBLE);
            classViewHolder.unreadText.setText(String.valueOf(unreadMessageCount));
        } else if (unreadMessageCount > 99) { //未读消息量超过99时，显示该项
            classViewHolder.unreadText.setVisibility(View.VISIBLE);
            classViewHolder.unreadText.setText("99+");
        }
        // A new listener is set on every bind so that it captures this position's classInfo, not
        // the class a recycled row was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class name travels under the key "courseNm", and the class type is sent as
                // its code.
                Intent intent = new Intent(context, CourseMainActivity.class);
                intent.putExtra("classId", classInfo.getClassId());
                intent.putExtra("courseNm", classInfo.getClassNm());
                intent.putExtra("classType", classInfo.getClassType().getCode());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ClassViewHolder {
        public ImageView avatar;
        public TextView nameText;
        public TextView statusText;
        public TextView noticeText;
        public TextView unreadText;
    }
}
