/*
 * A LinearLayout that fills itself from an ItemProvider instead of a list adapter. rebuildChildren
 * clears all children, asks the provider for one view per position, attaches a click handler that
 * reports that position to the OnItemClickListener, and adds the view. setProvider must be called
 * before rebuildChildren.
 */
package com.talrorel.student.common.widget.listLinearLayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ListLinearLayout<T> extends LinearLayout {

	private ItemProvider provider;
	private OnItemClickListener onItemClickListener;

	public ListLinearLayout(Context context) {
		super(context);
	}

	public ListLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public ListLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public ItemProvider getProvider() {
		return provider;
	}

	public void setProvider(ItemProvider provider) {
		this.provider = provider;
	}

	public void rebuildChildren() {
		this.removeAllViews();

		for (int i = 0; i < this.provider.getCount(); i++) {
			// removeAllViews has already run, and index i is always one past the last added child,
			// so this is always null and the provider never gets a view to reuse.
			View oldView = getChildAt(i);
			final int position = i;
			final View itemView = this.provider.getView(i, oldView, this);
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after rebuilding still
					// receives clicks.
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(ListLinearLayout.this, v, position);
					}
				}
			});

			// The cast needs LinearLayout params or none; a view carrying another params type
			// throws here.
			LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
			if (lp == null) {
				lp = generateDefaultLayoutParams();
			}
			// This adds without requesting layout itself; the earlier removeAllViews does request
			// one.
			this.addViewInLayout(itemView, i, lp, true);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View container, View itemView, int position);
	}

}
