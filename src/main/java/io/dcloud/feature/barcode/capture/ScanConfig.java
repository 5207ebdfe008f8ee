/*
 * Holds scan geometry shared by the view classes. A lazily created singleton carries the preview,
 * display and framing rectangles, while static fields carry colours, corner and laser sizes, and
 * preview offsets. releaseInstance drops the singleton so the next getInstance starts over.
 */
package io.dcloud.feature.barcode.capture;

import android.graphics.Rect;

import io.dcloud.common.core.Marker;

public class ScanConfig
  implements Marker
{
  private static ScanConfig instance = null;
  

  public static final int PRIMARY_COLOR = -65536;
  

  public static final int RED_COLOR = -65536;
  

  public static int maskColor = 1610612736;
  public static int laserColor = RED_COLOR;
  public static int cornerColor = laserColor;
  public static int shadowColor = -1056964864;
  

  public static int cornerThickness = 8;
  public static int cornerLength = 40;
  public static int laserHeight = 8;
  public static int frameOffsetX = 0;
  public static int frameOffsetY = 0;
  

  public Rect displayFrame = null; 
  public Rect previewRect = new Rect();
  private Rect framingRect = null;
  
  private ScanConfig() {}
  

  public static ScanConfig getInstance()
  {
    if (instance == null) {
      instance = new ScanConfig();
    }
    return instance;
  }
  
  public static void releaseInstance() {
    instance = null;
  }
  
  public void setDisplayFrame(int l, int t, int w, int h)
  {
    displayFrame = new Rect(l, t, l + w, t + h);
  }
  

  // Square scan area centred in the preview, sized 60% of its width within 240..640
  public Rect getFramingRect()
  {
    // Computed once and cached, so later previewRect changes take effect only after
    // releaseInstance. Example: a 1080x1920 preview gives width 1072 and size 643, which is
    // clamped to 640; the rect is then (216, 636, 856, 1276).
    if (framingRect == null)
    {
      int width = previewRect.width() - cornerThickness;
      int height = previewRect.height() - cornerThickness;
      int size = width * 6 / 10;
      
      if (size < 240) {
        size = 240;
      } else if (size > 640) {
        size = 640;
      }
      
      // Side effect: overwrites the static cornerLength, here 640 * 10 / 100 = 64.
      cornerLength = size * 10 / 100;
      int leftOffset = (width - size) / 2;
      int topOffset = (height - size) / 2;
      framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
      

    }
    return framingRect;
  }
}
