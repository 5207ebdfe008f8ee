/*
 * Binds search-result rows to a reusable row view showing a class logo, teacher nickname, class
 * title and a grade, subject and price line. Each row is a map holding nested
 * "lastClassLocal"/"lastClass" and "userIDLocal" maps. Tapping the "more" text opens
 * TeacherClassActivity for that row's teacher. The list and context come from BaseItemAdapter.
 */
package com.talrorel.student.vender.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.ClassUtils;
import com.talrorel.student.vender.common.TextUtils;
import com.talrorel.student.vender.grade.BaseItemAdapter;
import com.talrorel.student.vender.grade.TeacherClassActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class SearchClassAdapter extends BaseItemAdapter {

    public SearchClassAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row view is inflated once and its holder is cached in the tag, so recycled views
        // skip the findViewById lookups.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_class, null);

            holder.headImageView = (CircularImage) convertView.findViewById(R.id.adapter_class_imageview);

            holder.teacherTextView = (TextView) convertView.findViewById(R.id.adapter_teacher_name);
            holder.classInfoTextView = (TextView) convertView.findViewById(R.id.adapter_class_info);
            holder.classMoreTextView = (TextView) convertView.findViewById(R.id.more_text);
            holder.classNameTextView = (TextView) convertView.findViewById(R.id.adapter_class_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The nested maps must be present: a missing one throws NullPointerException here, outside
        // the try below.
        final Map<String, Object> classMap = (Map<String, Object>) list.get(position).get("lastClassLocal");
        Map<String, Object> classMap2 = (Map<String, Object>) classMap.get("lastClass");
        // Prefixing "" turns a null value into the text "null" rather than throwing.
        ImageLoader.getInstance().displayImage("" + classMap2.get("logoPhoto"), holder.headImageView);

        final Map<String, Object> userIDLocal = (Map<String, Object>) list.get(position).get("userIDLocal");
        holder.teacherTextView.setText(TextUtils.valueToString("" + userIDLocal.get("nicknameLocal")));
        holder.classNameTextView.setText(TextUtils.valueToString("" + classMap2.get("title")));
        // If studentClass or costGold is not an integer, parseInt throws and setText is skipped,
        // so a recycled row keeps the previous row's info text. For example, costGold 0 appends
        // the free label, and costGold 30 appends " 30元".
        try {
            StringBuffer info = new StringBuffer();
            info.append(ClassUtils.getGrade(Integer.parseInt("" + classMap2.get("studentClass"))) + " ");
            info.append(TextUtils.valueToString("" + list.get(position).get("teacherSubjects")));
            if (Integer.parseInt("" + classMap2.get("costGold")) == 0) {
                info.append(" 免费");
            } else {
                info.append(" " + classMap2.get("costGold") + "元");
            }
            holder.classInfoTextView.setText(info.toString());
        } catch (Exception e) {

        }

        // The listener is replaced on every bind and captures this position's userIDLocal, so a
        // recycled view opens the current row's teacher.
        holder.classMoreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherClassActivity.class);
                intent.putExtra("id", "" + userIDLocal.get("id"));
                intent.putExtra("title",  "" + userIDLocal.get("nicknameLocal"));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views, and is stored as the row view's tag.
     */
    class ViewHolder {
        CircularImage headImageView;
        TextView teacherTextView;
        TextView classInfoTextView;
        TextView classNameTextView;

        TextView classMoreTextView;
    }
}
