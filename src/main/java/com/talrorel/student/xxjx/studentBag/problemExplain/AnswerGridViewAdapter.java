/*
 * Fills a grid with one image cell per answer. A caller replaces the whole data set through
 * refreshAnswerGridData, and getView binds each answer's picture URL into a recycled cell through
 * the shared image loader that StudentManager holds. getPositionData lets a click handler fetch
 * the answer behind a tapped cell.
 */
package com.talrorel.student.xxjx.studentBag.problemExplain;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.StudentManager;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData;

import java.util.ArrayList;
import java.util.List;

public class AnswerGridViewAdapter extends BaseAdapter {
    public Context context;
    /**
     * Starts empty so getCount returns zero before the first refresh; the adapter keeps its own
     * list, so adding or removing entries in the caller's list has no effect until the next
     * refresh.
     */
    private List<AnswerDetailData.Answer> answerList = new ArrayList<>();

    public AnswerGridViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so each call replaces the shown answers rather than appending, then
     * redraws the grid.
     */
    public void refreshAnswerGridData(List<AnswerDetailData.Answer> refreshList) {
        answerList.clear();
        answerList.addAll(refreshList);
        notifyDataSetChanged();
    }

    public AnswerDetailData.Answer getPositionData(int position) {
        return answerList.get(position);
    }

    @Override
    public int getCount() {
        return answerList.size();
    }

    @Override
    public Object getItem(int position) {
        return answerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id because answers carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated cell looks up its ImageView; a recycled cell reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.adapter_answer_grid_view_list, null);
            holder = new ViewHolder();
            holder.ivAnswer = (ImageView) convertView.findViewById(R.id.iv_answer_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AnswerDetailData.Answer answer = (AnswerDetailData.Answer) getItem(position);
        // The loader is only called when the answer has a non-empty picture URL.
        if (answer.getPicUrl() != null && answer.getPicUrl().length() > 0) {
            StudentManager.getInstance().imageLoader.displayImage(answer.getPicUrl(), holder.ivAnswer);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView ivAnswer;
    }
}
