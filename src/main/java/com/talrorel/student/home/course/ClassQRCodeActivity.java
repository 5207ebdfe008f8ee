/*
 * Shows a class's QR code and lets the user save or share a bitmap of the code card. On each
 * resume a background task writes the QR code for the intent's url to a file keyed by class id.
 * The image loader then shows that file, and only once it has loaded are the save and share
 * buttons given this activity as their click listener. Save and share both capture the
 * qrCodeContent layout into a second file keyed by the same class id, and reuse that file when it
 * already exists. Sharing hands the file to ShareHelper's dialog, whose Qzone callback publishes
 * through the Tencent SDK; results come back through shareListener and onActivityResult.
 */
package com.talrorel.student.home.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.Constants;
import com.talrorel.student.common.ShareHelper;
import com.talrorel.student.common.image.QrCodeUtils;
import com.talrorel.student.common.bean.ShareConfig;
import com.talrorel.student.common.click.ClickThrottle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;

public class ClassQRCodeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Read from the "id" extra, and -1 when that extra is absent; it keys both the QR image path
     * and the captured card path.
     */
    private int classId;
    /**
     * Text encoded into the QR code, taken from the "url" extra.
     */
    private String qrCodeUrl;
    private String placeholderText;
    /**
     * Taken from the "name" extra; it is shown under the code and sent as the Qzone summary.
     */
    private String className;
    /**
     * Created once in onCreate with the app id from Constants; publishing is skipped while it is
     * null.
     */
    private Tencent tencentInstance;
    /**
     * Layout that is captured as the card bitmap for both save and share.
     */
    private RelativeLayout qrCodeContent;
    private ImageView qrCodeImage;
    private TextView classNameView;
    private Button saveButton;
    private Button shareButton;

    /**
     * Shared by publishToQzone and by onActivityResult, so the SDK reports to the same callbacks
     * whichever path returns. Each branch hides the progress started in doPublishToQzone before
     * showing a message.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            hideProgress();
            showMessage(R.string.share_success);
        }

        @Override
        public void onError(UiError err) {
            hideProgress();
            // The SDK's error text is appended directly after the localized failure string.
            showMessage(getString(R.string.share_failed) + err.errorMessage);
        }

        @Override
        public void onCancel() {
            hideProgress();
            showMessage(R.string.share_canceled);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_qrcode);

        tencentInstance = Tencent.createInstance(Constants.QQ_APP_ID, this);

        // Extras are read before initViews because initViews writes className into its TextView.
        Intent intent = getIntent();
        classId = intent.getIntExtra("id", -1);
        qrCodeUrl = intent.getStringExtra("url");
        className = intent.getStringExtra("name");

        setTitle(getResources().getString(R.string.class_qr_code));
        showLeftBack();
        initViews();
    }

    private void initViews() {
        qrCodeContent = (RelativeLayout) findViewById(R.id.rl_qrcode_content);

        qrCodeImage = (ImageView) findViewById(R.id.iv_qrcode);

        classNameView = (TextView) findViewById(R.id.tv_class_name);
        classNameView.setText(className);

        saveButton = (Button) findViewById(R.id.btn_save);
        shareButton = (Button) findViewById(R.id.btn_share);

        // buttons stay inactive until the QR code image has loaded
        saveButton.setOnClickListener(null);
        shareButton.setOnClickListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        TCAgent.onPageEnd(this, getResources().getString(R.string.student_main_qr_code));
    }

    @Override
    protected void onResume() {
        super.onResume();

        TCAgent.onPageStart(this, getResources().getString(R.string.student_main_qr_code));

        // Runs on every resume, so returning to the screen regenerates the QR file and reloads it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showProgress();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Path of the raw QR image, which is separate from the card path used by save and
                // share.
                final String imagePath = QrCodeUtils.getShareImagePath(
                        classId,
                        ShareConfig.EventType.QRCODE);

                // Encodes qrCodeUrl into a 400 by 400 image written to imagePath; when this
                // returns false nothing is displayed and the buttons stay without listeners.
                boolean success = QrCodeUtils.generateQrCode(
                        qrCodeUrl,
                        400, 400,
                        null,
                        imagePath);

                if (success) {
                    // The view is touched only on the UI thread, so the display call is posted
                    // there. The task then returns and onPostExecute hides the progress, possibly
                    // before the image has finished loading.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().displayImage(
                                    Uri.fromFile(new File(imagePath)).toString(),
                                    qrCodeImage,
                                    new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view,
                                                FailReason failReason) {
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view,
                                                Bitmap bitmap) {
                                            // Setting the listeners here means save and share can
                                            // only run once the QR image is visible inside
                                            // qrCodeContent, which is the layout they capture.
                                            saveButton.setOnClickListener(ClassQRCodeActivity.this);
                                            shareButton.setOnClickListener(ClassQRCodeActivity.this);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });
                        }
                    });
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Hides the progress from onPreExecute once generation ends, whether it succeeded
                // or not.
                hideProgress();
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:
                // The event is logged before the throttle check, so throttled repeat taps are
                // still counted.
                TCAgent.onEvent(this, getResources().getString(R.string.student_qr_code_share));

                // Only a tap that ClickThrottle does not flag as a fast repeat starts the share
                // task.
                if (!ClickThrottle.isFastClick()) {
                    shareToQzone();
                }

                break;
            case R.id.btn_save:
                TCAgent.onEvent(this, getResources().getString(R.string.student_qr_code_save));

                if (!ClickThrottle.isFastClick()) {
                    saveQrCode(qrCodeContent);
                }

                break;
        }
    }

    /**
     * Builds or reuses the card image in the background and, when that succeeds, opens the share
     * dialog on the UI thread.
     */
    private void shareToQzone() {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showProgress();
            }

            @Override
            protected File doInBackground(Void... params) {
                // Uses the same card path as saveQrCode, so a card saved earlier is shared without
                // a new capture, and the other way round.
                final String finalImagePath = QrCodeUtils.getShareImageCntPath(
                        classId,
                        ShareConfig.EventType.QRCODE);

                File imageFile = new File(finalImagePath);
                // Only a missing file triggers a capture; an existing file is returned as it is.
                if (!imageFile.exists()) {
                    // Captures qrCodeContent at 280 by 337 dp, converted to pixels.
                    Bitmap shareContent = QrCodeUtils.captureDrawingCache(qrCodeContent,
                            CommonUtils.dpToPx(ClassQRCodeActivity.this, 280),
                            CommonUtils.dpToPx(ClassQRCodeActivity.this, 337));

                    if (shareContent != null) {
                        boolean success = CommonUtils.saveBitmap(shareContent, finalImagePath);
                        // A failed capture or save yields null, and onPostExecute then only hides
                        // the progress.
                        if (success) {
                            imageFile = new File(finalImagePath);
                        } else {
                            imageFile = null;
                        }
                    } else {
                        imageFile = null;
                    }
                }

                return imageFile;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);

                hideProgress();
                if (file != null) {
                    // ShareHelper calls this back with the file to publish; it starts a progress
                    // indicator that shareListener later hides.
                    ShareHelper.QzonePublisher publisher = new ShareHelper.QzonePublisher() {

                        @Override
                        public void doPublishToQzone(File shareImage) {
                            showProgress();

                            final Bundle params = new Bundle();
                            // Qzone publish parameters: the request type, the class name as
                            // summary, and a one-element list holding the image's absolute path.
                            params.putInt("req_type", 3);
                            params.putString("summary", className);

                            ArrayList<String> files = new ArrayList<>();
                            files.add(shareImage.getAbsolutePath());
                            params.putStringArrayList("imageUrl", files);

                            // publishToQzone is posted to the SDK's main-thread handler rather
                            // than called directly.
                            ThreadManager.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (tencentInstance != null) {
                                        tencentInstance.publishToQzone(
                                                ClassQRCodeActivity.this,
                                                params,
                                                shareListener);
                                    }
                                }
                            });
                        }
                    };

                    // ShareHelper decides when, and whether, doPublishToQzone is invoked for this
                    // file.
                    ShareHelper.showFileShareDialog(ClassQRCodeActivity.this, file, publisher);
                }
            }
        }.execute();
    }

    @Override
    public boolean onLongClick(View v) {
        // Opens the scanner through QrCodeUtils; returning false leaves the long press unconsumed.
        QrCodeUtils.scanAnything(this);

        return false;
    }

    /**
     * Writes the card image for the class only if it does not exist yet; afterwards no message is
     * shown, and only the progress is hidden.
     */
    private void saveQrCode(final RelativeLayout v) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                showProgress();
            }

            @Override
            protected Void doInBackground(Void... params) {
                final String finalImagePath = QrCodeUtils.getShareImageCntPath(
                        classId,
                        ShareConfig.EventType.QRCODE);

                File shareContentFile = new File(finalImagePath);
                if (!shareContentFile.exists()) {
                    Bitmap shareContent = QrCodeUtils.captureDrawingCache(v,
                            CommonUtils.dpToPx(ClassQRCodeActivity.this, 280),
                            CommonUtils.dpToPx(ClassQRCodeActivity.this, 337));

                    if (shareContent != null) {
                        CommonUtils.saveBitmap(shareContent, finalImagePath);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                hideProgress();
            }
        }.execute();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
                                             Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Qzone share result goes to the Tencent SDK, everything else to Umeng
        if (requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        } else {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows a titled message dialog whose confirm button has no listener, so tapping it only
     * closes the dialog.
     */
    private void showConfirmDialog(int titleId, CharSequence content) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        mBuilder.setTitle(titleId);
        mBuilder.setMessage(content);
        mBuilder.setPositiveButton(R.string.confirm, null);

        mBuilder.show();
    }
}
