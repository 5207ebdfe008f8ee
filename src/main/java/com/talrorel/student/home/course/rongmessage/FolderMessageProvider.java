/*
 * Draws FolderMessage rows in a Rong IM chat list: newView inflates the row and tags it with a
 * FolderMessageViewHolder, and bindMessage reads that tag to fill it. Type "2" gets a file icon
 * chosen from the MIME type plus a size text, and every other non-blank type gets a folder
 * thumbnail with no size. Taps and long presses do nothing, and the summary is null.
 */
package com.talrorel.student.home.course.rongmessage;

import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import org.apache.commons.lang3.StringUtils;

/**
 * Registers this provider for FolderMessage content, which is what lets the callbacks below cast
 * without a check.
 */
@ProviderTag(messageContent = FolderMessage.class, showProgress = false)
public class FolderMessageProvider extends IContainerItemProvider.MessageProvider {

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        bindMessage(v, position, (FolderMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((FolderMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        handleItemClick(view, position, (FolderMessage) content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        handleItemLongClick(view, position, (FolderMessage) content, message);
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_folder_message, (ViewGroup) null);
        FolderMessageViewHolder holder = new FolderMessageViewHolder();
        holder.thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.typeIconView = (ImageView) view.findViewById(R.id.iv_type);
        holder.sizeView = (TextView) view.findViewById(R.id.tv_size);

        // bindMessage casts this tag back, so any row it binds must come from newView.
        view.setTag(holder);
        return view;
    }

    public void bindMessage(View v, int position, FolderMessage myMessage, UIMessage data) {
        FolderMessageViewHolder holder = (FolderMessageViewHolder) v.getTag();
        // A blank type leaves the recycled row exactly as the last message left it.
        if (!StringUtils.isBlank(myMessage.getMsgType())) {
            if ("2".equals(myMessage.getMsgType())) {
                holder.thumbView.setImageResource(CommonUtils.getFileIconRes(myMessage.getMimeType()));
                // The size string is shown as stored, with no number formatting.
                holder.sizeView.setText(myMessage.getSize());
            } else {
                holder.sizeView.setText("");
                if (myMessage.getMsgType() != null){
                    holder.thumbView.setImageResource(CommonUtils.getFolderThumbRes(myMessage.getMsgType()));
                }
            }
            if (myMessage.getMsgType() != null){
                // Every non-blank type also gets a type icon, chosen by CommonUtils from the same
                // type string.
                holder.typeIconView.setImageResource(CommonUtils.getFolderTypeIconRes(myMessage.getMsgType()));
            }
            // The size view is cleared for non-"2" types, so a recycled row does not keep an old
            // size.
            holder.titleView.setText(myMessage.getMsgTitle());
        }
    }

    public Spannable buildSummary(FolderMessage data) {
        return null;
    }

    public void handleItemClick(View view, int position, FolderMessage myMessage, UIMessage data) {

    }

    public void handleItemLongClick(View view, int position, FolderMessage myMessage, UIMessage data) {
    }

    /**
     * Views looked up once in newView and reused on each bind.
     */
    class FolderMessageViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView sizeView;
        ImageView typeIconView;
    }

    public void reset() {
    }
}
