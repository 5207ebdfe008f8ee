package com.talrorel.student.common.widget.wheelView;

/**
 * Notified with the index of the item the user clicked on the wheel.
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view whose state has changed
	 * @param itemIndex the index of clicked item
	 */
	void onClicked(WheelView wheel, int itemIndex);
}
