package io.rong.imlib.model;

import java.util.Locale;

/**
 * Stand-in for a RongCloud IM 2.x conversation (io.rong.imlib.model.Conversation). The stand-in
 * client receives no messages, so every conversation has 0 unread.
 */
public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return 0;
    }

    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP, CUSTOMER_SERVICE;

        /** The name used in the conversation Uri path. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
