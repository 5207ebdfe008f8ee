/*
 * Shows only the problem titles. refreshProblemExplainData copies the given items and redraws, and
 * getView reuses rows through a TitleViewHolder tag. It uses the same row layout as
 * ProblemExplainAdapter but fills just the title text.
 */
package com.talrorel.student.home.bag.faq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.xxjx.common.bean.ProblemExplainData;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题讲解标题列表适配器
 */
public class ProblemExplainListAdapter extends BaseAdapter {

  public Context context;

  /**
   * Copied on each refresh, so the caller's list can change without affecting the rows until the
   * next refresh.
   */
  private List<ProblemExplainData> problemList = new ArrayList<>();

  public ProblemExplainListAdapter(Context context) {
    this.context = context;
  }

  public void refreshProblemExplainData(List<ProblemExplainData> list){
    problemList.clear();
    problemList.addAll(list);
    notifyDataSetChanged();
  }

  public ProblemExplainData getProblem(int position) {
    return problemList.get(position);
  }

  @Override
  public int getCount() {
    return problemList.size();
  }

  @Override
  public Object getItem(int position) {
    return problemList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The ids are positions, so they shift when the list is refreshed with other items.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TitleViewHolder titleViewHolder;
    if(convertView == null){
      convertView = View.inflate(context, R.layout.adapter_problem_explain_list, null);
      titleViewHolder = new TitleViewHolder();
      titleViewHolder.titleView = (TextView)convertView.findViewById(R.id.recommendTitle);
      convertView.setTag(titleViewHolder);
    }else{
      titleViewHolder = (TitleViewHolder)convertView.getTag();
    }
    ProblemExplainData item = (ProblemExplainData)getItem(position);
    // Only the title is bound here; the other views in this row layout are left as they are.
    titleViewHolder.titleView.setText(item.getTitle());
    return convertView;
  }


  public class TitleViewHolder{
    public TextView titleView;
  }

}
