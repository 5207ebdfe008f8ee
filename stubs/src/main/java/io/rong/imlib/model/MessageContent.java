package io.rong.imlib.model;

import android.os.Parcelable;

/**
 * Stand-in for RongCloud IM 2.x's message body base (io.rong.imlib.model.MessageContent): message
 * bodies travel in Intents, so they are Parcelable.
 */
public abstract class MessageContent implements Parcelable {
}
