/*
 * Stand-in for com.capricorn.ArcMenu: a "+" control in the middle; a tap on it spreads the added
 * items on a circle around it (or folds them away again), a tap on an item folds them and calls
 * the item's listener.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap on the "+" control in the middle shows all added items at once on an 80 dp circle, the
 * first straight above it, or hides them again; the library's ArcMenu instead animates its items
 * out along an arc.
 */
public class ArcMenu extends FrameLayout {

    private final List<View> items = new ArrayList<View>();
    private boolean expanded;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
        TextView control = new TextView(context);
        control.setText("+");
        control.setTextSize(28);
        control.setGravity(Gravity.CENTER);
        control.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(control, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void addItem(View item, final OnClickListener listener) {
        item.setVisibility(GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        items.add(item);
        addView(item, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        float radius = 80 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            double angle = 2 * Math.PI * i / items.size() - Math.PI / 2;
            View item = items.get(i);
            item.setTranslationX((float) (radius * Math.cos(angle)));
            item.setTranslationY((float) (radius * Math.sin(angle)));
            item.setVisibility(expanded ? VISIBLE : GONE);
        }
    }
}
