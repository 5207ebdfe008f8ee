/*
 * Lists shared typical FAQ entries and lets the logged-in student favourite or unfavourite each
 * one. setItems copies a new list in and triggers a rebind, and getView fills each row with the
 * question text, share time, favourite count and picture. It then wires the favourite area to the
 * add or cancel request that matches the item's current flag. A successful request flips the flag
 * on the item object itself and calls notifyDataSetChanged, so the next bind shows the new
 * selected state and installs the opposite listener.
 */
package com.talrorel.student.home.course.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.api.common.response.TypicalFaqListSharedItem;
import com.talrorel.student.R;
import com.talrorel.student.account.AccountManager;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.network.JacksonCallback;
import com.talrorel.student.xxjx.common.StudentDataManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import com.talrorel.student.network.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TypicalFaqAdapter extends BaseAdapter {

    private List<TypicalFaqListSharedItem> items;

    public Context context;
    /**
     * Public flag set alongside the items in setItems; it does not affect how rows are drawn.
     */
    public boolean loaded;

    private final DisplayImageOptions imageOptions;

    public TypicalFaqAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;

        loaded = false;
        // Options shared by every row: placeholder images while loading and for empty or failed
        // URIs, memory and disk caching, EXIF orientation, exact scaling and RGB_565 bitmaps,
        // which use two bytes per pixel instead of four. The builder keeps only the last displayer
        // given, so the rounded-corner displayer, with its radius taken from the round_corner
        // dimension, replaces the simple one.
        imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(CommonUtils.getCornerRadius(context, context.getResources().getDimension(R.dimen.round_corner))))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Replaces the contents rather than the list reference, so the caller's list is not held; the
     * notify call makes the view rebind every visible row.
     */
    public void setItems(List<TypicalFaqListSharedItem> items, boolean loaded) {
        this.items.clear();
        this.items.addAll(items);
        this.loaded = loaded;
        this.notifyDataSetChanged();
    }

    /**
     * Typed form of getItem; an out-of-range position throws from the list.
     */
    public TypicalFaqListSharedItem getFaqItem(int pos){
        return items.get(pos);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Row views are found once when a row is inflated and cached in the holder kept in the
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_question_quiz, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.recommendTitle);
            holder.dateView = (TextView) convertView.findViewById(R.id.textDate);
            holder.favCountView = (TextView) convertView.findViewById(R.id.tv_fav);
            holder.favLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayoutSave);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageOne);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a null or empty picture URL any pending load is cancelled and the image cleared, so a
        // recycled row does not keep the previous row's image.
        final TypicalFaqListSharedItem item = (TypicalFaqListSharedItem) this.getItem(position);
        if (item.getQstnPctr() != null && item.getQstnPctr().length() > 0) {

            ImageLoader.getInstance().displayImage(item.getQstnPctr(), holder.avatarView, imageOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.avatarView);
            holder.avatarView.setImageDrawable(null);
        }

        holder.titleView.setText(item.getQstnCmmnt());
        holder.dateView.setText(CommonUtils.formatDate(item.getShareTm(), "yyyy-MM-dd HH:mm"));

        // The count is joined directly to a localised suffix, so 3 favourites becomes the digit 3
        // followed by the favor_people string.
        String favString = item.getFavNum() + context.getResources().getString(R.string.favor_people);
        holder.favCountView.setText(favString);

        // The listener is replaced on every bind, so a recycled row's favourite area always acts
        // on the item captured here, not on the row's previous item.
        if (item.getIsFavByCurrLoginStdnt()) {

            holder.favLayout.setSelected(true);

            holder.favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On success a toast confirms, the item is marked not favourited, and the
                    // rebind unselects the area and swaps in the add listener.
                    JacksonCallback cancelFavCallback = new JacksonCallback("cancel", context) {
                        @Override
                        public void onResponse(Object data, int Id) {
                            // The response body is passed on as a plain Object; its content is
                            // not used.
                            handleResponse(data, Id);
                        }

                        public void handleResponse(Object response, int Id) {
                            Toast.makeText(TypicalFaqAdapter.this.context, TypicalFaqAdapter.this.context.getResources().getText(R.string.fav_cancel), Toast.LENGTH_SHORT).show();
                            item.setIsFavByCurrLoginStdnt(false);
                            TypicalFaqAdapter.this.notifyDataSetChanged();
                        }

                        // Only the base error handling runs; the item's flag and the row's
                        // selection stay as they were.
                        @Override
                        public void onError(ApiError error, Exception exception, int id) {
                            super.onError(error, exception, id);
                        }
                    };
                    // The request carries the current session from StudentDataManager;
                    // cancelFavoriteTypicalFaq takes the FAQ id as returned, while the favourite
                    // call below takes it as a string.
                    AccountManager.getInstance().cancelFavoriteTypicalFaq(StudentDataManager.getInstance().getSession(), item.getFaqId(), cancelFavCallback);
                }
            });
        } else {

            // Not yet favourited: the area is unselected and a click sends the add request.
            holder.favLayout.setSelected(false);

            holder.favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JacksonCallback addFavCallback = new JacksonCallback("run", context) {
                        @Override
                        public void onResponse(Object data, int id) {
                            handleResponse(data, id);
                        }

                        // Mirrors the cancel path: a toast confirms, the item is marked
                        // favourited, and the rebind selects the area and installs the cancel
                        // listener.
                        public void handleResponse(Object response, int id) {
                            Toast.makeText(TypicalFaqAdapter.this.context, TypicalFaqAdapter.this.context.getResources().getText(R.string.fav_success), Toast.LENGTH_SHORT).show();
                            item.setIsFavByCurrLoginStdnt(true);
                            TypicalFaqAdapter.this.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(ApiError error, Exception exception, int id) {
                            super.onError(error, exception, id);
                        }
                    };
                    AccountManager.getInstance().favoriteTypicalFaq(StudentDataManager.getInstance().getSession(), String.valueOf(item.getFaqId()), addFavCallback);
                }
            });
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView favCountView;
        public RelativeLayout favLayout;
        public ImageView avatarView;
        public ImageView imageView;
    }

}
