/*
 * Stand-in for com.hb.views.PinnedSectionListView: a ListView that draws the row of the current
 * section (a row whose view type the PinnedSectionListAdapter calls pinned) at its top while the
 * section's rows scroll under it; the next section's row pushes it up.
 */
package com.hb.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Taps on the drawn pinned row go to the list row beneath it in this stub. The library catches
 * touches on its pinned view and performs an item click for that section.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedPosition = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    pinnedPosition = -1;
                }

                @Override
                public void onInvalidated() {
                    pinnedPosition = -1;
                }
            });
        }
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        ListAdapter sections = adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(sections instanceof PinnedSectionListAdapter) || position >= adapter.getCount()) {
            return false;
        }
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && ((PinnedSectionListAdapter) sections).isItemViewTypePinned(viewType);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        if (section < 0 || section == first && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        if (section != pinnedPosition) {
            pinnedView = getAdapter().getView(section, null, this);
            ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                    MeasureSpec.EXACTLY), params != null && params.height > 0
                    ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (isPinned(first + i)) {
                offset = Math.min(0, getChildAt(i).getTop() - pinnedView.getHeight() - getPaddingTop());
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        // The stub draws the pinned row with no shadow under it, while the library draws a shadow
        // below the pinned section by default.
        pinnedView.draw(canvas);
        canvas.restore();
    }
}
