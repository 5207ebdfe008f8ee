package io.rong.imlib;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

/**
 * Stand-in for RongCloud IM 2.x's client (io.rong.imlib.RongIMClient): the callback and listener
 * types the app implements, and the registry of the app's message types.
 */
public class RongIMClient {

    private static final List<Class<? extends MessageContent>> MESSAGE_TYPES = new ArrayList<Class<? extends MessageContent>>();

    /** Keeps the message type; the stand-in needs no annotation on it. */
    public static synchronized void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MESSAGE_TYPES.add(type);
    }

    /**
     * Has no constants in this stub, unlike the library's ErrorCode, which lists its error codes.
     */
    public enum ErrorCode {
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public abstract static class SendMessageCallback {

        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {

        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * Only one status in this stub; the library's enum also has others, such as CONNECTED.
         */
        enum ConnectionStatus {
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public interface OnReceiveMessageListener {

        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {

        boolean onReceivePushMessage(PushNotificationMessage message);
    }
}
