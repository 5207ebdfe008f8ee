/*
 * Callbacks for repaint stages, bitmap changes and touch events.
 */
package com.belrozo.videobox.share;

import android.graphics.Canvas;

public interface IUpdateListener {

	void onRepaintPrepare();

	void onRepaint();

	void onBitmapChanged(Canvas canvas);

	void onTouchEvent();
}
