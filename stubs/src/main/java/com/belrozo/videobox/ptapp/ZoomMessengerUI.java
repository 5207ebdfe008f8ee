package com.belrozo.videobox.ptapp;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.ZoomMessengerUI, which hands the chat
 * messenger's events to the screens. The signed-out client has no messenger, so no friend request
 * arrives and no listener is kept.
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

    public static ZoomMessengerUI getInstance() {
        return INSTANCE;
    }

    public void addListener(IZoomMessengerUIListener listener) {
    }

    public void removeListener(IZoomMessengerUIListener listener) {
    }
}
