/*
 * Builds and shows a full-width notice dialog anchored to the top of the screen, with a title,
 * note, image and two buttons. createDialog inflates the layout first, and fillAndShow then finds
 * that layout's views by ID. fillAndShow sets the texts and image, attaches one shared click
 * listener to both buttons and, given a positive timeout, closes the dialog on its own.
 */
package io.dcloud.common.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import io.dcloud.ResourceIds;

public class DialogUtils {
	public static Dialog createDialog(Context context, int x, int y) {
		final Dialog toastWindow = new Dialog(context, ResourceIds.STYLE_DIALOG);
		toastWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
		toastWindow.setContentView(ResourceIds.LAYOUT_DIALOG);
		toastWindow.setCanceledOnTouchOutside(false);

		Window dialogWindow = toastWindow.getWindow();
		dialogWindow.setWindowAnimations(ResourceIds.STYLE_DIALOG_ANIMATION);

		// With TOP gravity, y is an offset down from the top edge. The width fills the screen, for
		// example 1080 on a display 1080 pixels wide.
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.x = x;
		params.y = y;
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		params.width = metrics.widthPixels;
		params.gravity = Gravity.TOP;
		dialogWindow.setAttributes(params);
		return toastWindow;
	}

	public static void fillAndShow(final Dialog dialog, final View.OnClickListener listener, final Bitmap bitmap,
								   String title, String note, String okDesc, String cancelDesc, int timeout) {
		((TextView) dialog.findViewById(ResourceIds.ID_TITLE)).setText(title);
		((TextView) dialog.findViewById(ResourceIds.ID_NOTE)).setText(note);
		((ImageView) dialog.findViewById(ResourceIds.ID_IMAGE)).setImageBitmap(bitmap);
		TextView btnOK = (TextView) dialog.findViewById(ResourceIds.ID_OK);
		btnOK.setOnClickListener(listener);
		btnOK.setText(okDesc);
		TextView btnCancel = (TextView) dialog.findViewById(ResourceIds.ID_CANCEL);
		btnCancel.setText(cancelDesc);
		btnCancel.setOnClickListener(listener);

		dialog.show();

		if (timeout > 0) {
			final Timer timer = new Timer();
			// Fires once, after timeout milliseconds. The isShowing check skips a dialog that has
			// already closed, for example through a button.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}, timeout);
			// Any close, whether by a button or the timer, cancels the timer and recycles the
			// bitmap, so callers must not reuse that bitmap afterwards.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					timer.cancel();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			});
		}
	}
}
