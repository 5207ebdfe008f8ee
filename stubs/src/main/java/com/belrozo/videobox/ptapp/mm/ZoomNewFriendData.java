package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.mm.ZoomNewFriendData, the messenger's
 * pending friend requests. The signed-out client has no messenger, so none is made.
 */
public class ZoomNewFriendData {

    private ZoomNewFriendData() {
    }

    public int getPendingRequestCount() {
        return 0;
    }

    public ZoomBuddy getPendingRequestAt(int index, SubscribeRequestInfo info) {
        return null;
    }
}
