/*
 * Holds a Bitmap that can be read, replaced and recycled.
 */
package io.dcloud.common.core;

import android.graphics.Bitmap;

public interface BitmapHolder {
	public void recycle();

	public Bitmap getBitmap();

	public void setBitmap(Bitmap bitmap);

}
