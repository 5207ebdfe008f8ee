/*
 * Builds a fresh ImageView for each page and hands its URL to Universal Image Loader's shared
 * instance.
 */
package com.talrorel.student.common.widget.adsBanner.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.flyco.banner.widget.Banner.BaseIndicatorBanner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrorel.student.common.widget.adsBanner.bean.AdInfo;

/**
 * Ad banner: one picture a page, the picture URL in each AdInfo's title.
 */
public class SimpleImageBanner extends BaseIndicatorBanner<AdInfo, SimpleImageBanner> {

    public SimpleImageBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleImageBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View onCreateItemView(int position) {
        ImageView image = new ImageView(mContext);
        // Center crop fills the page, keeps the aspect ratio and cuts off what overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading is asynchronous, so the page is returned before its picture arrives.
        ImageLoader.getInstance().displayImage(mDatas.get(position).title, image);
        return image;
    }
}
