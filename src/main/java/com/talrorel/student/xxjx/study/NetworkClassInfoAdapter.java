/*
 * Feeds the member grid of the class-detail screen: each cell shows one student's avatar and, when
 * tapped, opens that student's profile. The adapter owns a private list, which
 * refreshClassMemberClassData replaces wholesale before asking the grid to redraw. getView reuses
 * recycled cells through a ViewHolder stored in the view tag.
 */
package com.talrorel.student.xxjx.study;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.vender.common.CircularImage;
import com.talrorel.student.xxjx.common.bean.StudentInfoData;
import com.talrorel.student.home.found.StudentIntroDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NetworkClassInfoAdapter extends BaseAdapter {

    public Context context;

    /**
     * Starts empty and is only cleared and refilled, never reassigned, so the caller's list is
     * copied rather than shared.
     */
    private List<StudentInfoData> studentInfoData = new ArrayList<StudentInfoData>();

    public NetworkClassInfoAdapter(Context context) {
        this.context = context;
    }


    /**
     * 更新学生成员列表数据
     *
     */
    public void refreshClassMemberClassData(List<StudentInfoData> refreshList) {
        // Copying instead of keeping refreshList means later changes to the caller's list are not
        // seen until the next refresh. A null refreshList would make addAll throw.
        studentInfoData.clear();
        studentInfoData.addAll(refreshList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return studentInfoData != null ? studentInfoData.size() :0;
    }

    @Override
    public Object getItem(int position) {
        return studentInfoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The cell layout is inflated only when no recycled view is offered; a recycled view
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_network_class_member_list, null);
            holder = new ViewHolder();
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final StudentInfoData studentInfoData = (StudentInfoData) getItem(position);

        if (studentInfoData.getAvatar() != null && studentInfoData.getAvatar().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(studentInfoData.getAvatar(),
                    holder.imageInfo);
        } else {
            StudentManager.getInstance().imageLoader.displayImage(
                    "drawable://2130903184",
                    holder.imageInfo);

        }

        // A new listener is set on every bind, so a reused cell opens the student it now shows. It
        // passes stdntUuid and stdntId as the "uuid" and "userId" extras.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StudentIntroDetailActivity.class);
                intent.putExtra("uuid", studentInfoData.getStdntUuid());
                intent.putExtra("userId", studentInfoData.getStdntId());

                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public CircularImage imageInfo;
    }
}
