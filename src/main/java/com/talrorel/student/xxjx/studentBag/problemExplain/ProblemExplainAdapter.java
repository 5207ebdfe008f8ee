/*
 * Backs the question-explanation list with its own copy of the rows, which
 * refreshProblemExplainData replaces as a whole. That method also sets the isChecked flag for
 * selection mode and notifies the list. getView reuses row views through ViewHolder, loads each
 * row's picture with the shared image loader, shows or hides the save box according to the flag,
 * and formats the insert timestamp as yyyy/MM/dd.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.basewidget.CircularImage;
import com.talrorel.student.xxjx.common.bean.ProblemExplainData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问题讲解列表适配器
 */
public class ProblemExplainAdapter extends BaseAdapter {
    public Context context;
    /**
     * Holds a copy: refreshProblemExplainData clears it and adds everything from the given list,
     * so later changes to the caller's list do not reach the adapter until the next refresh.
     */
    private List<ProblemExplainData> problemExplainData = new ArrayList<>();
    /**
     * True while rows show the save box on a grey background; refreshProblemExplainData sets it on
     * each refresh.
     */
    public boolean isChecked;

    public ProblemExplainAdapter(Context context) {
        this.context = context;
        isChecked = false;
    }

    /**
     * 刷新列表数据并设置是否显示收藏选择
     */
    public void refreshProblemExplainData(List<ProblemExplainData> refreshList, boolean isChecked) {
        problemExplainData.clear();
        problemExplainData.addAll(refreshList);
        this.isChecked = isChecked;
        notifyDataSetChanged();
    }

    /**
     * 根据索引返回数据
     */
    public ProblemExplainData getPositionData(int position) {
        // Indexes the adapter's own rows, so the index must lie in 0..getCount()-1 or an
        // IndexOutOfBoundsException is thrown.
        return problemExplainData.get(position);
    }

    @Override
    public int getCount() {
        return problemExplainData.size();
    }

    @Override
    public Object getItem(int position) {
        return problemExplainData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a row slot, not a particular entry,
        // across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Child views are inflated and looked up only for a new row; a recycled row takes its
        // ViewHolder from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_problem_explain_list, null);
            holder = new ViewHolder();

            holder.name = (TextView) convertView.findViewById(R.id.recommendTitle);
            holder.textDate = (TextView) convertView.findViewById(R.id.textDate);
            holder.relativeLayoutSave = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutSave);
            holder.relativeLayoutMain = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutMain);
            holder.imageInfo = (CircularImage) convertView.findViewById(R.id.imageInfo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ProblemExplainData problemData = (ProblemExplainData) getItem(position);

        // A null or empty picture URL skips loading and clears the image left from a recycled row.
        if (problemData.getQstnPctr() != null
                && problemData.getQstnPctr().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(problemData.getQstnPctr(), holder.imageInfo);
        } else {
            StudentManager.getInstance().imageLoader.cancelDisplayTask(holder.imageInfo);
            holder.imageInfo.setImageDrawable(null);
        }
        holder.name.setText(problemData.getTitle());

        /**
         * 根据isChecked切换收藏选择框的显示和背景色
         */
        if (isChecked) {
            // Each row's selected look comes from that ProblemExplainData's own isChecked value.
            if (problemData.isChecked()) {
                holder.relativeLayoutSave.setSelected(true);
            } else {
                holder.relativeLayoutSave.setSelected(false);
            }
            holder.relativeLayoutSave.setVisibility(View.VISIBLE);
            holder.relativeLayoutMain.setBackgroundColor(Color.GRAY);
        } else {
            holder.relativeLayoutSave.setVisibility(View.GONE);
            holder.relativeLayoutMain.setBackgroundColor(Color.WHITE);
            holder.relativeLayoutSave.setVisibility(View.GONE);
        }

        /**
         * 显示转化时间
         */
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");

        // The timestamp is read as milliseconds since the epoch and formatted in the device's
        // default time zone; for example 86400000 gives 1970/01/02 when that zone is UTC.
        long lcc_time = Long.valueOf(problemData.getInsrtTmstmp());
        String re_StrTime = sdf.format(new Date(lcc_time));
        holder.textDate.setText(re_StrTime);

        return convertView;
    }

    public class ViewHolder {
        public TextView name;
        public TextView textDate;
        public RelativeLayout relativeLayoutSave;
        public RelativeLayout relativeLayoutMain;
        public CircularImage imageInfo;
    }
}
