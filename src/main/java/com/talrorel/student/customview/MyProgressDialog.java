/*
 * A progress dialog that, once built, stays open when the user touches outside its window.
 */
package com.talrorel.student.customview;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog extends ProgressDialog {
	public MyProgressDialog(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		this.setCanceledOnTouchOutside(false);
	}
}
