/*
 * Backs the favorites list. It holds its own copy of the items, which updateItems replaces
 * wholesale. getView inflates each row once, caches the row's three child views in a ViewHolder
 * tag, and fills in the title, the formatted favorite time and the picture through the shared
 * image loader.
 */
package com.talrorel.student.home.bag.typical.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.api.stdnt.response.TypicalFaqListFavoritedItem;
import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class TypicalFavoriteAdapter extends BaseAdapter {
    /**
     * Owned copy: updateItems replaces these contents instead of keeping the caller's list, so
     * later changes to that list do not reach the adapter until the next update.
     */
    private List<TypicalFaqListFavoritedItem> items = new ArrayList<>();
    public Context context;
    public boolean loadingMore;
    private final DisplayImageOptions imageOptions;

    public class ViewHolder {
        public TextView titleText;
        public TextView dateText;
        public ImageView avatarImage;
    }

    public TypicalFavoriteAdapter(Context context) {
        this.context = context;
        this.loadingMore = false;
        // Built once and reused for every row: placeholders for loading, an empty uri and a
        // failure, memory and disk caching, exact scaling with rounded corners, and RGB_565
        // bitmaps, which use two bytes per pixel.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.toPixels(context, context.getResources().getDimension(R.dimen.round_corner))))
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void updateItems(List<TypicalFaqListFavoritedItem> items, boolean loadingMore) {
        this.items.clear();
        this.items.addAll(items);
        this.loadingMore = loadingMore;
        // Makes the list redraw its visible rows from the new contents.
        this.notifyDataSetChanged();
    }

    public TypicalFaqListFavoritedItem getItemAt(int position) {
        // Has no bounds check, so callers must pass a zero-based index that is already shifted
        // past any header.
        return items.get(position);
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
        // The row position doubles as the row id, so ids do not stay stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is nothing to recycle, so the row is inflated and its children
        // are looked up once; recycled rows reuse the holder stored in the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_typical_favorite, null);
            holder = new ViewHolder();
            holder.titleText = (TextView)view.findViewById(R.id.recommendTitle);
            holder.dateText = (TextView)view.findViewById(R.id.textDate);
            holder.avatarImage = (ImageView)view.findViewById(R.id.iv_avatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        TypicalFaqListFavoritedItem item = (TypicalFaqListFavoritedItem)this.getItem(position);
        // With no picture the loader is given no uri, so a recycled row shows the empty-uri
        // placeholder instead of the image from the item it showed before.
        if(item.getQstnPctr() != null && item.getQstnPctr().length() > 0) {
            ImageLoader.getInstance().displayImage(item.getQstnPctr(), holder.avatarImage, imageOptions);
        } else {
            ImageLoader.getInstance().displayImage(null, holder.avatarImage, imageOptions);
        }
        holder.titleText.setText(item.getQstnCmmnt());
        // The favorite time is shown as year-month-day hour:minute.
        String date = CommonUtils.formatDate(item.getFavoriteTm(), "yyyy-MM-dd HH:mm");
        holder.dateText.setText(date);
        return view;
    }
}
