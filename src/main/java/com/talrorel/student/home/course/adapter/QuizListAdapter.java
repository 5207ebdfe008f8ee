/*
 * Shows one row per question item. refreshQuizListData replaces the adapter's own list and
 * notifies the list view, and getView fills a new or recycled row with the item's comment text,
 * formatted time, student nickname and status. The status text also picks the background of the
 * status label. Rows keep the order the caller supplied.
 */
package com.talrorel.student.home.course.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.api.common.response.QuestionListItem;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class QuizListAdapter extends BaseAdapter {

    private Context context;
    private List<QuestionListItem> items;

    public QuizListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Copies the given elements into the adapter's own list, so a caller may clear or reuse its
     * list afterwards without changing what is shown until the next refresh; a null argument makes
     * addAll throw.
     */
    public void refreshQuizListData(List<QuestionListItem> questions) {

        items.clear();
        items.addAll(questions);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever the list is refreshed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Views are looked up once per inflated row and kept in the holder, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_quiz, null);
            holder = new ViewHolder();

            holder.titleView = (TextView) convertView.findViewById(R.id.tv_quiz_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_quiz_time);
            holder.submitterView = (TextView) convertView.findViewById(R.id.tv_submitter);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_quiz_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuestionListItem item = (QuestionListItem) getItem(position);

        holder.titleView.setText(item.getCmmnt());
        holder.timeView.setText(CommonUtils.formatDate(item.getQuizTime(), "yyyy-MM-dd HH:mm"));
        holder.submitterView.setText(item.getStdntNicknm());
        holder.statusView.setText(item.getStatus());
        // Three known status strings each choose a background; any other status leaves the label
        // with whatever background the view already had.
        if ("未解决".equals(item.getStatus())){
            holder.statusView.setBackgroundResource(R.drawable.bg_class_sign_yellow);
        }else if ("已解决".equals(item.getStatus())){
            holder.statusView.setBackgroundResource(R.drawable.bg_class_sign_main_color);
        }else if ("已忽略".equals(item.getStatus())){
            holder.statusView.setBackgroundResource(R.drawable.bg_color_gray);
        }

        return convertView;
    }

    public class ViewHolder {

        private TextView titleView;
        private TextView timeView;
        private TextView submitterView;
        private TextView statusView;
    }
}
