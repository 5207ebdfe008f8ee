package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.ZoomMessengerUI, which hands the chat
 * messenger's events to the screens: it keeps the listeners; the signed-out client has no
 * messenger, so no friend request arrives.
 */
public class ZoomMessengerUI {

    public interface IZoomMessengerUIListener {
        boolean onNotifySubscribeRequest(String requestor, String message);
    }

    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public boolean onNotifySubscribeRequest(String requestor, String message) {
            return false;
        }
    }

    private static final ZoomMessengerUI INSTANCE = new ZoomMessengerUI();

    private final List<IZoomMessengerUIListener> mListeners = new ArrayList<IZoomMessengerUIListener>();

    public static ZoomMessengerUI getInstance() {
        return INSTANCE;
    }

    public void addListener(IZoomMessengerUIListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(IZoomMessengerUIListener listener) {
        mListeners.remove(listener);
    }
}
