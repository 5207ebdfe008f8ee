/*
 * Contract for a container that attaches frame views with layout params, adds or removes frame
 * items, and can be refreshed.
 */
package io.dcloud.common.core;

import android.view.ViewGroup;

import io.dcloud.common.adapter.ui.FrameItem;

public interface FrameContainer {
	void attachView(FrameItem view, ViewGroup.LayoutParams layoutParams);

	void addFrameItem(FrameItem frame);

	void removeFrameItem(FrameItem frame);

	void refresh();
}
