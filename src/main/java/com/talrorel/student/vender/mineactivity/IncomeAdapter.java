/*
 * Renders income records as list rows: each string-keyed map in the inherited item list supplies a
 * money amount, a status label and a creation time. These values are bound into text views that
 * are inflated once and then reused through a holder kept in the view's tag.
 */
package com.talrorel.student.vender.mineactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.DateFormatUtil;

import java.util.Date;

/**
 * 收入记录
 */
public class IncomeAdapter extends com.talrorel.student.vender.mineactivity.MapListAdapter {
    public IncomeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncomeViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // three text views are cached in a holder stored as the view's tag.
        if (convertView == null) {
            holder = new IncomeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_income, null);
            holder.moneyText = (TextView) convertView.findViewById(R.id.income_text);
            holder.infoText = (TextView) convertView.findViewById(R.id.info_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            convertView.setTag(holder);
        } else {
            holder = (IncomeViewHolder) convertView.getTag();
        }
        // Concatenating onto an empty string makes a missing key show as the text "null" instead
        // of throwing.
        holder.moneyText.setText("" + items.get(position).get("money"));
        holder.infoText.setText("" + items.get(position).get("payStatusLocal"));
        String time = "" + items.get(position).get("createTime");
        // If parsing or formatting throws, the time text is left unchanged, so a reused row keeps
        // whatever time it showed before.
        try {
            Date date =DateFormatUtil.parseDate(time);
            holder.timeText.setText(DateFormatUtil.formatDate(date));
        } catch (Exception e) {
        }
        return convertView;
    }

    class IncomeViewHolder {
        TextView moneyText;
        TextView infoText;
        TextView timeText;
    }

}
