/*
 * Shows the image uri from the intent in a zoomable TouchImageView and returns a uri as RESULT_OK
 * when the confirm button is tapped. Local uris are returned as they are. An http(s) image is
 * instead read from Universal Image Loader's disk cache, watermarked with the "watermark.png"
 * asset, and saved as JPEG into the application's image directory by an AsyncTask. It is then
 * added to the album, and the saved file's uri is returned. Without a uri, nothing is loaded and
 * no confirm button is added.
 */
package com.talrorel.student.common.pickimage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.talrorel.student.R;
import com.talrorel.student.common.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.StudentApplication;
import com.talrorel.student.common.widget.TouchImageView;
import com.litesuits.common.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.IOException;

public class PreviewPictureActivity extends BaseActivity implements View.OnClickListener {
	private DisplayImageOptions displayOptions;
    private TouchImageView imageView;

    private Uri imageUri;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_picture);
		setTitle(R.string.preview_picture);
		showLeftBack();
        imageView = (TouchImageView) findViewById(R.id.iv_pic);
        imageUri = getIntent().getData();
        if (imageUri != null) {
            // Placeholders cover loading, empty and failed loads, and EXIF orientation is applied.
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
            displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.ic_picture_loading) // resource or drawable
            .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) // resource or drawable
            .showImageOnFail(R.mipmap.ic_picture_loadfailed) // resource or drawable
            .considerExifParams(true)
            .displayer(new SimpleBitmapDisplayer())
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

            ImageLoader.getInstance().displayImage(imageUri.toString(), imageView, displayOptions);
            // The confirm button is added only inside this branch, that is, only when there is a
            // uri to return.
            showRightButton(R.string.confirm, 0, this);
        }
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.rl_right:
            // The scheme test is a case-sensitive prefix match; anything else, including content
            // and file uris, takes the local branch.
            if (imageUri.toString().startsWith("http://") || imageUri.toString().startsWith("https://")) {
                // 网络图片: 从磁盘缓存取出, 加水印后保存到本地
                new AsyncTask<Void, Void, Uri>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showProgress();
                    }

                    @Override
                    protected Uri doInBackground(Void... params) {
                        // A file is found only if the image was cached on disk under its uri
                        // string; otherwise the result is null and the failure message is shown.
                        File src = ImageLoader.getInstance().getDiskCache().get(imageUri.toString());
                        if (src == null) {
                            return null;
                        }
                        // The output takes the cache file's name, so confirming the same cached
                        // image again writes to the same path.
                        File outputFile = new File(CommonUtils.getImageDir() + File.separator + src.getName());
                        if (src != null && outputFile != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(src.getPath());
                            try {
                                // The watermarked bitmap is saved at quality 100. A false return
                                // or an IOException while opening the asset leads to a null
                                // result.
                                if (BitmapUtil.saveBitmap(BitmapUtil.createWatermarkBitmap(bitmap, BitmapFactory.decodeStream(StudentApplication.getInstance().getApplicationContext().getAssets().open("watermark.png"))), outputFile, Bitmap.CompressFormat.JPEG, 100)) {
                                    return Uri.fromFile(outputFile);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Uri result) {
                        super.onPostExecute(result);
                        hideProgress();
                        if (result != null) {
                            // The album is updated before the result is set, so the saved file is
                            // registered whether or not the caller uses it.
                            CommonUtils.updateAlbum(result);
                            showMessage(R.string.save_image_success);
                            Intent intent = new Intent();
                            intent.setData(result);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showMessage(R.string.save_image_failure);
                        }
                    }
                }.execute();
            } else {
                // A non-http uri is passed back unchanged, with no watermark and no copy.
                Intent intent = new Intent();
                intent.setData(imageUri);
                setResult(RESULT_OK, intent);
                finish();
            }
            break;
        default:break;
		}
	}
}
