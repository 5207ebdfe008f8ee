/*
 * Extends BaseActivity with the shared Universal Image Loader instance, one set of display options
 * and a layout inflater. It can also pair a LoadingView with a content view. The loader and
 * inflater are prepared before super.onCreate, because the base onCreate calls initViews and the
 * subclass setup hooks, which may use them.
 */
package com.talrorel.student.android.lib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.view.LoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public abstract class BaseImageLoaderSupportActivity extends BaseActivity implements LoadingView.LoadingListener {

    private LoadingView loadingView;

    private View contentView;

    protected DisplayImageOptions displayOptions;

    protected ImageLoader imageLoader;

    protected LayoutInflater layoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initImageLoader();
        layoutInflater = LayoutInflater.from(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        loadingView = (LoadingView) findViewById(R.id.generalLoadingView);
        contentView = findViewById(R.id.generalContent);
        // The pairing happens only when the layout has both generalLoadingView and generalContent.
        // Otherwise changedLoadingStatus does nothing.
        if (loadingView != null && contentView != null) {
            loadingView.bindContent(contentView, this);
        }
    }
    /**
     * Sets the new status and then refreshes the loading view so the change becomes visible.
     */
    public void changedLoadingStatus(LoadingView.LoadingStatus status) {
        if (loadingView != null && contentView != null) {
            loadingView.changedLoadingStatus(status);
            loadingView.refreshView();
        }
    }

    /**
     * Empty default for the LoadingView retry callback; subclasses override it to reload.
     */
    @Override
    public void onRetry() {

    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();

        // Loading, empty-URI and failed images all show the launcher icon. Images are cached in
        // memory and on disk, follow EXIF orientation, are stretched exactly to the view size and
        // are decoded as RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_launcher)
                .showImageForEmptyUri(R.mipmap.ic_launcher)
                .showImageOnFail(R.mipmap.ic_launcher).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//固定大小拉伸
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
                .displayer(new FadeInBitmapDisplayer(300)) // 图片加载好后渐入的动画时间
                .build();
    }
}
