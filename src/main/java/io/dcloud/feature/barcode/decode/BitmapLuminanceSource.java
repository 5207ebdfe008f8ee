/*
 * Adapts an Android bitmap to ZXing's LuminanceSource by copying its pixels once into a byte
 * array, one byte per pixel in row-major order. getMatrix returns that array itself, and getRow
 * copies one row of it.
 */
package io.dcloud.feature.barcode.decode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public class BitmapLuminanceSource
  extends LuminanceSource
{
  private byte[] luminances;
  
  protected BitmapLuminanceSource(Bitmap bitmap)
  {
    super(bitmap.getWidth(), bitmap.getHeight());
    
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    

    luminances = new byte[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
    

    // Keeps only the low byte (blue channel) of each ARGB pixel
    for (int i = 0; i < pixels.length; i++) {
      luminances[i] = ((byte)pixels[i]);
    }
  }
  
  public byte[] getMatrix()
  {
    return luminances;
  }
  
  public byte[] getRow(int y, byte[] row)
  {
    // Row y starts at y * width; the caller must pass a row array of at least width bytes.
    System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
    return row;
  }
}
