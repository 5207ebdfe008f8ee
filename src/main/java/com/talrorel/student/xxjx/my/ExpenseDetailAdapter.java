/*
 * Supplies list rows for withdrawal records. The caller passes a list to refreshExpenseDetailData,
 * which replaces the contents of the adapter's own list and triggers a redraw. getView inflates
 * adapter_withdraw_detail_list rows, caches their three TextViews in a ViewHolder stored as the
 * row tag, and fills them with the status label, the amount and the formatted apply time.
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

/*
* 退款明细
* */
public class ExpenseDetailAdapter extends BaseAdapter {

    /**
     * The adapter owns this list; refreshing copies the element references into it, so later
     * changes to the caller's list do not show until the next refresh.
     */
    private List<ReceiptsDisbursementData> receiptsDisbursementData = new ArrayList<>();

    public Context context;

    public ExpenseDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and then refills the list, so the view always matches the last list passed in; a null
     * argument makes addAll throw after the old rows are already gone.
     */
    public void refreshExpenseDetailData(List<ReceiptsDisbursementData> receiptsDisbursementData) {
        this.receiptsDisbursementData.clear();
        this.receiptsDisbursementData.addAll(receiptsDisbursementData);
        notifyDataSetChanged();
    }

    /**
     * Typed version of getItem for callers, for example a click handler; an index outside
     * 0..size-1 throws IndexOutOfBoundsException.
     */
    public ReceiptsDisbursementData getPositionData(int positionData) {

        return this.receiptsDisbursementData.get(positionData);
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
        // The position is used as the id, so ids are not stable across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, which saves repeating the
        // findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_withdraw_detail_list, null);
            viewHolder = new ViewHolder();
            viewHolder.textExpense = (TextView) convertView.findViewById(R.id.textExpense);
            viewHolder.textMoney = (TextView) convertView.findViewById(R.id.textMoney);
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.textDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ReceiptsDisbursementData receiptsDisbursementData = (ReceiptsDisbursementData) getItem(position);

        // Statuses 1 to 6 map to fixed strings, with 2 and 3 showing the same waiting text. Any
        // other value, for example 0 or 7, clears the label so a recycled row does not keep a
        // stale status.
        if (receiptsDisbursementData.getStatus() == 1) {
            viewHolder.textExpense.setText(context.getString(R.string.expense_review_submit));
        } else if (receiptsDisbursementData.getStatus() == 2) {
            viewHolder.textExpense.setText(context.getString(R.string.expense_review_waiting));
        } else if (receiptsDisbursementData.getStatus() == 3) {
            viewHolder.textExpense.setText(context.getString(R.string.expense_review_waiting));
        } else if (receiptsDisbursementData.getStatus() == 4) {
            viewHolder.textExpense.setText(context.getString(R.string.expense_review_done));
        } else if (receiptsDisbursementData.getStatus() == 5) {
            viewHolder.textExpense.setText(context.getString(R.string.expense_review_failure));
        } else if (receiptsDisbursementData.getStatus() == 6) {
            viewHolder.textExpense.setText(context.getString(R.string.expense_review_terminal));
        } else {
            viewHolder.textExpense.setText("");
        }

        String money = "";
        // Zero or positive amounts are printed with String.valueOf, while a negative amount shows
        // as empty text. Both branches set the text so recycled rows are overwritten.
        if (receiptsDisbursementData.getWithdrawAmount() >= 0) {
            money = String.valueOf(receiptsDisbursementData.getWithdrawAmount());
            viewHolder.textMoney.setText(money);
        } else {
            viewHolder.textMoney.setText(money);
        }

        String dataInfo = "";
        // Only a non-empty apply time goes through Common.getDataToTime; a null or empty one
        // leaves the date blank.
        if (receiptsDisbursementData.getApplyTime() != null && receiptsDisbursementData.getApplyTime().length() > 0) {
            dataInfo = Common.getDataToTime(receiptsDisbursementData.getApplyTime());
            viewHolder.textDate.setText(dataInfo);
        } else {
            viewHolder.textDate.setText(dataInfo);
        }


        return convertView;
    }

    /**
     * Caches a row's three text views so getView can reuse them on recycled rows.
     */
    public class ViewHolder{
        //提现审核状态
        public TextView textExpense;

        //提现金额
        public TextView textMoney;

        //提现时间
        public TextView textDate;
    }
}
