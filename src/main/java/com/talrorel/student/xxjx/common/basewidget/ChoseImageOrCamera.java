/*
 * Builds and immediately shows a system alert dialog for picking a photo, with a camera option on
 * the positive button and an album option on the neutral button.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择相册或拍照按钮
 */
public class ChoseImageOrCamera {

    private void choseImageOrCamera(Context context) {
        // The context must be able to host a dialog window; show() both creates and displays it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择照片");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.setNeutralButton("相册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }
}
