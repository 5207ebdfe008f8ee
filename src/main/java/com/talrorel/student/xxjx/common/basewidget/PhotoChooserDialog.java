/*
 * Builds and shows an AlertDialog titled for choosing a photo, with a camera option as the
 * positive button and an album option as the neutral button. The builder is created from the given
 * Context and shown directly, not through a DialogFragment.
 */
package com.talrorel.student.xxjx.common.basewidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * @description 选择照片窗口
 */
public class PhotoChooserDialog {


    /**
     * 显示选择照片窗口
     * @param context 本页面
     */
    private void showPhotoDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("选择照片");
        builder.setPositiveButton("相机", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNeutralButton( "相册",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }
}
