/*
 * An inclusive index range given by start and count, with end = start + count - 1. Start 3 with
 * count 4 covers 3 through 6, and count 0 contains nothing.
 */
package com.talrorel.student.common.widget.wheelView;

public class IndexRange {
	private int start;
	private int count;

	public IndexRange() {
		this(0, 0);
	}

	public IndexRange(int start, int count) {
		this.start = start;
		this.count = count;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return getStart() + getCount() - 1;
	}

	public int getCount() {
		return count;
	}

	public boolean containsIndex(int index) {
		return index >= getStart() && index <= getEnd();
	}
}
