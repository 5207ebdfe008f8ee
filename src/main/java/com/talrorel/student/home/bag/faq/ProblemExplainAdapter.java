/*
 * Lists explained problems, each with a thumbnail, title, insertion date and an optional selection
 * marker. refreshData replaces the copied list and the select mode together, then calls
 * notifyDataSetChanged so the list calls getView again. getView reuses rows through an
 * ItemViewHolder stored as the view tag and reads selectMode on every bind, so switching modes
 * only needs a refresh. Images go through the shared ImageLoader with one set of display options
 * built in the constructor.
 */
package com.talrorel.student.home.bag.faq;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.xxjx.common.bean.ProblemExplainData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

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
   * Read on every getView call, so a change to this field shows only when the list redraws, which
   * refreshData triggers.
   */
  public boolean selectMode;
  /**
   * Built once per adapter: loading and failure placeholders, memory and disk caching, EXIF-aware
   * exact scaling, RGB_565 decoding and rounded corners sized from R.dimen.round_corner through
   * CommonUtils.dipToPx.
   */
  private final DisplayImageOptions displayOptions;

  private List<ProblemExplainData> problemList = new ArrayList<>();

  public ProblemExplainAdapter(Context context) {
    this.context = context;
    this.selectMode = false;

    displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.ic_picture_loading)
        .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
        .showImageOnFail(R.mipmap.ic_picture_loadfailed)
        .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer())
        .imageScaleType(ImageScaleType.EXACTLY) //设置图片以如何的编码方式显示
        .displayer(new RoundedBitmapDisplayer(CommonUtils.dipToPx(context, context.getResources().getDimension(
            R.dimen.round_corner))))
        .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
        .build();
  }

  /**
   * Takes the list and the mode together so that one notifyDataSetChanged redraws rows whose data
   * and selection state match.
   */
  public void refreshData(List<ProblemExplainData> list, boolean selectMode){
    problemList.clear();
    problemList.addAll(list);
    this.selectMode = selectMode;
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ItemViewHolder titleViewHolder;
    if(convertView == null){
      convertView = View.inflate(context, R.layout.adapter_problem_explain_list, null);
      titleViewHolder = new ItemViewHolder();
      titleViewHolder.titleView = (TextView)convertView.findViewById(R.id.recommendTitle);
      titleViewHolder.dateView = (TextView) convertView.findViewById(R.id.textDate);
      titleViewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutSave);
      titleViewHolder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
      convertView.setTag(titleViewHolder);
    }else{
      titleViewHolder = (ItemViewHolder)convertView.getTag();
    }
    ProblemExplainData item = (ProblemExplainData)getItem(position);
    // Rows with no picture skip loading and clear any avatar left from a recycled row.
    // Unlike the answer grid, the URL is passed unchanged, without CommonUtils.getImageUrl.
    if(item.getQstnPctr() != null && item.getQstnPctr().length() > 0){
      ImageLoader.getInstance().displayImage(
          item.getQstnPctr(), titleViewHolder.avatar, displayOptions);
    }else{
      ImageLoader.getInstance().cancelDisplayTask(titleViewHolder.avatar);
      titleViewHolder.avatar.setImageDrawable(null);
    }
    titleViewHolder.titleView.setText(item.getTitle());
    // In select mode the layout's selected state follows item.isChecked and is set both ways,
    // because a recycled row may still carry the previous row's state.
    if(selectMode){
      if(item.isChecked()){
        titleViewHolder.selectLayout.setSelected(true);
      }else{
        titleViewHolder.selectLayout.setSelected(false);
      }
      titleViewHolder.selectLayout.setVisibility(View.VISIBLE);
    }else{
      titleViewHolder.selectLayout.setVisibility(View.GONE);
    }

    // Formats the insert timestamp, read as epoch milliseconds, in the device's default time zone;
    // for example, 0 shows as 1970/01/01 when the zone is UTC.
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
    long l = Long.valueOf(item.getInsrtTmstmp());
    String d = sdf.format(new Date(l));
    titleViewHolder.dateView.setText(d);
    return convertView;
  }


  /**
   * Holds the row's child views so that findViewById runs only when a row is first inflated.
   */
  public class ItemViewHolder{
    public TextView titleView;
    public TextView dateView;
    public RelativeLayout selectLayout;

    public ImageView avatar;
  }

}
