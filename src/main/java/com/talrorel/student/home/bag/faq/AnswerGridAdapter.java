/*
 * Backs a grid of answer images. The owning screen passes a list to refreshAnswerGridData, and the
 * adapter keeps its own copy of it. getView inflates a cell or reuses one, finds its ImageView
 * once through a holder stored as the view tag, and asks the shared ImageLoader to show the answer
 * picture.
 */
package com.talrorel.student.home.bag.faq;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.bean.AnswerDetailData.Answer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AnswerGridAdapter extends BaseAdapter {

  public Context context;
  /**
   * This list is filled by copying, so later changes to the caller's list do not reach the grid
   * until the next refresh; addAll throws if it is given a null list.
   */
  private List<Answer> answers = new ArrayList<>();

  public AnswerGridAdapter(Context context) {
    this.context = context;
  }


  public void refreshAnswerGridData(List<Answer> list){
    answers.clear();
    answers.addAll(list);
    notifyDataSetChanged();
  }

  public Answer getAnswer(int position) {
    return answers.get(position);
  }

  @Override
  public int getCount() {
    return answers.size();
  }

  @Override
  public Object getItem(int position) {
    return answers.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable across refreshes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ImageViewHolder viewHolder;
    if(convertView == null){
      convertView = View.inflate(context, R.layout.adapter_answer_grid_view_list, null);
      viewHolder = new ImageViewHolder();
      viewHolder.image = (ImageView)convertView.findViewById(R.id.iv_answer_image);
      convertView.setTag(viewHolder);
    }else{
      viewHolder = (ImageViewHolder)convertView.getTag();
    }
    Answer item = (Answer)getItem(position);
    // A null or empty picture URL skips loading; any other path goes through
    // CommonUtils.getImageUrl before it is displayed.
    if(item.getPicUrl() != null && item.getPicUrl().length() > 0) {
      ImageLoader.getInstance().displayImage(CommonUtils.getImageUrl(item.getPicUrl()), viewHolder.image);
    }
    return convertView;
  }


  public class ImageViewHolder{
    public ImageView image;
  }

}
