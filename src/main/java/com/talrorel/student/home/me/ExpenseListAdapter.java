/*
 * Backs a list view of withdrawal records. A caller passes a fresh list to
 * refreshExpenseDetailData, which replaces the adapter's contents and triggers a redraw. getView
 * then renders each record into a recycled row with a status label, the amount and a formatted
 * apply time. Each row is inflated once, and its three text views are cached in an
 * ExpenseItemHolder stored as the view tag, so reused rows skip the lookups.
 */
package com.talrorel.student.home.me;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.bean.ReceiptsDisbursementData;

import java.util.ArrayList;
import java.util.List;

public class ExpenseListAdapter extends BaseAdapter {

	// 提现明细列表
	private List<ReceiptsDisbursementData> expenseList;
	public Context context;

	public ExpenseListAdapter(Context context) {
		// The list is created once here and never reassigned, so refresh copies entries into it
		// instead of keeping the caller's list.
		expenseList = new ArrayList<ReceiptsDisbursementData>();
		this.context = context;
	}

	public void refreshExpenseDetailData(List<ReceiptsDisbursementData> withdrawDetailList) {
		// Clearing before addAll makes the new data fully replace the old; an empty argument
		// leaves getCount at 0.
		this.expenseList.clear();
		this.expenseList.addAll(withdrawDetailList);
		this.notifyDataSetChanged();
	}

	public ReceiptsDisbursementData getExpense(int index) {
		return this.expenseList.get(index);
	}

	@Override
	public int getCount() {
		return this.expenseList.size();
	}

	@Override
	public Object getItem(int position) {
		return expenseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and are not tied to a record.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ExpenseItemHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.adapter_withdraw_detail_list,
					null);
			holder = new ExpenseItemHolder();
			holder.expenseText = (TextView) view.findViewById(R.id.textExpense);
			holder.moneyText = (TextView) view.findViewById(R.id.textMoney);
			holder.dateText = (TextView) view.findViewById(R.id.textDate);

			// The tag carries the holder so the else branch can recover the cached views from a
			// recycled row.
			view.setTag(holder);
		} else {
			holder = (ExpenseItemHolder) view.getTag();
		}

		// Status codes map to labels: 1 uses expense_review_submit, 2 and 3 share
		// expense_review_waiting, 4 done, 5 failure, 6 terminal. Any other code clears the text so
		// a reused row shows no label.
		ReceiptsDisbursementData disbursement = (ReceiptsDisbursementData) getItem(position);

		// 状态
		if (disbursement.getStatus() == 1) {
			holder.expenseText.setText(context.getString(R.string.expense_review_submit));
		} else if (disbursement.getStatus() == 2) {
			holder.expenseText.setText(context.getString(R.string.expense_review_waiting));

		} else if (disbursement.getStatus() == 3) {
			holder.expenseText.setText(context.getString(R.string.expense_review_waiting));

		} else if (disbursement.getStatus() == 4) {
			holder.expenseText.setText(context.getString(R.string.expense_review_done));

		} else if (disbursement.getStatus() == 5) {
			holder.expenseText.setText(context.getString(R.string.expense_review_failure));

		} else if (disbursement.getStatus() == 6) {
			holder.expenseText.setText(context.getString(R.string.expense_review_terminal));
		} else {
			holder.expenseText.setText("");

		}

		// 金额
		if (disbursement.getWithdrawAmount() >= 0) {
			// The amount is shown as-is with no currency formatting; negative values leave the
			// cell blank instead.
			String amount = String.valueOf(disbursement.getWithdrawAmount());
			holder.moneyText.setText(amount);
		} else {
			holder.moneyText.setText("");
		}
		// 申请时间
		if (disbursement.getApplyTime() != null && disbursement.getApplyTime().length() > 0) {
			// The time is formatted only when present; null and "" both blank the cell, which also
			// clears text left from a recycled row.
			String refundData = CommonUtils.formatDate(disbursement.getApplyTime());
			holder.dateText.setText(refundData);
		} else {
			holder.dateText.setText("");
		}
		return view;
	}

	public class ExpenseItemHolder {
		public TextView expenseText;
		public TextView moneyText;
		public TextView dateText;// 时间
	}

}
