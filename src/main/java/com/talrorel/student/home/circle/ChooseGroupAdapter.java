/*
 * Shows one row per group, taking the title from the groupName entry of each map in the inherited
 * items list and drawing it with the adapter_choose layout. The title view is found once when a
 * row is inflated, kept in a holder tagged on the view and read back from the tag when the list
 * recycles that row, so rebinding only sets text.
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
 * 选择组适配器
 */
public class ChooseGroupAdapter extends ClassBaseAdapter {


    public ChooseGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseGroupViewHolder chooseGroupViewHolder;

        if (convertView == null) {
            chooseGroupViewHolder = new ChooseGroupViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.adapter_choose, null);
            chooseGroupViewHolder.titleText = (TextView) convertView.findViewById(R.id.adapter_content_title);
            convertView.setTag(chooseGroupViewHolder);
        } else {
            chooseGroupViewHolder = (ChooseGroupViewHolder) convertView.getTag();
        }

        chooseGroupViewHolder.titleText.setText("" + items.get(position).get("groupName"));


        return convertView;
    }

    class ChooseGroupViewHolder {

        TextView titleText;

    }

}
