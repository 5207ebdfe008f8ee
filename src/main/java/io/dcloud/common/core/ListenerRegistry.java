/*
 * Process-wide registry of receivers that dispatch feeds. A tagged receiver gets only data whose
 * tag equals its own, and an untagged receiver gets any non-null data. Each delivery goes through
 * ThreadUtil.execute, which is passed the receiver as its caller argument.
 */
package io.dcloud.common.core;

import java.util.ArrayList;

import io.dcloud.common.adapter.util.ThreadUtil;

/**
 * ListenerRegistry is an event listener registry.
 */
public class ListenerRegistry {
	/**
	 * A receiver registered twice gets each message twice, and one unregister call removes only
	 * one copy.
	 */
	public static ArrayList<Receiver> listeners = new ArrayList<Receiver>();

	public static void registerListener(final Receiver l) {
		listeners.add(l);
	}

	public static void unregisterListener(final Receiver l) {
		listeners.remove(l);
	}

	public static void dispatch(Object tag, final Object data) {
		try {
			for (final Receiver r : listeners) {
				if (r instanceof ReceiverBase) {
					// A null tag never matches, so dispatchMessage reaches only untagged
					// receivers.
					if (tag != null && tag.equals(((ReceiverBase) r).tag)) {
						ThreadUtil.execute(new ThreadUtil.Callback() {
							@Override
							public void execute(Object caller) {
								((Receiver) caller).onReceiver(data);
							}
						}, r);
					}
				} else if (data != null) {
					ThreadUtil.execute(new ThreadUtil.Callback() {
						@Override
						public void execute(Object caller) {
							((Receiver) caller).onReceiver(data);
						}
					}, r);
				}
			}
		} catch (Exception e) {
			// Any exception raised while looping is printed and stops delivery to the remaining
			// receivers.
			e.printStackTrace();
		}
	}

	@Deprecated
	public static void dispatchMessage(final Object msg) {
		dispatch(null, msg);
	}

	/**
	 * Implement interface Receiver to receive messages.
	 */
	@Deprecated
	public interface Receiver {
		void onReceiver(Object object);
	}

	public static abstract class ReceiverBase implements Receiver {
		Object tag;

		public ReceiverBase(Object tag) {
			this.tag = tag;
		}

		@Override
		public abstract void onReceiver(Object object);
	}
}
