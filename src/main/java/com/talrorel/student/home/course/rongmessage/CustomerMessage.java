/*
 * Class group-chat message content carrying an id, a type name, title, text, status and time, plus
 * a MIME type and size. obtain fills the first six fields. Parcel writing and reading move all
 * eight strings in one fixed order.
 */
package com.talrorel.student.home.course.rongmessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * 班级群聊中的自定义消息：资料、简单消息、通知、提问
 */
public class CustomerMessage extends MessageContent {

    /**
     * 消息类型，以名称保存在msgType中
     */
    public enum MessageType {
        /**
         * Stored as the constant's name, because the enum does not override toString.
         */
        MATERIAL, SIMPLE, NOTICE, QUIZ
    }

    /**
     * Every field is a String, so status "1" and a time in milliseconds are carried as text.
     */
    private String msgId;
    private String msgType;
    private String msgTitle;
    private String content;
    private String status;
    private String time;
    private String mimeType;
    private String size;

    public CustomerMessage() {
    }

    /**
     * @param msgId    消息对应的资料、消息、通知或提问的ID
     * @param msgType  消息类型
     * @param msgTitle 标题
     * @param content  内容
     * @param status   状态，提问为"1"时已回答
     * @param time     时间（毫秒）
     */
    public static CustomerMessage obtain(String msgId, MessageType msgType, String msgTitle, String content,
                                         String status, String time) {
        // mimeType and size are not set here and stay null in messages built this way.
        CustomerMessage message = new CustomerMessage();
        message.msgId = msgId;
        // msgType must be non-null, or toString throws a NullPointerException.
        message.msgType = msgType.toString();
        message.msgTitle = msgTitle;
        message.content = content;
        message.status = status;
        message.time = time;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel content has no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in createFromParcel exactly. Swapping two writes
        // would swap those fields after unparceling.
        dest.writeString(msgId);
        dest.writeString(msgType);
        dest.writeString(msgTitle);
        dest.writeString(content);
        dest.writeString(status);
        dest.writeString(time);
        dest.writeString(mimeType);
        dest.writeString(size);
    }

    /**
     * Parcelable rebuilds instances through this public static CREATOR field.
     */
    public static final Parcelable.Creator<CustomerMessage> CREATOR = new Parcelable.Creator<CustomerMessage>() {

        @Override
        public CustomerMessage createFromParcel(Parcel source) {
            // The reads follow writeToParcel: msgId, msgType, msgTitle, content, status, time,
            // mimeType, size.
            CustomerMessage message = new CustomerMessage();
            message.msgId = source.readString();
            message.msgType = source.readString();
            message.msgTitle = source.readString();
            message.content = source.readString();
            message.status = source.readString();
            message.time = source.readString();
            message.mimeType = source.readString();
            message.size = source.readString();
            return message;
        }

        @Override
        public CustomerMessage[] newArray(int size) {
            return new CustomerMessage[size];
        }
    };
}
