/*
 * Shows CourseInfoData items as course cards and opens CourseFoundDetailActivity for the tapped
 * course. refreshCourseListData replaces the adapter's own list and asks the list view to redraw.
 * getView then inflates adapter_course_list only for new views, caches the children in a
 * CourseViewHolder and rebinds every row. Each row gets its picture through the shared
 * ImageLoader, using options built once in the constructor, plus a region-grade-subject line, the
 * course name, refund labels, and a class style with its price or price range.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CourseListAdapter extends BaseAdapter {
    public Context context;
    private List<CourseInfoData> courseList = new ArrayList<>();
    /**
     * Built once and reused for every row: a placeholder while loading, the load-failed image for
     * an empty URI or a failed load, memory and disk caching, rounded corners sized from the
     * round_corner dimension, and RGB_565 decoding.
     */
    private final DisplayImageOptions imageOptions;

    public CourseListAdapter(Context context) {
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading) // 加载图片时的图片
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) // 没有图片资源时的默认图片
                .showImageOnFail(R.mipmap.ic_picture_loadfailed) // 加载失败时的图片
                .cacheInMemory(true) // 启用内存缓存
                .cacheOnDisk(true) // 启用外存缓存
                .considerExifParams(true) // 启用EXIF和JPEG图像格式
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.toCornerRadius(context, context.getResources().getDimension(R.dimen.round_corner)))) // 设置成圆角图片
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 构建完成
    }

    //刷新课程列表
    public void refreshCourseListData(List<CourseInfoData> courseInfoList) {
        // Replaces the contents of the owned list and then notifies, so attached views rebind from
        // the new data; a null list throws NullPointerException from addAll.
        courseList.clear();
        courseList.addAll(courseInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return courseList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCourse(position);
    }

    /**
     * Throws IndexOutOfBoundsException outside 0 to getCount() - 1; getItem and getView both go
     * through here.
     */
    public  CourseInfoData getCourse(int position) {
        return courseList.get(position);
    }

    /**
     * The id is just the position, so an id does not follow a course across refreshes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseViewHolder viewHolder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_course_list, null);
            viewHolder = new CourseViewHolder();
            viewHolder.layoutItem = (LinearLayout) convertView.findViewById(R.id.ll_course_item);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_course_avatar);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            viewHolder.addrGrade = (TextView) convertView.findViewById(R.id.tv_addr_grade_sub);
            viewHolder.classStyle = (TextView) convertView.findViewById(R.id.tv_class_style);
            viewHolder.courseName = (TextView) convertView.findViewById(R.id.tv_course_name);
            viewHolder.firstFreeLabel = (TextView) convertView.findViewById(R.id.tv_first_free);
            viewHolder.refundLabel = (TextView) convertView.findViewById(R.id.tv_refund);
            viewHolder.totalPrice = (TextView) convertView.findViewById(R.id.tv_total_price);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CourseViewHolder) convertView.getTag();
        }

        final CourseInfoData course  = getCourse(position);

        // The listener is set again on each bind, so a recycled view opens the course it now
        // shows, passing that course's teacher uuid, user id, course id and picture URL.
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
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

        ImageLoader.getInstance().displayImage(course.getCourse_pictr(), viewHolder.avatar, imageOptions);

        viewHolder.teacherName.setText(course.getUsername());

        // The region comes from getArea when it is non-empty, and then it must be numeric text or
        // Integer.valueOf throws NumberFormatException. Otherwise it comes from getCurrentAreaID
        // when that is non-zero. With neither, the line is just grade and subject: area "" and id
        // 0 give "<grade name>-<subject>".
        String addrGrade;
        if (course.getArea()!=null&&course.getArea().length()>0) {
            addrGrade  = StudentDataManager.getInstance().getRegionAbbr(Integer.valueOf(course.getArea())) + "-" + CommonUtils.getGradeName(course.getGrade()) + "-" + course.getSbjct();
        } else {
            if (course.getCurrentAreaID()!=0) {
                addrGrade  = StudentDataManager.getInstance().getRegionAbbr(Integer.valueOf(course.getCurrentAreaID())) + "-" + CommonUtils.getGradeName(course.getGrade()) + "-" + course.getSbjct();
            } else {
                addrGrade  =  CommonUtils.getGradeName(course.getGrade()) + "-" + course.getSbjct();
            }
        }

        viewHolder.addrGrade.setText(addrGrade);

        // getCourse_nm is applied second, so it wins when both names are non-blank; when both are
        // blank the view's current text is left unchanged.
        if (!StringUtils.isBlank(course.getCourseNm())) {
            viewHolder.courseName.setText(course.getCourseNm());
        }

        if (!StringUtils.isBlank(course.getCourse_nm())) {
            viewHolder.courseName.setText(course.getCourse_nm());
        }

        // When both refund fields are 0, both labels are hidden. Otherwise each field maps 1 to
        // the refund label only, 2 to the first-free label only and 3 to both. getRefundType is
        // applied after getRefund_type, so getRefund_type 2 with getRefundType 1 ends with only
        // the refund label shown.
        if (course.getRefund_type()==0&&course.getRefundType()==0) {
            viewHolder.firstFreeLabel.setVisibility(View.GONE);

            viewHolder.refundLabel.setVisibility(View.GONE);
        } else {
            if (course.getRefund_type() == 1) {
                viewHolder.firstFreeLabel.setVisibility(View.GONE);

                viewHolder.refundLabel.setVisibility(View.VISIBLE);
            } else if (course.getRefund_type() == 2) {
                viewHolder.firstFreeLabel.setVisibility(View.VISIBLE);

                viewHolder.refundLabel.setVisibility(View.GONE);
            } else if (course.getRefund_type() == 3) {
                viewHolder.firstFreeLabel.setVisibility(View.VISIBLE);

                viewHolder.refundLabel.setVisibility(View.VISIBLE);
            }

            if (course.getRefundType() == 1) {
                viewHolder.firstFreeLabel.setVisibility(View.GONE);

                viewHolder.refundLabel.setVisibility(View.VISIBLE);
            } else if (course.getRefundType() == 2) {
                viewHolder.firstFreeLabel.setVisibility(View.VISIBLE);

                viewHolder.refundLabel.setVisibility(View.GONE);
            } else if (course.getRefundType() == 3) {
                viewHolder.firstFreeLabel.setVisibility(View.VISIBLE);

                viewHolder.refundLabel.setVisibility(View.VISIBLE);
            }
        }


        int mix_class_amt = course.getMix_class_amt();
        int online_class_amt = course.getOnline_class_amt();
        int offline_class_amt = course.getOffline_class_amt();
        int net_class_amt = course.getNet_class_amt();

        // Only the mix, online and offline amounts enter the range; the net amount is used alone
        // in the last branch below.
        List<Integer> m_list=new ArrayList<Integer>();
        m_list.add(mix_class_amt);
        m_list.add(online_class_amt);
        m_list.add(offline_class_amt);

        // max starts at -1 so the first amount is taken, then grows to the largest. min starts at
        // the first amount, is replaced by the first positive amount while it is 0, and drops to
        // any smaller positive amount; zeros are skipped. Example: amounts 0, 80, 50 give max 80
        // and min 50, while all zeros give 0 and 0.
        int max = -1;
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

        // When both online and offline are offered, this shows style code 4 and a min~max range
        // followed by the course_found_class_money text. Online alone or offline alone shows 2 or
        // 3 with that single amount. Neither flag set shows 1 with the net amount.
        if (course.isOffline_class()&&course.isOnline_class()) {
            viewHolder.classStyle.setText(CommonUtils.getClassStyleName(4));
            viewHolder.totalPrice.setText(CommonUtils.formatPrice(Double.valueOf(min))+"~"+CommonUtils.formatPrice(Double.valueOf(max))+ context.getString(R.string.course_found_class_money));
        } else if (course.isOnline_class()) {
            viewHolder.classStyle.setText(CommonUtils.getClassStyleName(2));
            viewHolder.totalPrice.setText(CommonUtils.formatAmount(Double.valueOf(online_class_amt), 0d));
        } else if (course.isOffline_class()) {
            viewHolder.classStyle.setText(CommonUtils.getClassStyleName(3));
            viewHolder.totalPrice.setText(CommonUtils.formatAmount(Double.valueOf(offline_class_amt), 0d));
        } else {
            viewHolder.classStyle.setText(CommonUtils.getClassStyleName(1));
            viewHolder.totalPrice.setText(CommonUtils.formatAmount(Double.valueOf(net_class_amt), 0d));
        }



        return convertView;
    }

    /**
     * Caches the card's child views per inflated view so rebinding skips findViewById.
     */
    public class CourseViewHolder {
        public LinearLayout layoutItem;
        public ImageView avatar;
        public TextView teacherName;
        public TextView addrGrade;
        public TextView classStyle;
        public TextView courseName;
        public TextView firstFreeLabel;
        public TextView refundLabel;
        public TextView totalPrice;
    }
}
