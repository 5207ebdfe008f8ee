/*
 * Gives dialogs and other callers one shared action: cancelling a dialog, clicking one of its
 * buttons and running it as a Runnable all go through run.
 */
package io.dcloud.feature.barcode.decode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener
  implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, Runnable
{
  private final Activity activity;
  
  public FinishListener(Activity activity)
  {
    this.activity = activity;
  }
  
  public void onCancel(DialogInterface dialogInterface)
  {
    run();
  }
  
  public void onClick(DialogInterface dialogInterface, int i)
  {
    run();
  }
  
  public void run() {}
}
