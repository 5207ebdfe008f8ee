/*
 * An abstract source of item count, item objects and item views that ListLinearLayout builds its
 * children from.
 */
package com.talrorel.student.common.widget.listLinearLayout;

import android.view.View;
import android.view.ViewGroup;

public abstract class ItemProvider<T> {
	public abstract int getCount();
	public abstract View getView(int position, View convertView, ViewGroup container);
	public abstract Object getItem(int position);
}
