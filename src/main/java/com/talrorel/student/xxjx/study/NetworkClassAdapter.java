/*
 * Binds a list of ClassInfoData to class rows and opens the class screen when a row is tapped.
 * refreshNetworkClassData replaces the adapter's own list and notifies the list view, after which
 * getView inflates or reuses a row through its ViewHolder tag, fills picture, subject, class name,
 * grade and end time, and sets a click listener for that row's item.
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
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;

import java.util.ArrayList;
import java.util.List;

public class NetworkClassAdapter extends BaseAdapter{

    /**
     * Owned by the adapter; refreshNetworkClassData copies the given elements in, and a null list
     * throws from addAll.
     */
    private List<ClassInfoData> classInfoData = new ArrayList<>();
    public Context context;

    public NetworkClassAdapter(Context context) {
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
        // A new row is inflated only when none is recycled; the holder stored as its tag saves
        // repeated findViewById calls.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.adapter_network_class_list, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.textClassName);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            holder.textNetworkClassName = (TextView) convertView.findViewById(R.id.textNetworkClassName);
            holder.textGrade = (TextView) convertView.findViewById(R.id.textGrade);
            holder.textEndTime = (TextView) convertView.findViewById(R.id.textEndTime);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        ClassInfoData classInfoData = (ClassInfoData) getItem(position);
        StudentManager.getInstance().imageLoader.displayImage(classInfoData.getCoursePictr(), holder.imageInfo);
        holder.name.setText(classInfoData.getSbjct());
        String classNm = "";
        // A null or empty class name is set as blank so a recycled row does not keep its earlier
        // text.
        if (classInfoData.getClassNm() != null && classInfoData.getClassNm().length() > 0) {
            classNm = classInfoData.getClassNm();
        }
        holder.textNetworkClassName.setText(classNm);
        holder.textGrade.setText(Common.getGrade(classInfoData.getGrade()));
        // The end-time line is the string resource label followed by endDt as formatted by
        // Common.getDataToTime.
        String endTime = context.getString(R.string.study_class_end_time)+Common.getDataToTime(classInfoData.getEndDt());
        holder.textEndTime.setText(endTime);
        // The listener is replaced on every bind and captures this position's item, so a recycled
        // row opens the class it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NetworkClassMainActivity.class);
                intent.putExtra("classId",classInfoData.getId());
                intent.putExtra("classNm",classInfoData.getClassNm());
                int status = classInfoData.getStatus();
                // Status 1 to 3 sends isEnd "false" and 4 to 6 sends "true", both as strings; any
                // other status sends no isEnd extra.
                switch (status){
                    case 1:
                    case 2:
                    case 3:
                        intent.putExtra("isEnd","false");
                        break;
                    case 4:
                    case 5:
                    case 6:
                        intent.putExtra("isEnd","true");
                        break;
                    default:
                        break;
                }
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    public class ViewHolder{
        public TextView name;
        public CircularImage imageInfo;
        public TextView textNetworkClassName;
        public TextView textGrade;
        public TextView textEndTime;
    }
}
