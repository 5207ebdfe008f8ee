/*
 * Draws and handles taps on CustomerMessage rows in a Rong IM chat list. The kit calls newView to
 * inflate a row, which stores its child views in a CustomerMessageViewHolder as the view's tag. It
 * then calls bindView, which reads that tag back, so a bound view must come from newView. Both
 * binding and clicking branch on the message type string: material, simple, notice and quiz each
 * get their own icons and background, and on tap their own read-mark code and target screen. The
 * summary hook returns null, and the long-press and reset hooks are empty.
 */
package com.talrorel.student.home.course.rongmessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.home.bag.faq.ProblemExplainDetailActivity;
import com.talrorel.student.home.bag.folder.FolderActivity;
import com.talrorel.student.home.course.CourseNoticeDetailActivity;
import com.talrorel.student.xxjx.common.ClassFormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The tag registers this provider for CustomerMessage content, which is why each callback below
 * casts MessageContent to CustomerMessage without a check.
 */
@ProviderTag(messageContent = CustomerMessage.class, showProgress = false)
public class CustomerMessageProvider extends IContainerItemProvider.MessageProvider {

    /**
     * Each callback only casts and forwards to a typed method, so the behaviour lives in
     * bindMessage, buildSummary, handleItemClick and handleItemLongClick.
     */
    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        bindMessage(v, position, (CustomerMessage) content, message);
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        return buildSummary((CustomerMessage) data);
    }

    @Override
    public void onItemClick(View view, int position, MessageContent content, UIMessage message) {
        handleItemClick(view, position, (CustomerMessage) content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, MessageContent content, UIMessage message) {
        handleItemLongClick(view, position, (CustomerMessage) content, message);
    }

    public View newView(Context context, ViewGroup group) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against group.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_customer_message, (ViewGroup) null);
        CustomerMessageViewHolder holder = new CustomerMessageViewHolder();
        holder.thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
        holder.titleView = (TextView) view.findViewById(R.id.tv_title);
        holder.typeIconView = (ImageView) view.findViewById(R.id.iv_type);
        holder.contentView = (TextView) view.findViewById(R.id.tv_content);
        holder.container = (RelativeLayout) view.findViewById(R.id.rl_customer_background);
        holder.statusView = (TextView) view.findViewById(R.id.tv_status);

        // Tagging the holder lets bindMessage skip findViewById on every bind; bindMessage casts
        // the tag back, so a view without this holder would fail there.
        view.setTag(holder);
        return view;
    }

    public void bindMessage(View v, int position, CustomerMessage myMessage, UIMessage data) {
        // The options are rebuilt on every bind: a loading placeholder, one failure image for both
        // an empty URI and a failed load, memory and disk caching, EXIF orientation, exact scaling
        // and RGB_565, which uses 2 bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading).showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).showImageOnFail(R.mipmap.ic_picture_loadfailed).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

        CustomerMessageViewHolder holder = (CustomerMessageViewHolder) v.getTag();
        // A blank type leaves every view as it was, so a recycled row keeps the previous message's
        // content. For any non-blank type the status label is hidden first; only the answered-quiz
        // branch shows it again, and a type matching none of the four branches changes nothing
        // else.
        if (!StringUtils.isBlank(myMessage.getMsgType())) {
            holder.statusView.setVisibility(View.GONE);
            // Types are matched against the toString text of the CustomerMessage.MessageType
            // constants, so the stored string must equal it exactly, case included.
            if (myMessage.getMsgType().equals(CustomerMessage.MessageType.MATERIAL.toString())) {
                ImageLoader.getInstance().displayImage(CommonUtils.getFileThumbUri(myMessage.getMimeType()), holder.thumbView, options);
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_type_material, holder.typeIconView, options);
                holder.titleView.setText(myMessage.getMsgTitle());
                if (!StringUtils.isBlank(myMessage.getSize())){
                    // The size string must parse as an int, e.g. "2048" goes to formatFileSize as
                    // 2048; a non-numeric or out-of-range value makes Integer.valueOf throw
                    // NumberFormatException.
                    int size = Integer.valueOf(myMessage.getSize());
                    holder.contentView.setText(ClassFormatUtils.formatFileSize(size));
                }
                else {
                    // Cleared so a recycled row does not show another message's size.
                    holder.contentView.setText("");
                }
                holder.container.setBackgroundResource(R.drawable.bg_material_message);
            } else if (myMessage.getMsgType().equals(CustomerMessage.MessageType.SIMPLE.toString())) {
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_simple, holder.thumbView, options);
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_type_simple, holder.typeIconView, options);
                // Simple messages show no body text and fall back to the no_title_simple string
                // when the title is blank.
                holder.contentView.setText("");
                holder.titleView.setText(StringUtils.isBlank(myMessage.getMsgTitle()) ? v.getContext().getString(R.string.no_title_simple) : myMessage.getMsgTitle());
                holder.container.setBackgroundResource(R.drawable.bg_sample_message);
            } else if (myMessage.getMsgType().equals(CustomerMessage.MessageType.NOTICE.toString())) {
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_notice, holder.thumbView, options);
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_type_notice, holder.typeIconView, options);
                holder.titleView.setText(myMessage.getMsgTitle());
                // Notices are the only type whose body text comes from the message content.
                holder.contentView.setText(myMessage.getContent());
                holder.container.setBackgroundResource(R.drawable.bg_notice_message);
            } else if (myMessage.getMsgType().equals(CustomerMessage.MessageType.QUIZ.toString())) {
                // Only a status of exactly "1" selects the answered look with the status label
                // visible; null, "0" or any other value gets the unanswered look. Both looks fall
                // back to the picture_quiz string for a blank title.
                if ("1".equals(myMessage.getStatus())) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_quiz_answered, holder.thumbView, options);
                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_type_quiz_answered, holder.typeIconView, options);
                    holder.titleView.setText(StringUtils.isBlank(myMessage.getMsgTitle()) ? v.getContext().getString(R.string.picture_quiz) : myMessage.getMsgTitle());
                    holder.container.setBackgroundResource(R.drawable.bg_quiz_answered_message);
                    holder.statusView.setVisibility(View.VISIBLE);
                }else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_quiz, holder.thumbView, options);
                    ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_message_type_quiz, holder.typeIconView, options);
                    holder.titleView.setText(StringUtils.isBlank(myMessage.getMsgTitle()) ? v.getContext().getString(R.string.picture_quiz) : myMessage.getMsgTitle());
                    holder.container.setBackgroundResource(R.drawable.bg_quiz_message);
                    holder.statusView.setVisibility(View.GONE);
                }
            }
        }
    }

    public Spannable buildSummary(CustomerMessage data) {
        return null;
    }

    /**
     * Taps use the same type dispatch as binding. Each branch marks read with its own code
     * (material 5, simple 1, notice 4, quiz 2), taking the conversation target id first and the
     * message id only when the target id is empty; with both empty no mark is made.
     */
    public void handleItemClick(View view, int position, CustomerMessage myMessage, UIMessage data) {
        if (!StringUtils.isBlank(myMessage.getMsgType())) {
            if (myMessage.getMsgType().equals(CustomerMessage.MessageType.MATERIAL.toString())) {
                Intent intent = new Intent(view.getContext(), FolderActivity.class);
                intent.putExtra("from", "courseMain");
                // For example, target id "37" sends classId 37 and marks (37, 5). The folder
                // screen opens even when neither id exists and no classId extra is set.
                if (!TextUtils.isEmpty(data.getTargetId())){
                    intent.putExtra("classId", Integer.valueOf(data.getTargetId()));
                    CommonUtils.markClassMessageRead(Integer.valueOf(data.getTargetId()), 5);
                }
                else if (!TextUtils.isEmpty(myMessage.getMsgId())){
                    intent.putExtra("classId", Integer.valueOf(myMessage.getMsgId()));
                    CommonUtils.markClassMessageRead(Integer.valueOf(myMessage.getMsgId()), 5);
                }
                view.getContext().startActivity(intent);
            } else if (myMessage.getMsgType().equals(CustomerMessage.MessageType.SIMPLE.toString())) {
                if (!TextUtils.isEmpty(data.getTargetId())){
                    CommonUtils.markClassMessageRead(Integer.valueOf(data.getTargetId()), 1);
                }
                else if (!TextUtils.isEmpty(myMessage.getMsgId())){
                    CommonUtils.markClassMessageRead(Integer.valueOf(myMessage.getMsgId()), 1);
                }
                // The read mark above happens first, so a simple message without an id can still
                // be marked read from the target id while nothing opens.
                if (TextUtils.isEmpty(myMessage.getMsgId())) return;
                Intent intent = new Intent(view.getContext(), ProblemExplainDetailActivity.class);
                // Here the message id is used as both classId and id; a non-numeric id
                // throws.
                intent.putExtra("classId", Integer.valueOf(myMessage.getMsgId()));
                intent.putExtra("id", Integer.valueOf(myMessage.getMsgId()));
                intent.putExtra("title", myMessage.getMsgTitle());
                intent.putExtra("from", "typical");

                view.getContext().startActivity(intent);
            } else if (myMessage.getMsgType().equals(CustomerMessage.MessageType.NOTICE.toString())) {
                if (!TextUtils.isEmpty(data.getTargetId())){
                    CommonUtils.markClassMessageRead(Integer.valueOf(data.getTargetId()), 4);
                }
                else if (!TextUtils.isEmpty(myMessage.getMsgId())){
                    CommonUtils.markClassMessageRead(Integer.valueOf(myMessage.getMsgId()), 4);
                }
                Intent intent = new Intent(view.getContext(), CourseNoticeDetailActivity.class);
                intent.putExtra("title", myMessage.getMsgTitle());
                // The time string is parsed as epoch milliseconds into a Date and formatted as
                // yyyy-MM-dd HH:mm. A blank time leaves out the time extra, and a non-numeric one
                // makes Long.valueOf throw.
                if (!StringUtils.isBlank(myMessage.getTime()))
                    intent.putExtra("time", CommonUtils.formatDate(new Date(Long.valueOf(myMessage.getTime())), "yyyy-MM-dd HH:mm"));
                intent.putExtra("info", myMessage.getContent());

                view.getContext().startActivity(intent);
            } else if (myMessage.getMsgType().equals(CustomerMessage.MessageType.QUIZ.toString())) {
                if (!TextUtils.isEmpty(data.getTargetId())){
                    CommonUtils.markClassMessageRead(Integer.valueOf(data.getTargetId()), 2);
                }
                else if (!TextUtils.isEmpty(myMessage.getMsgId())){
                    CommonUtils.markClassMessageRead(Integer.valueOf(myMessage.getMsgId()), 2);
                }

                // Quiz opens the same detail screen as simple, differing only in read code 2 and
                // the from value quiz instead of typical.
                if (TextUtils.isEmpty(myMessage.getMsgId())) return;
                Intent intent = new Intent(view.getContext(), ProblemExplainDetailActivity.class);
                intent.putExtra("classId", Integer.valueOf(myMessage.getMsgId()));
                intent.putExtra("id", Integer.valueOf(myMessage.getMsgId()));
                intent.putExtra("title", myMessage.getMsgTitle());
                intent.putExtra("from", "quiz");
                view.getContext().startActivity(intent);

            }
        }
    }

    public void handleItemLongClick(View view, int position, CustomerMessage myMessage, UIMessage data) {
    }

    /**
     * Holds the six child views that newView looks up once, so bindMessage reuses them on every
     * bind.
     */
    class CustomerMessageViewHolder {
        RelativeLayout container;
        ImageView thumbView;
        TextView titleView;
        TextView contentView;
        ImageView typeIconView;
        TextView statusView;
    }

    public void reset() {
    }
}
