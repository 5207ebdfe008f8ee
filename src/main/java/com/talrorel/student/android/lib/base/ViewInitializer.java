/*
 * Declares two steps for subclasses: setting up a given view, and loading data given an int
 * fromThread.
 */
package com.talrorel.student.android.lib.base;

import android.view.View;

public abstract class ViewInitializer {

	public abstract void initializeView(View view);
	
	public abstract void initializeData(int fromThread);
}
