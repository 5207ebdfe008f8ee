package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IM 2.x kit's client wrapper (io.rong.imkit.RongIMClientWrapper). Messages
 * go to nobody: sendMessage hands them to nothing and calls no callback; no conversation has
 * unread messages.
 */
public class RongIMClientWrapper {

    private static RongIMClient.ConnectionStatusListener connectionStatusListener;

    RongIMClientWrapper() {
    }

    /**
     * Kept but never called here, unlike RongCloud, which calls it whenever the connection status
     * changes.
     */
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public void logout() {
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return new Conversation(type, targetId);
    }

    /**
     * RongCloud sends the message and reports the outcome through these callbacks; here both go
     * unused.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, RongIMClient.SendMessageCallback callback, RongIMClient.ResultCallback<io.rong.imlib.model.Message> resultCallback) {
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
            String pushData, RongIMClient.SendImageMessageCallback callback, RongIMClient.ResultCallback<io.rong.imlib.model.Message> resultCallback) {
    }
}
