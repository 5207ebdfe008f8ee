/*
 * Folder message content for the class group chat carrying id, title, type name, MIME type, size
 * and status. obtain sets all six fields, and parcels write and read them in one matching order.
 * Only the title, type, MIME type and size have getters.
 */
package com.talrorel.student.home.course.rongmessage;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.MessageContent;

/**
 * 班级群聊中的资料夹消息（未解决的提问等）
 */
public class FolderMessage extends MessageContent {

    /**
     * 消息类型，以名称保存在msgType中
     */
    public enum MessageType {
        /**
         * The single constant is stored by its name through toString.
         */
        QUIZ
    }

    private String msgId;
    private String msgTitle;
    private String msgType;
    private String mimeType;
    private String size;
    private String status;

    public FolderMessage() {
    }

    /**
     * @param msgId    资料或提问的ID
     * @param msgTitle 标题
     * @param msgType  消息类型
     * @param mimeType 文件类型
     * @param size     文件大小
     * @param status   状态
     */
    public static FolderMessage obtain(String msgId, String msgTitle, MessageType msgType, String mimeType, String size, String status) {
        FolderMessage message = new FolderMessage();
        message.msgId = msgId;
        message.msgTitle = msgTitle;
        // A null msgType throws a NullPointerException here.
        message.msgType = msgType.toString();
        message.mimeType = mimeType;
        message.size = size;
        message.status = status;
        return message;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order differs from CustomerMessage, with the title before the type.
        // createFromParcel must keep this file's order.
        dest.writeString(msgId);
        dest.writeString(msgTitle);
        dest.writeString(msgType);
        dest.writeString(mimeType);
        dest.writeString(size);
        dest.writeString(status);
    }

    public static final Parcelable.Creator<FolderMessage> CREATOR = new Parcelable.Creator<FolderMessage>() {

        @Override
        public FolderMessage createFromParcel(Parcel source) {
            // The reads mirror writeToParcel: msgId, msgTitle, msgType, mimeType, size, status.
            FolderMessage message = new FolderMessage();
            message.msgId = source.readString();
            message.msgTitle = source.readString();
            message.msgType = source.readString();
            message.mimeType = source.readString();
            message.size = source.readString();
            message.status = source.readString();
            return message;
        }

        @Override
        public FolderMessage[] newArray(int size) {
            return new FolderMessage[size];
        }
    };
}
