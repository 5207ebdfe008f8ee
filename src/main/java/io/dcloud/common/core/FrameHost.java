/*
 * Contract for a frame that reports a byte type and takes Invoker listeners through add and
 * remove. It also receives pre-show, show, hide, close and destroy notifications; onPreShow is the
 * only one that gets a WebViewWrapper.
 */
package io.dcloud.common.core;

public interface FrameHost {
	public static final byte TYPE_0 = 0;
	public static final byte TYPE_1 = 1;
	public static final byte TYPE_2 = 2;
	public static final byte TYPE_3 = 3;
	public static final byte TYPE_4 = 4;
	public static final byte TYPE_5 = 5;
	public abstract byte getType();
	//事件回调
	public abstract void addFrameViewListener( Invoker listener );
	public abstract void onShow();
	public abstract void onHide();
	public abstract void onClose();
	public abstract void onPreShow(WebViewWrapper wvt);
	public abstract void removeFrameViewListener(Invoker listener);
	public abstract void onDestroy();
}
