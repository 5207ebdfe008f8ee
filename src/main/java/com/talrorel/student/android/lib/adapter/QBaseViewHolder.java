/*
 * Subclasses look up the subviews of a row view and fill them for a list position.
 */
package com.talrorel.student.android.lib.adapter;

import android.view.View;

public abstract class QBaseViewHolder {
    public abstract void initializeView(View convertView);

    public abstract void initializeData(int position);
}
