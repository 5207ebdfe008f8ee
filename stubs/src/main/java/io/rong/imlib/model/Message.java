package io.rong.imlib.model;

/**
 * Stand-in for a RongCloud IM 2.x message (io.rong.imlib.model.Message). The stand-in client
 * receives nothing, so none is ever made.
 */
public class Message {

    private String targetId;
    private String objectName;
    private MessageContent content;

    public String getTargetId() {
        return targetId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }
}
