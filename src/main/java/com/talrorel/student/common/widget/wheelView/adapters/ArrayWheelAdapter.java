/*
 * Wraps an array for a wheel and holds the array reference itself, not a copy.
 */
package com.talrorel.student.common.widget.wheelView.adapters;

import android.content.Context;

import com.talrorel.student.common.widget.wheelView.WheelAdapter;

/**
 * Wheel adapter over an array: each item is shown as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null, and the wheel then draws no text in that row.
		return index >= 0 && index < items.length ? items[index].toString() : null;
	}

	@Override
	public int getMaxLength() {
		// Returns the length of the longest item text, or 0 for an empty array.
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
