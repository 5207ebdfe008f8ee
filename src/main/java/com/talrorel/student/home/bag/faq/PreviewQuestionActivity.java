/*
 * Shows a single question picture, taken from a file path (type 0) or a URL (types 1 and 2). Type
 * 2 also shows a delete button that closes the screen with RESULT_OK. A save/cancel popup layout
 * is inflated and wired to an inner listener. Its save action copies the cached picture on a
 * worker thread and then reports the outcome to the main thread through a Handler, which dismisses
 * the progress dialog and shows a toast.
 */
package com.talrorel.student.home.bag.faq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.widget.ProgressDialogFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PreviewQuestionActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private String question;
    private int type;
    private DisplayImageOptions imageOptions;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView titleView;
    private RelativeLayout btnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_question);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        question = getIntent().getStringExtra("question");
        type = getIntent().getIntExtra("type", 0);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbarTitle);
        titleView.setText("问题详情");
        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        btnLeft.setOnClickListener(this);
        imageOptions = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                showImageForEmptyUri(R.mipmap.ic_picture_loadfailed).
                showImageOnLoading(R.mipmap.ic_picture_loading).
                showImageOnFail(R.mipmap.ic_picture_loadfailed).
                build();
        imageView = (ImageView) findViewById(R.id.iv_image_touch);
        switch (type) {
            case 0:
                // Only type 0 prefixes a file URI. Types 1 and 2 pass the string to ImageLoader as
                // it is, which is also the key saveImage looks up in the disk cache.
                ImageLoader.getInstance().displayImage("file:///" + question, imageView, imageOptions);
                break;
            case 1:
                ImageLoader.getInstance().displayImage(question, imageView, imageOptions);
                break;
            case 2:
                ImageLoader.getInstance().displayImage(question, imageView, imageOptions);
                // The right-hand toolbar button only appears for type 2, and it is labelled with
                // the delete string.
                findViewById(R.id.relativeLayoutRight).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.textRight)).setText(R.string.delete);
                findViewById(R.id.relativeLayoutRight).setOnClickListener(this);
                break;
        }
        popupView = LayoutInflater.from(this).inflate(R.layout.pop_window_save_pic, null);
        SavePicClickListener listener = new SavePicClickListener();
        popupView.findViewById(R.id.tv_save).setOnClickListener(listener);
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.relativeLayoutRight:
                Intent intent = new Intent();
                // The result carries no extras, so the caller learns only that the button was
                // pressed.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void dismissPopup() {
        // The null and isShowing checks make dismissing harmless when no popup is on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private class SavePicClickListener implements View.OnClickListener {

        /**
         * Set by saveImage before the worker thread starts, so it is never null when the handler
         * runs after a save.
         */
        ProgressDialogFragment progressDialog;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_save:
                    saveImage();
                    dismissPopup();
                    break;
                case R.id.tv_cancel:
                    dismissPopup();
                    break;
                default:
                    dismissPopup();
                    break;
            }
        }


        /**
         * Handler() binds to the looper of the thread that creates the listener, here the UI
         * thread in initViews, so the dialog and toasts are touched on that thread. A what of 1
         * means saved and 0 means failed.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is dismissed before either toast, whatever the result.
                progressDialog.dismiss();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(StudentApplication.getInstance(), getString(R.string.save_image_failure), Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        Toast.makeText(StudentApplication.getInstance(), getString(R.string.save_image_done), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        private void saveImage() {
            progressDialog = (ProgressDialogFragment) ProgressDialogFragment.instantiate(PreviewQuestionActivity.this, ProgressDialogFragment.class.getName(), null);
            progressDialog.show(PreviewQuestionActivity.this);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The disk cache lookup and the file copy run off the UI thread. A picture
                    // that is not cached counts as a failure, the same as a failed copy.
                    if (ImageLoader.getInstance().getDiskCache().get(question) != null) {
                        if (CommonUtils.copyFileTo(ImageLoader.getInstance().getDiskCache().get(question), CommonUtils.getSaveDirectory())) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }

    }
}
