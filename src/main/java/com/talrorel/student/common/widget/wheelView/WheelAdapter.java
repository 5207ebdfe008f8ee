/*
 * Supplies a wheel's item count, item text by index, and a maximum length.
 */
package com.talrorel.student.common.widget.wheelView;

public interface WheelAdapter {
	int getItemsCount();
	String getItem(int index);
	int getMaxLength();
}
