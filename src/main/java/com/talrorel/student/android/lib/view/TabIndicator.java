/*
 * Builds one equally wide TextView per TabInfo and keeps clicks apart from selection: a click only
 * notifies the listener, and setCurrentTab marks exactly the child at that position as selected.
 */
package com.talrorel.student.android.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrorel.student.android.lib.model.TabInfo;

import java.util.ArrayList;

/**
 * Row of tabs (label over icon); a click is handed to the OnTabClickListener, setCurrentTab only
 * marks the tab as selected.
 */
public class TabIndicator extends LinearLayout {

    public interface OnTabClickListener {
        void onTabClick(int clickPosition);
    }

    private OnTabClickListener onTabClickListener;

    public TabIndicator(Context context) {
        super(context);
    }

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void initializeData(ArrayList<TabInfo> tabs) {
        // Old tabs are dropped, so a second call rebuilds the row and clears any selection.
        removeAllViews();
        setOrientation(HORIZONTAL);
        for (int i = 0; i < tabs.size(); i++) {
            // A final copy, so each click listener reports its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabs.get(i).getLabel());
            // The icon goes in the top slot, above the text; an icon id of 0 shows none.
            tab.setCompoundDrawablesWithIntrinsicBounds(0, tabs.get(i).getIconRes(), 0, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so the listener may be set before or after the tabs are
                    // built.
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }
            });
            // Width 0 with weight 1 splits the row evenly: four tabs take a quarter each.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setCurrentTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the range deselects every tab.
            getChildAt(i).setSelected(i == position);
        }
    }
}
