/*
 * Binds ClassDetailData rows to reused item views, showing each class's name, start and end text
 * and an enrolment count. It opens ClassDetailActivity when a row's status allows it. setData
 * replaces the rows and stores the teacher uuid, course id, name and avatar, and the
 * netClassStatus flag. Both the clickability rule and the launch extras read these stored values.
 * getView inflates adapter_class_list only for new views, caches the children in a ClassViewHolder
 * kept in the view tag, and rebinds every field on each call.
 */
package com.talrorel.student.home.found;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.widget.listLinearLayout.ItemProvider;
import com.talrorel.student.xxjx.common.bean.ClassDetailData;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title:ClassListAdapter</p>
 */
public class ClassListAdapter extends ItemProvider {
    public Context context;

    /**
     * The adapter's own list; setData refills it in place, so this list object is never replaced.
     */
    private List<ClassDetailData> classList = new ArrayList<>();

    private String uuid;
    private int courseId;
    private boolean netClassStatus ;
    private String courseName;
    private String courseAvatar;

    public ClassListAdapter(Context context) {
        this.context = context;
    }

    //设置班级列表数据
    public void setData(List<ClassDetailData> refreshClassList, String oppoUUID, int courseID, boolean netClassStatus, String courseName, String courseAvatar) {
        classList.clear();
        classList.addAll(refreshClassList);

        uuid = oppoUUID;
        courseId = courseID;
        this.netClassStatus = netClassStatus;

        this.courseName = courseName;
        this.courseAvatar = courseAvatar;
    }

    public ClassDetailData getClassDetail(int index){
        return classList.get(index);
    }

    @Override
    public int getCount() {
        return classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassViewHolder viewHolder;

        // Inflation and findViewById run only when no recycled view is passed; a recycled view
        // must carry the ClassViewHolder set as its tag below, or the cast fails.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_class_list, null);
            viewHolder = new ClassViewHolder();
            viewHolder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
            viewHolder.textStartTime = (TextView)convertView.findViewById(R.id.textStartTime);
            viewHolder.textLectureTime = (TextView)convertView.findViewById(R.id.textLectureTime);
            viewHolder.textDetail = (TextView) convertView.findViewById(R.id.textDetail);

            viewHolder.llClassItem = (LinearLayout) convertView.findViewById(R.id.ll_class_item);

            viewHolder.tvPayCount = (TextView) convertView.findViewById(R.id.tv_pay_count);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassViewHolder)convertView.getTag();
        }

        // 设置显示内容
        final ClassDetailData classDetail = (ClassDetailData)getItem(position);

        viewHolder.tvClassName.setText(classDetail.getClassNm());
        // A row is clickable for status 2, and also for status 3 when netClassStatus is true; for
        // example, status 3 with netClassStatus false stays unclickable and gets the default text
        // color.
        boolean statusSwitch = false;
        if (netClassStatus) {
            if (classDetail.getStatus() == 2||classDetail.getStatus() == 3) { //状态为2或3时可点击
                statusSwitch = true;
            }
        } else {
            if (classDetail.getStatus() == 2) { //状态为2时可点击
                statusSwitch = true;
            }
        }

        // Joins getStdnt_nmbr and getStdnt_nmbr_lmttn with a slash, e.g. 12 and 30 give "12/30".
        String payRes = classDetail.getStdnt_nmbr()+"/"+classDetail.getStdnt_nmbr_lmttn();
        viewHolder.tvPayCount.setText(payRes);

        if (statusSwitch) {
            viewHolder.textDetail.setTextColor(context.getResources().getColor(R.color.main_color));
            // The handler keeps this row's classDetail but reads uuid, courseId, courseName,
            // courseAvatar and netClassStatus from the adapter when tapped, so a later setData
            // changes what an older row sends.
            viewHolder.llClassItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ClassDetailActivity.class);
                    intent.putExtra("uuid", uuid); // 老师uuid
                    intent.putExtra("courseId", courseId); // 课程ID
                    intent.putExtra("classId", classDetail.getId()); // 班级ID

                    intent.putExtra("courseName", courseName);
                    intent.putExtra("courseAvatar", courseAvatar);
                    intent.putExtra("netClassStatus", netClassStatus);

                    context.startActivity(intent);
                }
            });
        } else {
            // Clearing the listener matters because a recycled view may still hold the handler set
            // for an earlier clickable row.
            viewHolder.llClassItem.setOnClickListener(null);
            viewHolder.textDetail.setTextColor(context.getResources().getColor(R.color.edit_text_default));
        }

        String startDt = classDetail.getStartDt();
        viewHolder.textStartTime.setText(startDt);
        String endDt = classDetail.getEndDt();
        viewHolder.textLectureTime.setText(endDt);

        return convertView;
    }

    /**
     * Holds the child views found once per inflated view, so rebinding skips the lookups.
     */
    public class ClassViewHolder {
        public TextView tvClassName;
        public TextView textStartTime;
        public TextView textLectureTime;
        public TextView textDetail;

        public LinearLayout llClassItem;

        public TextView tvPayCount;
    }

}
