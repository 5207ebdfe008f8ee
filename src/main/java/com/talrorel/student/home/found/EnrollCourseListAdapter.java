/*
 * Binds enrolled-course records into list rows through the ItemProvider contract.
 * refreshCourseListData copies a caller's list into the adapter's own list, which getCount,
 * getItem and getView read by position. getView recycles rows through an EnrollCourseViewHolder
 * tag and fills them from the shared adapter_course_list layout. It shows picture, teacher
 * nickname, area/grade/subject line, course name, refund badges and price, and makes a tap open
 * CourseFoundDetailActivity.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.widget.listLinearLayout.ItemProvider;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.EnrollCourseInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class EnrollCourseListAdapter extends ItemProvider {
	public Context context;
	private List<EnrollCourseInfoData> courseList;
	/**
	 * One set of loader options, built in the constructor and reused by every row; placeholders
	 * cover loading, empty URLs and failures, with memory and disk caching.
	 */
	private final DisplayImageOptions imageOptions;
	
	public EnrollCourseListAdapter(Context context) {
		courseList = new ArrayList<EnrollCourseInfoData>();
		this.context = context;
	    // The later rounded displayer replaces the simple one, so pictures get corners sized from
	    // the round_corner dimension.
	    imageOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.mipmap.ic_picture_loading)
	    .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
	    .showImageOnFail(R.mipmap.ic_picture_loadfailed)
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
	    .displayer(new SimpleBitmapDisplayer())
	    .imageScaleType(ImageScaleType.EXACTLY)
	    .displayer(new RoundedBitmapDisplayer(CommonUtils.getCornerRadius(context,context.getResources().getDimension(R.dimen.round_corner))))
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
	}

	/**
	 * Copies the elements instead of keeping the caller's list; a null argument throws
	 * NullPointerException from addAll, and no redraw is requested here.
	 */
	public void refreshCourseListData(List<EnrollCourseInfoData> courseList){
		this.courseList.clear();
		this.courseList.addAll(courseList);
	}

    @Override
    public int getCount() {
        return courseList.size();
    }

    public EnrollCourseInfoData getEnrollCourse(int position) {
        return courseList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEnrollCourse(position);
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
        EnrollCourseViewHolder vh;
        // Without a recycled view, inflate a row and keep its child lookups in the tag; a recycled
        // row reuses that tag.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_course_list, null);
            vh = new EnrollCourseViewHolder();
            vh.llCourseItem = (LinearLayout) view.findViewById(R.id.ll_course_item);
            vh.avatar = (ImageView) view.findViewById(R.id.iv_course_avatar);
            vh.teacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
            vh.addrGradeSub = (TextView) view.findViewById(R.id.tv_addr_grade_sub);
            vh.classStyle = (TextView) view.findViewById(R.id.tv_class_style);
            vh.courseName = (TextView) view.findViewById(R.id.tv_course_name);
            vh.firstFree = (TextView) view.findViewById(R.id.tv_first_free);
            vh.refund = (TextView) view.findViewById(R.id.tv_refund);
            vh.totalPrice = (TextView) view.findViewById(R.id.tv_total_price);
            view.setTag(vh);
        }else{
            vh = (EnrollCourseViewHolder) view.getTag();
        }
        // Captured by the click listener, which is set again on every bind so a recycled row opens
        // its current course.
        final EnrollCourseInfoData courseInfo = getEnrollCourse(position);
        vh.llCourseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseFoundDetailActivity.class);
                intent.putExtra("uuid", courseInfo.getTchrUuid());
                intent.putExtra("userId", courseInfo.getTchrUserId());
                intent.putExtra("courseId", courseInfo.getCourseId());
                intent.putExtra("course_pictr", courseInfo.getCoursePictr());
                context.startActivity(intent);
            }
        });
        if (courseInfo.getCoursePictr() != null && courseInfo.getCoursePictr().length() > 0)
            ImageLoader.getInstance().displayImage(courseInfo.getCoursePictr(), vh.avatar, imageOptions);
        else
        	ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, vh.avatar, imageOptions);
        vh.teacherName.setText(courseInfo.getTchrNicknm());

		String area = null;
		// Area here is an int id: a non-zero id adds the area name in front, while 0 leaves just
		// the grade formatted by formatGrade and the subject.
		if(courseInfo.getArea() != 0){
			area = StudentDataManager.getInstance().getAreaName(courseInfo.getArea())+" "
	        		+CommonUtils.formatGrade(courseInfo.getGrade())+" "
	        		+courseInfo.getSbjct();
		}
		else {
			area = CommonUtils.formatGrade(courseInfo.getGrade())+" "
	        		+courseInfo.getSbjct();
		}
		vh.addrGradeSub.setText(area);

		// Only a non-blank name is written; a blank one leaves the text the row already had.
		if(!StringUtils.isBlank(courseInfo.getCourseNm())){
			vh.courseName.setText(courseInfo.getCourseNm());
		}
		if(!StringUtils.isBlank(courseInfo.getCourseNm())){
			vh.courseName.setText(courseInfo.getCourseNm());
		}
		// A blank refund type counts as 0, and a non-numeric one throws NumberFormatException. 1
		// shows the refund badge only, 2 first-free only and 3 both; 0 and every other value hide
		// both.
		switch (StringUtils.isBlank(courseInfo.getRefundType()) ? 0 : Integer.valueOf(courseInfo.getRefundType()).intValue()) {
            default:
                vh.firstFree.setVisibility(View.GONE);
				vh.refund.setVisibility(View.GONE);
                break;
            case 1:
            	vh.firstFree.setVisibility(View.GONE);
				vh.refund.setVisibility(View.VISIBLE);
                break;
            case 2:
            	vh.firstFree.setVisibility(View.VISIBLE);
				vh.refund.setVisibility(View.GONE);
                break;
            case 3:
            	vh.firstFree.setVisibility(View.VISIBLE);
				vh.refund.setVisibility(View.VISIBLE);
                break;
        }

		int mix_class_amt   = courseInfo.getMixClassAmt();
		int online_class_amt  = courseInfo.getOnlineClassAmt();
		int offline_class_amt   = courseInfo.getOfflineClassAmt();
		int net_class_amt = courseInfo.getNetClassAmt();

		// The net amount is left out of the range and is shown only when neither mode flag is 1.
		List<Integer>array = new ArrayList<Integer>();
		array.add(mix_class_amt);
		array.add(online_class_amt);
		array.add(offline_class_amt);
		// Max starts at -1 and takes the first value; min ends as the smallest non-zero amount, or
		// 0 when all are zero. Trace for mix 150, online 0, offline 90: max is 150 and stays; min
		// starts 150, skips the 0, then drops to 90, giving 90~150.
		int  maxValue = -1;
		int minValue;
		minValue = array.get(0);

		for (int i : array) {
			if (maxValue == -1)
				maxValue = i;// 存第一个值(要注意数组为空的情况)
			if (i > maxValue)
				maxValue = i;// 当前值大于当前最大值，则最大值变成当前值
			if( (i>0) && (minValue == 0))
				minValue = i;
			if ((i < minValue) && (i != 0))
				minValue = i;
		}

		// The flags are ints and only the value 1 counts as set; the branch order gives the
		// combined range priority over either single mode.
		if((courseInfo.getOfflineClass() == 1)&&(courseInfo.getOnlineClass() == 1)){
			vh.classStyle.setText(CommonUtils.getClassStyle(4));
			vh.totalPrice.setText(CommonUtils.formatPrice(Double.valueOf(minValue))+"~"+CommonUtils.formatPrice(Double.valueOf(maxValue))+context.getString(R.string.course_found_class_money));
		}
		else if(courseInfo.getOnlineClass() == 1){
			vh.classStyle.setText(CommonUtils.getClassStyle(2));
			vh.totalPrice.setText(CommonUtils.formatMoney(Double.valueOf(online_class_amt),(double) 0));
		}
		else if(courseInfo.getOfflineClass() == 1){
			vh.classStyle.setText(CommonUtils.getClassStyle(3));
			vh.totalPrice.setText(CommonUtils.formatMoney(Double.valueOf(offline_class_amt),(double) 0));
		}
		else{
			vh.classStyle.setText(CommonUtils.getClassStyle(1));
			vh.totalPrice.setText(CommonUtils.formatMoney(Double.valueOf(net_class_amt),(double) 0));
		}
        return view;
	}

	public class EnrollCourseViewHolder {
		public LinearLayout llCourseItem;
		public ImageView avatar;
		public TextView addrGradeSub;
		public TextView teacherName;
		public TextView classStyle;
		public TextView courseName;
		public TextView firstFree;
		public TextView refund;
		public TextView totalPrice;
	}
}
