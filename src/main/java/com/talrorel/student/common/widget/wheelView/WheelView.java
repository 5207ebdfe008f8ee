package com.talrorel.student.common.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item sits in the middle between two lines, with
 * visibleItems rows in all. Dragging up or down by a row's height moves the current item by one;
 * every change of the current item is told to the changing listeners.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;
	private float lastY;
	private float dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		// Each row is twice the text size tall; onMeasure uses this for the height.
		itemHeight = (int) (paint.getTextSize() * 2);
	}

	/**
	 * A new adapter (or null for none) starts again at its first item.
	 */
	public void setViewAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Listeners hear about the reset only when the old index was not 0 already.
		int old = currentItem;
		currentItem = 0;
		if (old != currentItem) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Kept within the adapter's items; nothing happens without items.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// With 10 items, 12 becomes 9 and -3 becomes 0; listeners hear only real changes.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int middle = getHeight() / 2;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, middle - itemHeight / 2, getWidth(), middle - itemHeight / 2, paint);
		canvas.drawLine(0, middle + itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// Draws visibleItems/2 rows each side, so 4 gives 5 rows; a null item from the adapter
		// leaves its row blank.
		for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
			String text = adapter.getItem(currentItem + i);
			if (text != null) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				// Subtracting half of ascent plus descent centres the text on the row's middle.
				canvas.drawText(text, getWidth() / 2, middle + i * itemHeight - (paint.ascent() + paint.descent()) / 2, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			// dragging up brings the later items to the middle
			while (Math.abs(dragged) >= itemHeight) {
				// Several steps can happen in one move; at either end the item stays but the
				// distance is still used up.
				setCurrentItem(currentItem + (dragged > 0 ? 1 : -1));
				dragged -= dragged > 0 ? itemHeight : -itemHeight;
			}
			break;
		default:
			// Up and cancel drop any leftover distance under one row.
			dragged = 0;
			break;
		}
		return true;
	}
}
