/*
 * Backs a list of training classes. refreshNetworkClassData replaces the adapter's own copy of the
 * list and redraws it, and getView fills each recycled row with a fixed avatar image and the
 * item's class name. Tapping any row opens NetworkClassMainActivity with the same fixed title
 * extra, whatever the row.
 */
package com.talrorel.student.home.study.schedule;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.home.study.networkClass.Class.NetworkClassMainActivity;
import com.talrorel.student.xxjx.common.ApiConstants;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;

import java.util.ArrayList;
import java.util.List;

/*
 * 培训班信息的Adapter
 */
public class NetworkClassAdapter extends BaseAdapter {

    /**
     * Adapter-owned list; the caller's elements are copied in, so later changes to the caller's
     * list do not show until the next refresh.
     */
    private List<CourseInfoData> courseInfoList = new ArrayList<>();
    public Context context;

    public NetworkClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * 刷新培训班上课信息
     */
    public void refreshNetworkClassData(List<CourseInfoData> courseDatas) {
        // Clearing before addAll replaces the rows rather than appending to them; a null argument
        // makes addAll throw.
        this.courseInfoList.clear();
        this.courseInfoList.addAll(courseDatas);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Log.e(ApiConstants.defaultUserRole, "---courseInfoData-getCount:"+courseInfoList.size());
        return this.courseInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courseInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it changes when the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkClassHolder viewHolder = null;
        // Only a new row is inflated and gets a holder with its two views; a recycled row reuses
        // the holder stored in its tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.adapter_network_class_list, null);
            viewHolder = new NetworkClassHolder();
            viewHolder.classNameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NetworkClassHolder) convertView.getTag();
        }
        final CourseInfoData courseInfoData = (CourseInfoData) getItem(position);
        viewHolder.avatarView.setImageResource(R.drawable.select_home_bag);
        Log.e(ApiConstants.defaultUserRole, "--courseInfoData->" + courseInfoData.getClassNnm());
        viewHolder.classNameView.setText(courseInfoData.getClassNnm());

        // A new listener is set on every bind and replaces the one left from the row's earlier
        // use.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, NetworkClassMainActivity.class);
                intent.putExtra("title", "helloWorld");
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row.
     */
    public class NetworkClassHolder {
        public ImageView avatarView; // 头像
        public TextView classNameView; // 班级名称
    }
}
