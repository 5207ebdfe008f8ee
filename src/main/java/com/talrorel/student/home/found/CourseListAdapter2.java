/*
 * Binds course records into rows of a list through the ItemProvider contract.
 * refreshCourseListData copies a caller's list into the adapter's own list, and getCount, getItem
 * and getView read that copy by position. getView inflates or recycles a row and caches its child
 * views in a CourseViewHolder tag. It then fills the picture, teacher, area/grade/subject line,
 * course name, refund badges and price, and makes a tap open CourseFoundDetailActivity for that
 * course.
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
import com.talrorel.student.xxjx.common.bean.CourseInfoData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CourseListAdapter2 extends ItemProvider {
	public Context context;
	private List<CourseInfoData> courseList;
	/**
	 * Built once in the constructor and shared by every row's image load; loading, empty-URL and
	 * failed loads each show a bundled placeholder, and images are cached in memory and on disk.
	 */
	private final DisplayImageOptions imageOptions;
	
	public CourseListAdapter2(Context context) {
		courseList = new ArrayList<CourseInfoData>();
		this.context = context;
	    // The rounded displayer comes later in the chain and replaces the simple one, so images
	    // draw with corners sized from the round_corner dimension through
	    // CommonUtils.getCornerRadius; RGB_565 stores two bytes per pixel.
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
	 * Copies the elements into the adapter's own list, so later changes to the caller's list do
	 * not reach the rows; a null argument throws NullPointerException from addAll, and nothing is
	 * notified here.
	 */
	public void refreshCourseListData(List<CourseInfoData> courseList){
		this.courseList.clear();
		this.courseList.addAll(courseList);
	}

    @Override
    public int getCount() {
        return courseList.size();
    }

    public CourseInfoData getCourseInfo(int position) {
        return courseList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCourseInfo(position);
    }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
        CourseViewHolder vh;
        // A null view means there is no row to recycle, so inflate one and store the child lookups
        // in its tag; a recycled row reads them back and skips findViewById.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_course_list, null);
            vh = new CourseViewHolder();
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
            vh = (CourseViewHolder) view.getTag();
        }
        // Final so the click listener can capture it; the listener is replaced on every bind, so a
        // recycled row opens the course it now shows.
        final CourseInfoData courseInfo = getCourseInfo(position);
        vh.llCourseItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseFoundDetailActivity.class);
                intent.putExtra("uuid", courseInfo.getTchrUuid());
                intent.putExtra("userId", courseInfo.getTchrUserId());
                intent.putExtra("courseId", courseInfo.getId());
                intent.putExtra("course_pictr", courseInfo.getCourse_pictr());
                context.startActivity(intent);
            }
        });
        if (courseInfo.getCourse_pictr() != null && courseInfo.getCourse_pictr().length() > 0) {
            ImageLoader.getInstance().displayImage(courseInfo.getCourse_pictr(), vh.avatar, imageOptions);
        }else{
            ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_default_big, vh.avatar, imageOptions);
        }
        vh.teacherName.setText(courseInfo.getUsername());
		// The area name comes first from the string area, parsed with Integer.valueOf, which
		// throws NumberFormatException on non-numeric text. It then comes from a non-zero
		// currentAreaID; with neither, the line holds only grade and subject.
		String area = null;
		if((courseInfo.getArea() != null)&&(courseInfo.getArea().length() > 0)){
			area = StudentDataManager.getInstance().getAreaName(Integer.valueOf(courseInfo.getArea()))+" "
	        		+CommonUtils.getGradeName(courseInfo.getGrade())+" "
	        		+courseInfo.getSbjct();
		}
		else if(courseInfo.getCurrentAreaID() != 0){
			area = StudentDataManager.getInstance().getAreaName(Integer.valueOf(courseInfo.getCurrentAreaID()))+" "
	        		+CommonUtils.getGradeName(courseInfo.getGrade())+" "
	        		+courseInfo.getSbjct();
		}
		else {
			area = CommonUtils.getGradeName(courseInfo.getGrade())+" "
	        		+courseInfo.getSbjct();
		}
		vh.addrGradeSub.setText(area);
		
			// Both name fields are checked in order, so course_nm wins when both are non-blank;
			// when both are blank the view keeps the text it already had.
			if(!StringUtils.isBlank(courseInfo.getCourseNm())){
				vh.courseName.setText(courseInfo.getCourseNm());
			}
			if(!StringUtils.isBlank(courseInfo.getCourse_nm())){
				vh.courseName.setText(courseInfo.getCourse_nm());
			}

			// Both refund fields at zero hide both badges. Otherwise refund_type sets the badges
			// first, and refundType, checked after it, overrides them when it is 1 to 3: 1 shows
			// refund only, 2 first-free only, 3 both. E.g. refund_type 1 with refundType 2 ends
			// with only first-free shown.
			if((courseInfo.getRefund_type() == 0)&&(courseInfo.getRefundType() == 0)){
				vh.firstFree.setVisibility(View.GONE);
				vh.refund.setVisibility(View.GONE);
			}
			else{
				if(courseInfo.getRefund_type() == 1){
					vh.firstFree.setVisibility(View.GONE);
					vh.refund.setVisibility(View.VISIBLE);
				}
				else if(courseInfo.getRefund_type() == 2) {
					vh.firstFree.setVisibility(View.VISIBLE);
					vh.refund.setVisibility(View.GONE);
				}
				else if(courseInfo.getRefund_type() == 3) {
					vh.firstFree.setVisibility(View.VISIBLE);
					vh.refund.setVisibility(View.VISIBLE);
				}

				if(courseInfo.getRefundType() == 1){
					vh.firstFree.setVisibility(View.GONE);
					vh.refund.setVisibility(View.VISIBLE);
				}
				else if(courseInfo.getRefundType() == 2) {
					vh.firstFree.setVisibility(View.VISIBLE);
					vh.refund.setVisibility(View.GONE);
				}
				else if(courseInfo.getRefundType() == 3) {
					vh.firstFree.setVisibility(View.VISIBLE);
					vh.refund.setVisibility(View.VISIBLE);
				}
			}

			int mix_class_amt   = courseInfo.getMix_class_amt();
			int online_class_amt  = courseInfo.getOnline_class_amt();
			int offline_class_amt   = courseInfo.getOffline_class_amt();
			int net_class_amt = courseInfo.getNet_class_amt();

			// Only the mix, online and offline amounts enter the range; the net amount is used
			// only in the last branch below.
			List<Integer>array = new ArrayList<Integer>();
			array.add(mix_class_amt);
			array.add(online_class_amt);
			array.add(offline_class_amt);
			// Max starts at the -1 sentinel, which the first value replaces; min ends as the
			// smallest non-zero amount, or 0 if all are zero. Trace for mix 0, online 80, offline
			// 120: max goes 0, 80, 120; min stays 0, then becomes 80 and stays there, giving
			// 80~120.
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

			// Both flags show the min~max range with a unit string; one flag alone shows that
			// mode's amount through formatMoney; neither shows the net amount. The style codes
			// passed are 4, 2, 3 and 1 in that order.
			if((courseInfo.isOffline_class())&&(courseInfo.isOnline_class())){
				vh.classStyle.setText(CommonUtils.getClassStyle(4));
				vh.totalPrice.setText(CommonUtils.formatPrice(Double.valueOf(minValue))+"~"+CommonUtils.formatPrice(Double.valueOf(maxValue))+context.getString(R.string.course_found_class_money));
			}
			else if(courseInfo.isOnline_class()){
				vh.classStyle.setText(CommonUtils.getClassStyle(2));
				vh.totalPrice.setText(CommonUtils.formatMoney(Double.valueOf(online_class_amt),(double) 0));
			}
			else if(courseInfo.isOffline_class()){
				vh.classStyle.setText(CommonUtils.getClassStyle(3));
				vh.totalPrice.setText(CommonUtils.formatMoney(Double.valueOf(offline_class_amt),(double) 0));
			}
			else{
				vh.classStyle.setText(CommonUtils.getClassStyle(1));
				vh.totalPrice.setText(CommonUtils.formatMoney(Double.valueOf(net_class_amt),(double) 0));
			}
        return view;
}

	/**
	 * Child views of one row, found once at inflation and kept as the row's tag.
	 */
	public class CourseViewHolder {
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
