/*
 * Backs the order list: refreshOrderListData replaces the adapter's list and redraws. getView
 * fills each recycled row from an OrderData with the course picture, names, an area-grade-subject
 * line, refund badges, class style, price and an action area chosen by order status. The picture
 * goes through the shared ImageLoader, using rounded-corner options built once in the constructor.
 * Tapping a row opens OrderDetailActivity with the order, class and course ids; in the two
 * evaluation statuses the action area opens StudyClassCommentActivity instead. Rows are reused, so
 * every branch sets visibility, text and listeners explicitly.
 */
package com.talrorel.student.home.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.talrorel.student.xxjx.common.bean.OrderData;
import com.talrorel.student.xxjx.study.StudyClassCommentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {

	/**
	 * These are compile-time constants, which Java requires for the switch case labels in getView.
	 * They come in pairs: 11/12 in progress, 20/21 payment, 31/32 evaluation, 41/42 finished.
	 */
	private final int statusPending = 11;
	private final int statusConfirmed =12;
	private final int statusWaitingPay = 20;
	private final int statusPreview =21;
	private final int statusEvaluate = 31;
	private final int statusEvaluated = 32;
	private final int statusFinished = 41;
	private final int statusClosed = 42;
	
	//订单列表
	private List<OrderData> orderList;
    public Context context;
	private DisplayImageOptions imageOptions;
    
	public OrderListAdapter(Context context) {
		orderList = new ArrayList<OrderData>();
		this.context = context;
		// All rows share these options: a loading placeholder, a failure image for empty or failed
		// URLs, memory and disk caching, and EXIF rotation. Images are scaled exactly and decoded
		// as RGB_565, which uses 2 bytes per pixel instead of 4. Corners are rounded by a radius
		// derived from the round_corner dimension.
		imageOptions = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.mipmap.ic_picture_loading)
	        .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
	        .showImageOnFail(R.mipmap.ic_picture_loadfailed)
	        .cacheInMemory(true)
	        .cacheOnDisk(true)
	        .considerExifParams(true)
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .displayer(new RoundedBitmapDisplayer(CommonUtils.getCornerRadius(context , context.getResources().getDimension(R.dimen.round_corner)))).build();
	}
	
	public void refreshOrderListData(List<OrderData> orderList) {
		this.orderList.clear();
		this.orderList.addAll(orderList);
		this.notifyDataSetChanged();
	}

	/**
	 * Returns the same entry as getOrder.
	 */
	public OrderData getOrderAt(int i) {
		return this.orderList.get(i);
	}
	@Override
	public int getCount() {
		return this.orderList.size();
	}

	public OrderData getOrder(int index) {
		return this.orderList.get(index);
	}

	@Override
	public Object getItem(int arg0) {
		return getOrder(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so ids follow list order rather than the order's own id.
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		OrderItemHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_order_list, null);
			holder = new OrderItemHolder();
			holder.orderItemLayout = (LinearLayout) view.findViewById(R.id.ll_order_item);
			holder.avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
			holder.teacherNameText = (TextView) view.findViewById(R.id.tv_teacher_name);
			holder.addrGradeSubText = (TextView) view.findViewById(R.id.tv_addr_grade_sub);
			holder.classNameText = (TextView) view.findViewById(R.id.tv_class_name);
			holder.classStyleText = (TextView) view.findViewById(R.id.tv_class_style);
			holder.firstFreeText = (TextView) view.findViewById(R.id.tv_first_free);
			holder.refundText = (TextView) view.findViewById(R.id.tv_refund);
			
			holder.payNowText = (TextView) view.findViewById(R.id.tv_pay_now);
			holder.evaluateText = (TextView) view.findViewById(R.id.tv_evaluate);
			holder.totalPriceText = (TextView) view.findViewById(R.id.tv_total_price);
			holder.handleLayout = (RelativeLayout) view.findViewById(R.id.rl_handle);
			holder.handleImage = (ImageView) view.findViewById(R.id.iv_handle);
			holder.handleText = (TextView) view.findViewById(R.id.tv_handle);
			
			
			view.setTag(holder);
		} else {
			holder = (OrderItemHolder) view.getTag();
		}
		
		final OrderData order = this.getOrder(position);

		// A new listener is attached on each bind and captures this position's final order, so a
		// recycled row opens the order it currently shows.
		holder.orderItemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(context,OrderDetailActivity.class);
				intent.putExtra("id", order.getId());
				intent.putExtra("classId", order.getClassId());
				intent.putExtra("courseId", order.getCourseId());
				context.startActivity(intent);
			}
		});
		//null status
		holder.firstFreeText.setVisibility(View.GONE);
		// The badges and action labels start hidden; the refund and status blocks below re-show
		// only what applies.
		holder.refundText.setVisibility(View.GONE);
		holder.evaluateText.setVisibility(View.GONE);
		holder.payNowText.setVisibility(View.GONE);
		
		//head image
		if(order.getCoursePictr() != null && order.getCoursePictr().length()>0){
			ImageLoader.getInstance().displayImage(
					order.getCoursePictr(), holder.avatarImage, imageOptions);
		}else{
			ImageLoader.getInstance().displayImage( "drawable://" + R.mipmap.ic_default_big, holder.avatarImage, imageOptions);
		}
		
		//teacher name
		holder.teacherNameText.setText(order.getTchrNm());
		//course base
		holder.classNameText.setText(order.getCourseNm());
		//area grade sub
		String areaText;
		// The area string is parsed with Integer.valueOf and looked up by StudentDataManager,
		// giving "<area name>-<grade>-<subject>"; without an area the line is just
		// "<grade>-<subject>". A non-numeric area makes Integer.valueOf throw
		// NumberFormatException.
		if (order.getArea() != null && order.getArea().length() > 0) {
			areaText = StudentDataManager.getInstance()
					.getAreaName(Integer.valueOf(order.getArea())) + "-"
					+ CommonUtils.getGradeText(order.getGrade()) + "-"
					+ order.getSbjct();
		} else {
			areaText = CommonUtils.getGradeText(order.getGrade())
					+ "-" + order.getSbjct();
		}
		holder.addrGradeSubText.setText(areaText);
		
		//refund status
		if(order.getRefundType()==1 ){
			// Refund type selects the badges: 1 shows only the refund badge, 2 only first-free, 3
			// both, and any other value hides both.
			holder.firstFreeText.setVisibility(View.GONE);
			holder.refundText.setVisibility(View.VISIBLE);
		}else if(order.getRefundType()==2){
			holder.firstFreeText.setVisibility(View.VISIBLE);
			holder.refundText.setVisibility(View.GONE);
		}else if(order.getRefundType()==3){
			holder.firstFreeText.setVisibility(View.VISIBLE);
			holder.refundText.setVisibility(View.VISIBLE);
		}else{
			holder.firstFreeText.setVisibility(View.GONE);
			holder.refundText.setVisibility(View.GONE);
		}
		
		//class online or offline
		if(order.getOfflineClass()==1 && order.getOnlineClass() == 1){
			// Both flags at 1 give style 4, online only gives 2, offline only 3, and neither 1.
			// The combined case must be tested first, or the online branch would catch it.
			holder.classStyleText.setText(CommonUtils.getClassStyleName(4));
		}else if(order.getOnlineClass() == 1){
			holder.classStyleText.setText(CommonUtils.getClassStyleName(2));
		}else if(order.getOfflineClass()==1){
			holder.classStyleText.setText(CommonUtils.getClassStyleName(3));
		}else{
			holder.classStyleText.setText(CommonUtils.getClassStyleName(1));
		}
		

		//price
		holder.totalPriceText.setText(CommonUtils.formatPrice(order.getRealPrice())+ context.getString(R.string.course_found_class_money));
		
		
		// Price text is the formatted real price with the currency suffix appended. Each status
		// case resets both labels, the icon and the action listener, so a reused row never keeps a
		// previous order's action.
		switch (order.getOrderStatus()) {
		case statusPending:
		case statusConfirmed:
			holder.evaluateText.setVisibility(View.GONE);
			holder.payNowText.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage( "drawable://2130837782", holder.handleImage);
			holder.handleText.setText(R.string.progressing);
			holder.handleLayout.setOnClickListener(null);
			break;
		// Status 20 and 21 differ only in the payNowText label; both show pay_now in the action
		// area without a listener.
		case statusWaitingPay:
			holder.evaluateText.setVisibility(View.GONE);
			holder.payNowText.setVisibility(View.VISIBLE);
			holder.payNowText.setText(R.string.waiting_pay);
			ImageLoader.getInstance().displayImage( "drawable://2130837780", holder.handleImage);
			holder.handleText.setText(R.string.pay_now);
			holder.handleLayout.setOnClickListener(null);
			break;
		case statusPreview:
			holder.evaluateText.setVisibility(View.GONE);
			holder.payNowText.setVisibility(View.VISIBLE);
			holder.payNowText.setText(R.string.preview_course);
			ImageLoader.getInstance().displayImage( "drawable://2130837780", holder.handleImage);
			holder.handleText.setText(R.string.pay_now);
			holder.handleLayout.setOnClickListener(null);
			break;
		case statusEvaluate:
		case statusEvaluated:
			holder.payNowText.setVisibility(View.GONE);
			holder.evaluateText.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage( "drawable://2130837777", holder.handleImage);
			holder.handleText.setText(R.string.evaluate_now);
			// Only the evaluation statuses make the action area tappable; the comment screen
			// receives the class id, not the order id, under the key "id".
			holder.handleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//课时评价
					Intent intent = new Intent(context , StudyClassCommentActivity.class);
					intent.putExtra("id", order.getClassId());
					context.startActivity(intent);					
				}
			});
			break;
		case statusFinished:
		case statusClosed:
			holder.payNowText.setVisibility(View.GONE);
			holder.evaluateText.setVisibility(View.GONE);
			holder.handleText.setText(R.string.finish);
			ImageLoader.getInstance().displayImage( "drawable://2130837782", holder.handleImage);
			holder.handleLayout.setOnClickListener(null);
			break;
		// Unknown statuses render exactly like finished or closed orders.
		default:
			holder.payNowText.setVisibility(View.GONE);
			holder.evaluateText.setVisibility(View.GONE);
			holder.handleText.setText(R.string.finish);
			ImageLoader.getInstance().displayImage( "drawable://2130837782", holder.handleImage);
			holder.handleLayout.setOnClickListener(null);
			break;
		}
		
		return view;
	}


	/**
	 * Caches every view getView writes to, so recycled rows skip findViewById.
	 */
	public class OrderItemHolder {
		public LinearLayout orderItemLayout;
		public TextView teacherNameText;
		public TextView addrGradeSubText;
		public TextView classNameText;
		public TextView firstFreeText;
		public TextView refundText;
		public TextView totalPriceText;
		public TextView payNowText;
		public TextView evaluateText;
		public TextView classStyleText;
		
		public RelativeLayout handleLayout;
		public TextView handleText;
		public ImageView handleImage;
		public ImageView avatarImage;
	}
}
