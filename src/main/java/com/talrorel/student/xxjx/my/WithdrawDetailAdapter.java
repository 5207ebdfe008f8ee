/*
 * Feeds a ListView with account entries, one row per item of an internal list showing type, amount
 * and time. refreshWithdrawDetailData replaces the whole list and notifies the view, and getView
 * reuses recycled rows through a ViewHolder kept in the row tag.
 */
package com.talrorel.student.xxjx.my;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.Constant;
import com.talrorel.student.xxjx.common.bean.ReceiptsDisbursementData;

import java.util.ArrayList;
import java.util.List;

public class WithdrawDetailAdapter extends BaseAdapter{

	/**
	 * The adapter owns this list: refresh copies the caller's items into it, so later changes to
	 * the caller's list do not show until the next refresh.
	 */
	private List<ReceiptsDisbursementData> receiptsDisbursementData = new ArrayList<>();
	public Context context;

	public WithdrawDetailAdapter(Context context){
		this.context = context;
	}


	public void refreshWithdrawDetailData(List<ReceiptsDisbursementData> refreshList){
		receiptsDisbursementData.clear();
		receiptsDisbursementData.addAll(refreshList);
		notifyDataSetChanged();
	}

	/**
	 * Like getItem, throws IndexOutOfBoundsException for a position outside 0 to size-1.
	 */
	public ReceiptsDisbursementData getPositionData(int position){
		return receiptsDisbursementData.get(position);
	}


	@Override
	public int getCount() {
		Log.e(Constant.TAG, "---withdrawDetailData---" + receiptsDisbursementData.size());
		return receiptsDisbursementData.size();
	}

	@Override
	public Object getItem(int position) {
		return receiptsDisbursementData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when no recycled view is offered; the holder saved in the tag
		// avoids findViewById on reuse.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_withdraw_detail_list, null);
			holder = new ViewHolder();
			holder.textExpense = (TextView) convertView.findViewById(R.id.textExpense);
			holder.textMoney = (TextView) convertView.findViewById(R.id.textMoney);
			holder.textDate = (TextView) convertView.findViewById(R.id.textDate);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ReceiptsDisbursementData receiptsDisbursementData = (ReceiptsDisbursementData) getItem(position);

		// Common turns the entry type and entry time into display text; the amount is shown
		// through String.valueOf with no formatting.
		holder.textExpense.setText(Common.getEntryType(receiptsDisbursementData.getEntryType()));
		holder.textMoney.setText(String.valueOf(receiptsDisbursementData.getAmount()));
		holder.textDate.setText(Common.getDataToTime(receiptsDisbursementData.getEntryTime()));

		return convertView;
	}


	public class ViewHolder {
		public TextView textExpense;
		public TextView textMoney;
		public TextView textDate;
	}
}
