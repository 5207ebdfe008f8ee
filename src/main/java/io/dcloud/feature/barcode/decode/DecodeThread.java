/*
 * Runs a Looper thread whose DecodeHandler decodes using hints built in the constructor. Other
 * threads start it and call waitForHandler, which blocks on a latch until run has created the
 * handler, so messages are not sent before it exists.
 */
package io.dcloud.feature.barcode.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

final class DecodeThread
  extends Thread
{
  private final DecodeCallback callback;
  private Handler handler;
  private final CountDownLatch handlerInitLatch;
  private final Hashtable<DecodeHintType, Object> hints;
  
  DecodeThread(DecodeCallback callback, Vector<BarcodeFormat> decodeFormats, String characterSet, ResultPointCallback reslutPointCallback)
  {
    this.callback = callback;
    handlerInitLatch = new CountDownLatch(1);
    
    hints = new Hashtable(3);
    


    // Without explicit formats, decode every supported kind
    if ((decodeFormats == null) || (decodeFormats.isEmpty())) {
      decodeFormats = new Vector();
      decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
      decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
      decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
    }
    hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
    
    if (characterSet != null) {
      hints.put(DecodeHintType.CHARACTER_SET, characterSet);
    }
    hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, reslutPointCallback);
    // TRY_HARDER is a presence flag, so any non-null object serves as its value; Hashtable rejects
    // null values.
    hints.put(DecodeHintType.TRY_HARDER, new Object());
  }
  
  Handler waitForHandler() { try {
      // If the wait is interrupted, the interrupt is swallowed and the returned handler may still
      // be null.
      handlerInitLatch.await();
    }
    catch (InterruptedException ignored) {}
    
    return handler;
  }
  

  public void run()
  {
    Looper.prepare();
    // The handler is built after Looper.prepare so it binds to this thread's looper. The latch is
    // released before loop because loop does not return until the looper quits.
    handler = new DecodeHandler(callback, hints);
    handlerInitLatch.countDown();
    Looper.loop();
  }
}
