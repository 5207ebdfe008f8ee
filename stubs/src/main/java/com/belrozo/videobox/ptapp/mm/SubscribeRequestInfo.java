package com.belrozo.videobox.ptapp.mm;

/**
 * Stand-in for the meeting SDK's com.belrozo.videobox.ptapp.mm.SubscribeRequestInfo: the holder a
 * pending friend request's details are read into.
 */
public class SubscribeRequestInfo {
}
