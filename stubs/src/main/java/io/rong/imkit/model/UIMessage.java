package io.rong.imkit.model;

/**
 * Stand-in for RongCloud IM 2.x kit's shown message (io.rong.imkit.model.UIMessage). No
 * conversation is shown through the stand-in, so none is ever made.
 */
public class UIMessage {

    private String targetId;

    public String getTargetId() {
        return targetId;
    }
}
