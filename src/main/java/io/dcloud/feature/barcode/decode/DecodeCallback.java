/*
 * Lets decoding code reach the scanning view without depending on it: viewfinder and handler
 * access, paused state, redraw requests and delivery of decoded results.
 */
package io.dcloud.feature.barcode.decode;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

import io.dcloud.feature.barcode.capture.ViewfinderView;

public abstract interface DecodeCallback
{
  public abstract ViewfinderView getViewfinder();
  
  public abstract Handler getHandler();
  
  public abstract boolean isPaused();
  
  public abstract void refreshViewfinder();
  
  public abstract void handleDecode(Result result, Bitmap barcode);
}
