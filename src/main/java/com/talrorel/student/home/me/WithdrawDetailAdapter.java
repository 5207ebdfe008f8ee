/*
 * Backs a list of account entries, each shown as a type label, an amount and a date.
 * refreshWithdrawDetailData swaps in new entries and notifies the list view, which then asks for
 * rows through getView. Rows are inflated once and their three TextViews cached in a ViewHolder
 * stored as the view's tag, so recycled rows are only rebound.
 */
package com.talrorel.student.home.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.TextFormatUtils;
import com.talrorel.student.xxjx.common.bean.ReceiptsDisbursementData;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 支出明细
 */
public class WithdrawDetailAdapter extends BaseAdapter {
    public Context context;
    /**
     * The adapter owns this list; a refresh copies the caller's entries in, so later edits to the
     * caller's list do not show until the next refresh.
     */
    private List<ReceiptsDisbursementData> items = new ArrayList<ReceiptsDisbursementData>();

    public WithdrawDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows at once; an empty list leaves zero rows, and notifyDataSetChanged triggers
     * the redraw.
     */
    public void refreshWithdrawDetailData(List<ReceiptsDisbursementData> result) {
        items.clear();
        items.addAll(result);

        notifyDataSetChanged();
    }

    public ReceiptsDisbursementData getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;

        // Only a brand new row is inflated; a recycled row reuses the holder saved in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_withdraw_detail_list, null);
            holder = new ViewHolder();
            holder.typeText = (TextView) view.findViewById(R.id.textExpense);
            holder.moneyText = (TextView) view.findViewById(R.id.textMoney);
            holder.dateText = (TextView) view.findViewById(R.id.textDate);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ReceiptsDisbursementData data = (ReceiptsDisbursementData) getItem(position);
        // The entry type and time go through TextFormatUtils, while the amount is shown as the
        // plain String.valueOf text of getAmount.
        holder.typeText.setText(TextFormatUtils.formatEntryType(data.getEntryType()));
        holder.moneyText.setText(String.valueOf(data.getAmount()));
        holder.dateText.setText(TextFormatUtils.formatDate(data.getEntryTime()));

        return view;
    }

    public class ViewHolder {
        public TextView typeText;
        public TextView moneyText;
        public TextView dateText;
    }
}
