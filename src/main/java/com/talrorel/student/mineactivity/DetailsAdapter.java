/*
 * List adapter for payment records. Each row map fills three labels from its "money",
 * "payStatusLocal" and "createTime" values, using the items list and context inherited from
 * MapListAdapter.
 */
package com.talrorel.student.mineactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.mineactivity.MapListAdapter;

/**
 * 充值详情的列表：每条支付记录的金额、状态和时间
 */
public class DetailsAdapter extends MapListAdapter {

	public DetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching keeps the row's layout params valid
			// for the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rechargedetails, parent, false);
		}
		((TextView) convertView.findViewById(R.id.income_text)).setText("" + items.get(position).get("money"));
		((TextView) convertView.findViewById(R.id.info_text)).setText("" + items.get(position).get("payStatusLocal"));
		((TextView) convertView.findViewById(R.id.time_text)).setText("" + items.get(position).get("createTime"));
		return convertView;
	}
}
