/*
 * Feeds a list view with rows for student comments on one teacher. refreshCommentData replaces the
 * held comments and teacher name and notifies the view; getCount, getItem and getView then read
 * that list by position. getView reuses recycled rows through a holder stored in each row's tag,
 * loads the commenter's avatar as a circle through the shared image loader, and fills a row of
 * five stars from the comment's star count. The teacher name is the same on every row, so it is
 * stored once instead of per comment.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.bean.CommentData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    public Context context;

    /**
     * Built once in the constructor and shared by every avatar request. It sets placeholders for
     * loading and for empty or failed URIs, turns on memory and disk caching and EXIF orientation,
     * and uses exact scaling and circular cropping. Bitmaps are 16-bit RGB_565 with no alpha,
     * which cuts memory per image.
     */
    private final DisplayImageOptions displayOptions;

    /**
     * Owned by the adapter: refreshCommentData copies the references in, so later changes to the
     * caller's list do not alter the rows.
     */
    private List<CommentData> comments = new ArrayList<CommentData>();
    private String teacherName = "";

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    public CommentAdapter(Context ctx) {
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
     * commentData must not be null, because addAll would throw. Clearing first means an empty list
     * leaves zero rows, and the notify call makes the attached view ask again for the count and
     * the rows.
     */
    public void refreshCommentData(List<CommentData> commentData, String teacherName) {
        this.comments.clear();
        this.comments.addAll(commentData);
        this.teacherName = teacherName;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    public CommentData getComment(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change meaning after each refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its child views are looked up once; the holder kept in the
        // tag lets recycled rows skip those lookups.
        CommentViewHolder commentViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.adapter_eval_list, null);
            commentViewHolder = new CommentViewHolder();
            commentViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            commentViewHolder.studentName = (TextView) convertView.findViewById(R.id.tv_student_name);
            commentViewHolder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
            commentViewHolder.evalTime = (TextView) convertView.findViewById(R.id.tv_eval_time);
            // The stars are added in order one to five, and the loop below depends on that: index
            // i stands for star i+1.
            commentViewHolder.stars.add(convertView.findViewById(R.id.iv_star1));
            commentViewHolder.stars.add(convertView.findViewById(R.id.iv_star2));
            commentViewHolder.stars.add(convertView.findViewById(R.id.iv_star3));
            commentViewHolder.stars.add(convertView.findViewById(R.id.iv_star4));
            commentViewHolder.stars.add(convertView.findViewById(R.id.iv_star5));
            commentViewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }

        CommentData item = getComment(position);

        if (item.getAvatar() != null && item.getAvatar().length() > 0) {
            ImageLoader.getInstance().displayImage(item.getAvatar(), commentViewHolder.avatar, displayOptions);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, commentViewHolder.avatar, displayOptions);
        }
        commentViewHolder.evalTime.setText(CommonUtils.formatDate("yyyy-MM-dd", item.getEvDate()));

        String className = item.getClassName();
        commentViewHolder.className.setText(className);
        commentViewHolder.teacherName.setText(teacherName);
        commentViewHolder.studentName.setText(item.getNicknm());
        // Both branches set the state because a recycled row keeps its old selection. For a star
        // count of 3, indexes 0 to 2 are selected and 3 and 4 are cleared; a count of 0 or less
        // clears all five, and anything above 5 selects all five.
        for (int i = 0; i < commentViewHolder.stars.size(); i++) {
            if (i < item.getStar()) {
                commentViewHolder.stars.get(i).setSelected(true);
            } else {
                commentViewHolder.stars.get(i).setSelected(false);
            }
        }

        return convertView;
    }

    public class CommentViewHolder {
        public ImageView avatar;
        public TextView studentName;
        public TextView className;
        public TextView teacherName;
        public TextView evalTime;


        public List<View> stars = new ArrayList<View>();
    }
}
