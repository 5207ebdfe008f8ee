package com.talrorel.student.handmark.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Text and icon settings for a pull-to-refresh loading indicator; each setter changes only its own
 * label or image.
 */
public interface ILoadingLayout {

    /**
     * 设置最近更新时间的lable
     *
     * @param releaseLabel The label
     */
    public void setLastUpdatedLabel(CharSequence releaseLabel);

    /**
     * 设置拉动刷新提示栏图标
     *
     * @param imageDrawable 图标
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * 设置在下拉刷新控件中的lable
     *
     * @param pullLabel The label
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * 设置在加载控件中的lable
     *
     * @param refreshingLabel The label
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * 设置松开刷新时的lable
     *
     * @param releaseLabel The label
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * 设置textView::type
     */
    public void setTextTypeface(Typeface tf);

}
