/*
 * Passes each candidate point reported during decoding into the viewfinder's set of possible
 * result points.
 */
package io.dcloud.feature.barcode.capture;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ResultPointForwarder
  implements ResultPointCallback
{
  private final ViewfinderView viewfinder;
  
  public ResultPointForwarder(ViewfinderView viewfinder)
  {
    this.viewfinder = viewfinder;
  }
  
  public void foundPossibleResultPoint(ResultPoint point)
  {
    viewfinder.addPossibleResultPoint(point);
  }
}
