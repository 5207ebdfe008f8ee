/*
 * Feeds enrolled-course records to a list view on the standard BaseAdapter contract. updateCourses
 * swaps the contents, records a status and calls notifyDataSetChanged, after which getView
 * rebuilds each visible row from the list. Rows recycle through a TeacherCourseViewHolder tag.
 * Each row shows picture, teacher nickname, course name, area and subject, class style and price,
 * and its detail text opens CourseFoundDetailActivity.
 */
package com.talrorel.student.home.found;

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
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.EnrollCourseInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TeacherCourseAdapter2 extends BaseAdapter{
	public Context context;
	/**
	 * Owned by the adapter and filled only by copying in updateCourses.
	 */
	private List<EnrollCourseInfoData> courseList = new ArrayList<EnrollCourseInfoData>();
	private final DisplayImageOptions imageOptions;
	private int status;

	public TeacherCourseAdapter2(Context context) {
		this.context = context;
		// Only the rounded displayer is set, with corners from the round_corner dimension;
		// placeholders cover loading, empty URLs and failures.
		imageOptions = new DisplayImageOptions.Builder()
			    .showImageOnLoading(R.mipmap.ic_picture_loading)
			    .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
			    .showImageOnFail(R.mipmap.ic_picture_loadfailed)
			    .cacheInMemory(true)
			    .cacheOnDisk(true)
			    .considerExifParams(true)
			    .imageScaleType(ImageScaleType.EXACTLY)
			    .bitmapConfig(Bitmap.Config.RGB_565)
			    .displayer(new RoundedBitmapDisplayer(CommonUtils.getCornerRadius(context,context.getResources().getDimension(R.dimen.round_corner))))
			    .build();
	}

	/**
	 * Copies the elements rather than keeping the caller's list, so a null list throws
	 * NullPointerException from addAll; notifyDataSetChanged then makes the list view rebind its
	 * rows.
	 */
	public void updateCourses(List<EnrollCourseInfoData> courseList, int status) {
		this.courseList.clear();
		this.courseList.addAll(courseList);
		this.status = status;
		notifyDataSetChanged();
	}

	public EnrollCourseInfoData getEnrollCourse(int position) {
		return courseList.get(position);
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	/**
	 * Returns the same element as getEnrollCourse; getItem and getView both go through this one.
	 */
	public EnrollCourseInfoData getCourseAt(int position) {
		return courseList.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCourseAt(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable across updates.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public class TeacherCourseViewHolder {
		public ImageView avatar;
		public TextView teacherName;
		public TextView subject;
		public TextView price;
		public TextView classStyle;
		public TextView detail;
		public TextView addrGradeSub;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TeacherCourseViewHolder vh;
		// A fresh row is inflated and its lookups stored in the tag; a recycled row reads them
		// back.
		if(view == null){
			view = View.inflate(context, R.layout.adapter_teacher_course, null);
			vh = new TeacherCourseViewHolder();
			vh.teacherName = (TextView) view.findViewById(R.id.textTeacherName);
			vh.avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			vh.addrGradeSub = (TextView) view.findViewById(R.id.tv_addr_grade_sub);
			vh.subject = (TextView) view.findViewById(R.id.textSubject);
			vh.price = (TextView) view.findViewById(R.id.textPrice);
			vh.classStyle  = (TextView) view.findViewById(R.id.classStyle);
			vh.detail = (TextView) view.findViewById(R.id.textDetail);
			view.setTag(vh);
		}else{
			vh = (TeacherCourseViewHolder) view.getTag();
		}
		final EnrollCourseInfoData courseInfo = getCourseAt(position);
		if(courseInfo.getCoursePictr() != null && courseInfo.getCoursePictr().length() > 0)
			ImageLoader.getInstance().displayImage(courseInfo.getCoursePictr(), vh.avatar, imageOptions);
        else
        	ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, vh.avatar, imageOptions);
		vh.teacherName.setText(courseInfo.getTchrNicknm());
		// The course name is written into the view held as addrGradeSub.
		vh.addrGradeSub.setText(courseInfo.getCourseNm());
		// An area id of 0 or below gives an empty string, so the subject line then starts with the
		// comma.
		String address = (courseInfo.getArea() > 0 ?
				StudentDataManager.getInstance().getAreaName(courseInfo.getArea())  : "");
		vh.subject.setText(address +","+courseInfo.getSbjct());

		int mix_class_amt   = courseInfo.getMixClassAmt();
		int online_class_amt  = courseInfo.getOnlineClassAmt();
		int offline_class_amt   = courseInfo.getOfflineClassAmt();
		int net_class_amt = courseInfo.getNetClassAmt();

		List<Integer>array = new ArrayList<Integer>();
		array.add(mix_class_amt);
		array.add(online_class_amt);
		array.add(offline_class_amt);
		// Max starts at 0, so the -1 test in the loop never fires and max is the largest of the
		// three amounts, never below 0. Min is the smallest non-zero amount. Trace for mix 0,
		// online 60, offline 0: min goes 0, 60, 60; max goes 0, 60, 60; the range reads 60-60.
		int  maxValue = 0;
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

		// Prices are plain integers after the prefix string, with a hyphen between the range ends;
		// the style code 4, 2, 3 or 1 is looked up in ClassFormatUtils.
		if((courseInfo.getOfflineClass() == 1) && (courseInfo.getOnlineClass() == 1)){
			vh.classStyle.setText(context.getString(R.string.found_course_style)+ClassFormatUtils.getClassStyleName(4));
			vh.price.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(minValue)+"-"+Integer.toString(maxValue));
		}
		else if(courseInfo.getOnlineClass() == 1){
			vh.classStyle.setText(context.getString(R.string.found_course_style)+ClassFormatUtils.getClassStyleName(2));
			vh.price.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(online_class_amt));
		}
		else if(courseInfo.getOfflineClass() == 1){
			vh.classStyle.setText(context.getString(R.string.found_course_style)+ClassFormatUtils.getClassStyleName(3));
			vh.price.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(offline_class_amt));
		}
		else{
			vh.classStyle.setText(context.getString(R.string.found_course_style)+ClassFormatUtils.getClassStyleName(1));
			vh.price.setText(context.getString(R.string.course_found_class_prince) + Integer.toString(net_class_amt));
		}
		// Only the detail text opens the course; the listener is replaced on each bind, so a
		// recycled row uses the course it currently shows.
		vh.detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(context, CourseFoundDetailActivity.class);
				intent.putExtra("uuid", courseInfo.getTchrUuid());
				intent.putExtra("userId", courseInfo.getTchrUserId());
				intent.putExtra("courseId", courseInfo.getCourseId());
				intent.putExtra("course_pictr", courseInfo.getCoursePictr());
				context.startActivity(intent);
			}
		});
		return view;
	}

}
