/*
 * Feeds rows of class periods to an ItemProvider list in one of two modes. setPeriodData loads
 * period statuses plus a sequence number to highlight, and refreshNetworkClassData loads period
 * containers with check-in flags. Each setter clears both lists before filling one, so at most one
 * list holds data, and getCount and getItem follow whichever list is larger. getView binds the
 * sequence, date, time range and a status label, and restores the status view's original
 * background on recycled rows because the in-progress case replaces it.
 */
package com.talrorel.student.home.study.schedule;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.widget.listLinearLayout.ItemProvider;
import com.talrorel.student.xxjx.common.bean.ClassInfoData;
import com.talrorel.student.xxjx.common.bean.CourseInfoData;

import java.util.ArrayList;
import java.util.List;

/*
 * 课程打卡列表适配器
 */
public class PeriodListAdapter extends ItemProvider {

    /**
     * Filled by setPeriodData and emptied by refreshNetworkClassData.
     */
    private List<CourseInfoData.ClassPeriodStatus> periodStatusList = new ArrayList<>();
    /**
     * perSeq of the row drawn in the main colour; it is read only in status mode.
     */
    private int selectedSeq;
    /**
     * Filled by refreshNetworkClassData and emptied by setPeriodData.
     */
    private List<ClassInfoData.ClassPeriodContainer> periodContainerList = new ArrayList<>();
    public Context context;

    public PeriodListAdapter(Context context) {
        this.context = context;
    }

    public void setPeriodData(int selectedSeq, List<CourseInfoData.ClassPeriodStatus> courseDatas) {
        this.selectedSeq = selectedSeq;
        // Both lists are cleared, so the status list becomes the only data source.
        this.periodStatusList.clear();
        this.periodContainerList.clear();
        this.periodStatusList.addAll(courseDatas);
    }

    /**
     * 刷新培训班上课信息
     */
    public void refreshNetworkClassData(List<ClassInfoData.ClassPeriodContainer> courseDatas) {
        this.periodStatusList.clear();
        this.periodContainerList.clear();
        this.periodContainerList.addAll(courseDatas);
    }

    @Override
    public int getCount() {
        int size1 = this.periodStatusList.size();
        int size2 = this.periodContainerList.size();
        // After either setter one list is empty, so this is the active list's size; it is 0 before
        // any data is set.
        return size1 > size2 ? size1 : size2;
    }

    @Override
    public Object getItem(int position) {
        // Ties, including both lists empty, go to the container list.
        return this.periodStatusList.size() > this.periodContainerList.size() ? this.periodStatusList.get(position) :  this.periodContainerList.get(position);
    }

    @TargetApi(Build.VERSION_CODES.M)
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PeriodViewHolder viewHolder = null;
        // Only a new row is inflated; the status view's background is captured then, before any
        // status can change it.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.adapter_period_list, null);
            viewHolder = new PeriodViewHolder();
            viewHolder.seqView = (TextView) convertView.findViewById(R.id.tv_per_seq);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_per_date);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_per_time);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_per_status);
            viewHolder.statusBackground = viewHolder.statusView.getBackground();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PeriodViewHolder) convertView.getTag();
            // A recycled row gets the saved background back, since the IN_PROGRESS branch replaces
            // it with a plain colour resource that would otherwise carry over to other rows.
            viewHolder.statusView.setBackgroundDrawable(viewHolder.statusBackground);
        }
        // Status mode takes precedence; the container branch runs only when the status list is
        // empty.
        if (!periodStatusList.isEmpty()) {
            final CourseInfoData.ClassPeriodStatus periodData = periodStatusList.get(position);
            // Only the row whose perSeq equals selectedSeq gets the main colour on all three
            // texts; the others get the regular colours, which also resets a recycled row.
            if (periodData.getPerSeq() == this.selectedSeq) {
                viewHolder.seqView.setTextColor(context.getResources().getColor(R.color.main_color));
                viewHolder.dateView.setTextColor(context.getResources().getColor(R.color.main_color));
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.main_color));
            } else {
                viewHolder.seqView.setTextColor(context.getResources().getColor(R.color.black_trans));
                viewHolder.dateView.setTextColor(context.getResources().getColor(R.color.edit_text));
                viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.edit_text));
            }
            // Label is the sequence number between a fixed prefix and a fixed suffix.
            viewHolder.seqView.setText("\u7b2c" + periodData.getPerSeq() + "\u8282\u8bfe");
            String start = periodData.getModel().getStartTm();
            String end = periodData.getModel().getEndTm();
            viewHolder.dateView.setText(CommonUtils.formatDate(start));
            // Start and end strings are each passed through CommonUtils and joined by a hyphen.
            viewHolder.timeView.setText(CommonUtils.formatTime(start) + "-" + CommonUtils.formatTime(end));
            // Status strings are compared exactly. NOT_STARTED and ENDED toggle the selected
            // state, while IN_PROGRESS changes the background instead.
            if (("NOT_STARTED").equals(periodData.getPeriodStatus())) {
                viewHolder.statusView.setText(context.getText(R.string.order_class_waiting));
                viewHolder.statusView.setSelected(false);
            } else if (("IN_PROGRESS").equals(periodData.getPeriodStatus())) {
                viewHolder.statusView.setText(context.getText(R.string.order_tab_learning));
                viewHolder.statusView.setBackgroundResource(R.color.middle_blue);
            } else if (("ENDED").equals(periodData.getPeriodStatus())) {
                viewHolder.statusView.setText(context.getText(R.string.finish));
                viewHolder.statusView.setSelected(true);
            }
        } else if (!periodContainerList.isEmpty()) {
            final ClassInfoData.ClassPeriodContainer periodData = periodContainerList.get(position);
            // Container rows are never highlighted, so the regular colours are always applied.
            viewHolder.seqView.setTextColor(context.getResources().getColor(R.color.black_trans));
            viewHolder.dateView.setTextColor(context.getResources().getColor(R.color.edit_text));
            viewHolder.timeView.setTextColor(context.getResources().getColor(R.color.edit_text));

            viewHolder.seqView.setText("\u7b2c" + periodData.getPerSeq() + "\u8282\u8bfe");
            String start = periodData.getModel().getStartTm();
            String end = periodData.getModel().getEndTm();
            viewHolder.dateView.setText(CommonUtils.formatDate(start));
            viewHolder.timeView.setText(CommonUtils.formatTime(start) + "-" + CommonUtils.formatTime(end));
            // Only isCheckin 1 counts as checked in; any other value shows the waiting label with
            // the view selected.
            if (1 == periodData.getIsCheckin()) { // 已签到
                viewHolder.statusView.setText(context.getText(R.string.course_list_sign_in_done));
                viewHolder.statusView.setSelected(false);
            } else {
                viewHolder.statusView.setText(context.getText(R.string.waiting_check));
                viewHolder.statusView.setSelected(true);
            }
        }
        return convertView;
    }

    /**
     * Kept in the row's tag; statusBackground holds the drawable from the row's first inflation.
     */
    public class PeriodViewHolder {
        public TextView seqView; // 节数
        public TextView dateView; // 日期
        public TextView timeView; // 时间
        public TextView statusView; // 状态
        public Drawable statusBackground;
    }
}
