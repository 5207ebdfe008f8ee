/*
 * Builds class search rows from maps in the inherited items list. Each map holds a nested
 * lastClassLocal map, whose lastClass entry describes the class, and a userIDLocal map describing
 * its teacher. getView binds the class logo, the teacher's nickname, the class title and a
 * one-line summary of grade, subjects and price, then makes the more link open the teacher's class
 * screen. Views are cached in a holder tagged on each row, so recycled rows are rebound in place.
 */
package com.talrorel.student.home.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.vender.common.StringUtil2;
import com.talrorel.student.vender.grade.ClassBaseAdapter;
import com.talrorel.student.vender.grade.TeacherClassActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * <p/>
 * 搜索班级Adapter
 */
public class ClassSearchAdapter extends ClassBaseAdapter {

    public ClassSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassSearchViewHolder classSearchViewHolder;
        if (convertView == null) {
            classSearchViewHolder = new ClassSearchViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(this.context);
            convertView = layoutInflater.inflate(R.layout.adapter_search_class, null);
            classSearchViewHolder.avatarImage = (CircularImage) convertView.findViewById(R.id.adapter_class_imageview);
            classSearchViewHolder.teacherNameText = (TextView) convertView.findViewById(R.id.adapter_teacher_name);
            classSearchViewHolder.infoText = (TextView) convertView.findViewById(R.id.adapter_class_info);
            classSearchViewHolder.moreText = (TextView) convertView.findViewById(R.id.more_text);
            classSearchViewHolder.titleText = (TextView) convertView.findViewById(R.id.adapter_class_title);
            convertView.setTag(classSearchViewHolder);
        } else {
            classSearchViewHolder = (ClassSearchViewHolder) convertView.getTag();
        }
        // Both nested maps are read without null checks, so every item must carry lastClassLocal
        // and lastClass or the get call throws.
        final Map<String, Object> lastClassLocal = (Map<String, Object>) items.get(position).get("lastClassLocal");
        Map<String, Object> lastClass = (Map<String, Object>) lastClassLocal.get("lastClass");

        ImageLoader.getInstance().displayImage("" + lastClass.get("logoPhoto"), classSearchViewHolder.avatarImage);

        final Map<String, Object> userInfo = (Map<String, Object>) items.get(position).get("userIDLocal");
        classSearchViewHolder.teacherNameText.setText(StringUtil2.toSafeString("" + userInfo.get("nicknameLocal")));
        classSearchViewHolder.titleText.setText(StringUtil2.toSafeString("" + lastClass.get("title")));

        // The summary reads grade, subjects, then price: costGold 0 appends " 免费" and costGold 30
        // appends " 30元". If either number fails to parse, the exception is swallowed and the info
        // text keeps whatever it already showed.
        try {
            StringBuffer buffer = new StringBuffer();

            buffer.append(CommonUtils.formatStudentClass(Integer.parseInt("" + lastClass.get("studentClass"))) + " ");
            buffer.append(StringUtil2.toSafeString("" + items.get(position).get("teacherSubjects")));
            if (Integer.parseInt("" + lastClass.get("costGold")) == 0) {
                buffer.append(" 免费");
            } else {
                buffer.append(" " + lastClass.get("costGold") + "元");
            }

            classSearchViewHolder.infoText.setText(buffer.toString());
        } catch (Exception ex) {

        }
        // The listener is replaced on every bind, so a recycled row opens the teacher of the item
        // it now shows. userInfo is final so that the anonymous listener can capture it.
        classSearchViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeacherClassActivity.class);
                intent.putExtra("id", "" + userInfo.get("id"));
                intent.putExtra("title", "" + userInfo.get("nicknameLocal"));
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    class ClassSearchViewHolder {

        CircularImage avatarImage;
        TextView teacherNameText;
        TextView infoText;
        TextView titleText;
        TextView moreText;

    }

}
