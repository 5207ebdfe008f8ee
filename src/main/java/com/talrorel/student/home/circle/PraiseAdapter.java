/*
 * Supplies list rows by inflating the adapter_praise layout when no recycled view is passed in,
 * and by returning the recycled view otherwise.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.grade.ClassBaseAdapter;

/**
 * <p/>
 * 赞的列表适配器
 */
public class PraiseAdapter extends ClassBaseAdapter {

    public PraiseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PraiseViewHolder praiseViewHolder;
        if (convertView == null) {
            praiseViewHolder = new PraiseViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.adapter_praise, null);
        } else {
            praiseViewHolder = (PraiseViewHolder) convertView.getTag();
        }


        return convertView;
    }

    class PraiseViewHolder {

        TextView titleText;

    }

}
