/*
 * Declares two ways to hand an empty-state view to the implementing widget.
 */
package com.talrorel.student.handmark.pulltorefresh;

import android.view.View;

@SuppressWarnings("javadoc")
public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);
}
