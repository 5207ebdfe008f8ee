/*
 * Binds ClassInfoData items to rows showing picture, class name, grade with subject and a progress
 * label, and opens the class screen on tap. refreshNetworkClassData replaces the whole list and
 * notifies the view; getView reuses rows through a ViewHolder tag and sets every shown field on
 * each bind, so recycled rows keep no old values. The status label comes from inProgress,
 * enrollStatus and status, while the isEnd extra uses only status and enrollStatus.
 */
package com.talrorel.student.xxjx.study;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.Common;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassMainActivity;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;

import java.util.ArrayList;
import java.util.List;

public class NetworkClassAllAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and replaced only through refreshNetworkClassData; a null list passed
     * there throws from addAll.
     */
    private List<ClassInfoData> classInfoData = new ArrayList<>();
    public Context context;

    public NetworkClassAllAdapter(Context context) {
        this.context = context;
    }

    public void refreshNetworkClassData(List<ClassInfoData> refreshList) {
        classInfoData.clear();
        classInfoData.addAll(refreshList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return classInfoData.size();
    }

    @Override
    public Object getItem(int position) {
        return classInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so the same id can mean a different class after a refresh.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_network_class_all, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.allClassTitle);
            holder.classInfo = (TextView) convertView.findViewById(R.id.classInfo);
            holder.classStatus = (TextView) convertView.findViewById(R.id.classStatus);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClassInfoData classInfoData = (ClassInfoData) getItem(position);

        // With a null or empty picture URL the default avatar is set explicitly, which also
        // replaces any image left by the row's previous item.
        if (classInfoData.getCoursePictr() != null && classInfoData.getCoursePictr().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(classInfoData.getCoursePictr(), holder.imageInfo);
        } else {
            holder.imageInfo.setImageResource(R.mipmap.avatar);
        }
        holder.name.setText(classInfoData.getClassNm());
        String grade = Common.getGrade(classInfoData.getGrade());
        String classInfo;
        // The info line is the grade label, a space and the subject, or the grade alone when the
        // subject is null or empty.
        if (classInfoData.getSbjct() != null && classInfoData.getSbjct().length() > 0) {
            classInfo = grade + " " + classInfoData.getSbjct();
        } else {
            classInfo = grade;
        }

        holder.classInfo.setText(classInfo);
        // An enrollStatus of 3 or more always shows the over label. Otherwise an in-progress class
        // shows learning, and one not in progress shows learning done when status is above 3, else
        // waiting; e.g. inProgress 0, enrollStatus 1, status 5 gives learning done.
        if (classInfoData.getInProgress() == 1) {
            if (classInfoData.getEnrollStatus() >= 3) {
                holder.classStatus.setText(context.getString(R.string.order_tab_over));
            } else {
                holder.classStatus.setText(context.getString(R.string.order_tab_learning));
            }
        } else {
            if (classInfoData.getEnrollStatus() >= 3) {
                holder.classStatus.setText(context.getString(R.string.order_tab_over));
            } else {
                if (classInfoData.getStatus() > 3) {
                    holder.classStatus.setText(context.getString(R.string.order_tab_learning_done));
                } else {
                    holder.classStatus.setText(context.getString(R.string.order_class_waiting));
                }
            }
        }
        // The listener is replaced on every bind and captures this position's item, so a recycled
        // row opens the class it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NetworkClassMainActivity.class);
                intent.putExtra("classId", classInfoData.getId());
                intent.putExtra("courseNm", classInfoData.getClassNm());
                // isEnd is "true" when status is above 3 or enrollStatus is 3 or more, else
                // "false"; it ignores inProgress, so inProgress 1, enrollStatus 1, status 5 shows
                // learning but opens with isEnd "true". The name goes under the key courseNm.
                if (classInfoData.getStatus() > 3 || classInfoData.getEnrollStatus() >= 3) {
                    intent.putExtra("isEnd", "true");
                } else {
                    intent.putExtra("isEnd", "false");
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public CircularImage imageInfo;
        public TextView classInfo;
        public TextView classStatus;
    }
}
