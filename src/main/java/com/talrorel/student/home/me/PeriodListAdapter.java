/*
 * Supplies one row per lesson period of an order to a custom linear-list widget through
 * ItemProvider. refreshNetworkClassData copies the given periods into the adapter's own list.
 * Unlike the BaseAdapter classes alongside it, it calls no change notification. getView shows the
 * period's sequence label, its comment text and a check-in status whose selected state depends on
 * that status.
 */
package com.talrorel.student.home.me;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.widget.listLinearLayout.ItemProvider;
import com.talrorel.student.xxjx.common.bean.OrderData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PeriodListAdapter extends ItemProvider {
	
	//课时列表
	private List<OrderData.OrderPer> orderPerList = new ArrayList<OrderData.OrderPer>();

    public Context context;
    
	public PeriodListAdapter(Context context) {
		this.context = context;

	}
	/**
	 * Clears and then copies, so the new list fully replaces the old and the caller's list is not
	 * held.
	 */
	public void refreshNetworkClassData(List<OrderData.OrderPer> orderPerList) {
		this.orderPerList.clear();
		this.orderPerList.addAll(orderPerList);
	}

	@Override
	public int getCount() {
		return orderPerList.size();
	}
	public OrderData.OrderPer getPeriod(int index) {
		return orderPerList.get(index);
	}

	@Override
	public Object getItem(int arg0) {
		return getPeriod(arg0);
	}
	
	/**
	 * TargetApi only affects lint checks; it adds no runtime version guard.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PeriodItemHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_period_list, null);
			holder = new PeriodItemHolder();
			holder.perSeqText = (TextView) view.findViewById(R.id.tv_per_seq);
			holder.perDateText = (TextView) view.findViewById(R.id.tv_per_date);
			holder.perTimeText = (TextView) view.findViewById(R.id.tv_per_time);
			holder.perStatusText = (TextView) view.findViewById(R.id.tv_per_status);
			view.setTag(holder);
		} else {
			holder = (PeriodItemHolder) view.getTag();
		}

		OrderData.OrderPer period = this.getPeriod(position);
		// The label wraps the sequence number, so period 3 reads "第3节课".
		holder.perSeqText.setText("第" + period.getPerSeq() + "节课");
		
		// isBlank treats null, empty and whitespace-only comments alike, replacing them with the
		// no_cmmnt string shown in perDateText.
		String perName = period.getModel().getCmmnt();
		
		if(StringUtils.isBlank(perName)){
			perName = context.getResources().getString(R.string.no_cmmnt);
		}
		
		
		holder.perDateText.setText(perName);
		
		// Check-in status is matched case-insensitively. CHECKED_IN shows finish and sets the view
		// selected; PENDING_CHECKIN and CANT_CHECKIN show their own labels unselected.
		if(period.getCkStatus().equalsIgnoreCase("CHECKED_IN")){
			holder.perStatusText.setText(context.getText(R.string.finish));
			holder.perStatusText.setSelected(true);
		}else if(period.getCkStatus().equalsIgnoreCase("PENDING_CHECKIN")){
			holder.perStatusText.setText(context.getText(R.string.waiting_check));
			holder.perStatusText.setSelected(false);
		}
		else if(period.getCkStatus().equalsIgnoreCase("CANT_CHECKIN")){
			holder.perStatusText.setText(context.getText(R.string.order_class_waiting));
			holder.perStatusText.setSelected(false);
		}
		
		
		return view;
	}
	/**
	 * Holder cached in the row tag so reused rows skip the view lookups.
	 */
	public class PeriodItemHolder {
		public TextView perSeqText;
		public TextView perDateText;
		public TextView perTimeText;
		public TextView perStatusText;
	}

}
