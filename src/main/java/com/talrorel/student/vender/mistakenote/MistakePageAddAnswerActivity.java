/*
 * Collects an answer for a mistake entry, as text plus up to four pictures, and hands it to
 * MistakePageAddPreviewActivity inside the paraMap that arrived with the launching intent. Each
 * picture comes from the camera or the gallery and goes through the system crop. It is then
 * decoded at reduced size into drawables for display, while a background task fetches an upload
 * token whose download URL is added to images and whose file is sent with the Qiniu UploadManager.
 * pendingUrls links each save key to its URL so a failed upload can withdraw it. Request codes 1
 * and 2 lead to crop code 3, and code 4 returns from the preview and closes this screen with
 * RESULT_OK.
 */
package com.talrorel.student.vender.mistakenote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.FileUtils;
import com.talrorel.student.vender.common.ImageUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.common.ParameterResult;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.crop.CropImage;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MistakePageAddAnswerActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout btnBack;// 返回键
	private EditText etContent;
	private ImageView imgAnswer1;
	private ImageView imgAnswer2;
	private ImageView imgAnswer3;
	private ImageView imgAnswer4;
	private Button btnAddImg1;
	private Button btnAddImg2;
	private Button btnSubmit;

	// 入参
	private Map<String, Object> paraMap;

	/**
	 * Request code for the preview screen; when that screen returns RESULT_OK, onActivityResult
	 * finishes this activity with RESULT_OK so the result passes back to its own caller.
	 */
	private final int ADDRESULT = 4;
	/**
	 * Fixed crop target in the external storage root; cropImage writes its output here, and crop
	 * results without a data URI are read back from it.
	 */
	private File file;// 临时文件
	private AsyncTask<String, String, Map<String, Object>> task;
	/**
	 * Download URLs of pictures whose token request succeeded, in the order the tokens arrived;
	 * submit puts this list under "answerphotos" and the picture viewers receive it.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * One drawable per cropped picture, added before any network call, so its size can differ from
	 * that of images; updateAnswerPicture uses its size to pick which slots show.
	 */
	private List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Maps save key to download URL for uploads in flight; an entry is added just before
	 * uploadImage and removed in its completion handler whatever the outcome.
	 */
	private Map<String, String> pendingUrls = new HashMap<String, String>();

	@Override
	public void setContentView() {
		// paraMap comes from the caller's ParameterResult under "map"; onClick adds to it later,
		// so it must be set before any click.
		ParameterResult parameterresult = (ParameterResult) getIntent().getSerializableExtra("map");
		paraMap = parameterresult.getParaMap();

		setContentView(R.layout.activity_mistakepage_add_answer);
	}

	@Override
	public void initializeView() {

		btnBack = (RelativeLayout) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

		etContent = (EditText) findViewById(R.id.content);
		imgAnswer1 = (ImageView) findViewById(R.id.img_answer1);
		imgAnswer2 = (ImageView) findViewById(R.id.img_answer2);
		imgAnswer3 = (ImageView) findViewById(R.id.img_answer3);
		imgAnswer4 = (ImageView) findViewById(R.id.img_answer4);
		btnAddImg1 = (Button) findViewById(R.id.img_add1);
		btnAddImg2 = (Button) findViewById(R.id.img_add2);
		btnSubmit = (Button) findViewById(R.id.submit);

		// Created up front so the crop activity has an existing file to write into; if
		// createNewFile throws, the error is only printed and the path is still used.
		file = new File(Environment.getExternalStorageDirectory(), "xxjx-croped-image.jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initializeData() {
		// These listeners attach to views looked up in initializeView, so that method has to run
		// first.
		btnAddImg1.setOnClickListener(this);
		btnAddImg2.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.submit:
			// Appending "" turns the Editable into a String; empty text leaves any earlier
			// "answercontent" value in paraMap untouched.
			if ((etContent.getText() + "").length() > 0) {
				paraMap.put("answercontent", etContent.getText() + "");
			}
			if (images.size() > 0) {
				paraMap.put("answerphotos", images);
			}
			Intent intent = new Intent(MistakePageAddAnswerActivity.this, MistakePageAddPreviewActivity.class);
			ParameterResult parameterresult = new ParameterResult();
			parameterresult.setParaMap(paraMap);
			intent.putExtra("map", parameterresult);
			startActivityForResult(intent, ADDRESULT);

			break;
		case R.id.img_add1:
			// Both add buttons open the same chooser; the slot a picture lands in depends only on
			// how many drawables already exist.
			takePicture();
			break;
		case R.id.img_add2:
			takePicture();
			break;
		default:
			break;
		}
	}

	private void takePicture() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传图片");
		String[] items = { "拍照", "相册" };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case 0:
					// Dialog item 0: the camera writes its photo to answerpicture.jpg in the
					// external storage root, the same path onActivityResult reads for request code
					// 1.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 把文件地址转换成Uri格式
					Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/answerpicture.jpg"));
					// 设置系统相机拍摄照片完成后图片文件的存放地址
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 1);
					break;
				case 1:
					// Dialog item 1: a gallery pick whose content URI arrives in the returned
					// intent's data under request code 2.
					Intent getImage = new Intent(Intent.ACTION_PICK, null);
					getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(getImage, 2);
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * Runs after a successful crop: the decoded picture is shown at once, then the URI is resolved
	 * to a file path and a token is requested for that file.
	 */
	private void setPicToViewWithUriForAnswer(Uri uri) {
		Bitmap bitmap = getBitmapFromUri(uri);
		Drawable drawable = new BitmapDrawable(bitmap);
		drawables.add(drawable);
		Log.d("dsize", drawables.size() + "");
		updateAnswerPicture();
		// 下载七牛TOKEN
		File file = new File(FileUtils.getRealFilePath(MistakePageAddAnswerActivity.this, uri));
		getQiniuToken(file);

	}

	/**
	 * 调用系统的裁剪功能
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri, int flag) {
		// With return-data false and EXTRA_OUTPUT set to the file field, the cropped image is
		// written there rather than returned as a bitmap extra; flag becomes the request code,
		// which is 3 in each call here.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("crop", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, flag);
	}

	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap image = null;
		try {
			// Any exception from opening or decoding is logged, and the caller receives null
			// instead.
			image = getThumbnail(uri, 1000);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return image;
	}

	public Bitmap getThumbnail(Uri uriImaged, int widthLimit) throws FileNotFoundException, IOException {
		Bitmap bitmap = null;

		InputStream input = getContentResolver().openInputStream(uriImaged);
		// 取得图片的宽和高
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
		// no bitmap; that uses up the stream, so it is closed and the URI opened again for the
		// real decode.
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		// 先获取原大小

		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

		input.close();

		// A dimension of -1 means the bounds pass could not read the image.
		if ((onlyBoundsOptions.outWidth == -1) || onlyBoundsOptions.outHeight == -1) {
			return null;
		}

		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;

		// originalSize / widthLimit divides ints before widening to double; for a 3000 x 2000
		// image and limit 1000, originalSize is 3000 and ratio 3.0, while a longest side of 1000
		// or less gives 1.0.
		double ratio = (originalSize > widthLimit) ? (originalSize / widthLimit) : 1.0;

		// 再进行采样压缩
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

		// Continuing that example, a ratio of 3.0 becomes an inSampleSize of 2, so the decoded
		// bitmap is 1500 x 1000.
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);

		bitmapOptions.inDither = true;

		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

		input = getContentResolver().openInputStream(uriImaged);

		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

		input.close();

		return bitmap;
	}

	private static int getPowerOfTwoForSampleRatio(double ratio) {
		// highestOneBit rounds the floored ratio down to a power of two: 5.0 gives 4, 8.0 gives 8,
		// 1.0 gives 1; only a ratio below 1 gives 0, which the check below turns into 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));

		if (k == 0)
			return 1;

		else
			return k;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results of any request code are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				File temp = new File(Environment.getExternalStorageDirectory() + "/answerpicture.jpg");
				cropImage(Uri.fromFile(temp), 3);
				break;
			case 2:
				// The gallery result carries the picked image's content URI, which goes straight
				// to the crop.
				if (data != null)
					cropImage(data.getData(), 3);
				break;
			case 3: // 取得裁剪后的图片
				if (data != null && data.getData() != null) {
					setPicToViewWithUriForAnswer(data.getData());
				} else {
					// When the crop returns no data or no data URI, the temporary file created in
					// initializeView is used instead.
					setPicToViewWithUriForAnswer(Uri.fromFile(file));
				}
				break;
			// The preview finished with RESULT_OK, so this screen passes that result on and
			// closes.
			case ADDRESULT:
				setResult(RESULT_OK);
				this.finish();
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(MistakePageAddAnswerActivity.this, CropImage.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, 3);
	}

	/**
	 * 提取裁剪之后的图片数据，并显示到答案图片
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Uri uri = extras.getParcelable("data");

			// 压缩
			Bitmap bitmap = ImageUtils.lessenUriImage(uri.getPath());

			Drawable drawable = new BitmapDrawable(bitmap);
			drawables.add(drawable);
			updateAnswerPicture();
			// 下载七牛TOKEN
			File file = new File(FileUtils.getRealFilePath(MistakePageAddAnswerActivity.this, uri));
			getQiniuToken(file);

		}
	}

	/**
	 * Shows one image slot per drawable, filled in order: counts 1 and 2 keep the first add
	 * button, 3 swaps to the second, and 4 hides both so no further picture can be added; a count
	 * above 4 falls into default and changes nothing.
	 */
	private void updateAnswerPicture() {

		if (drawables == null || drawables.size() == 0) {
			return;
		}
		String[] images1 = new String[images.size()];
		for (int i = 0,j=images.size();i < j;i++) {
			images1[i] = images.get(i);
		}
		switch (drawables.size()) {
		case 0:
			btnAddImg1.setVisibility(View.VISIBLE);
			btnAddImg2.setVisibility(View.GONE);
			imgAnswer1.setVisibility(View.GONE);
			imgAnswer2.setVisibility(View.GONE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);

			break;
		case 1:
			btnAddImg1.setVisibility(View.VISIBLE);
			btnAddImg2.setVisibility(View.GONE);
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.GONE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			
			break;
		case 2:
			btnAddImg1.setVisibility(View.VISIBLE);
			btnAddImg2.setVisibility(View.GONE);
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			
			break;
		case 3:
			btnAddImg1.setVisibility(View.GONE);
			btnAddImg2.setVisibility(View.VISIBLE);
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			
			break;
		case 4:
			btnAddImg1.setVisibility(View.GONE);
			btnAddImg2.setVisibility(View.GONE);
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			imgAnswer4.setBackgroundDrawable(drawables.get(3));
			
			break;
			
		default:
			break;
		}

	}

	/**
	 * The token request runs in doInBackground off the main thread, and the reply is handled in
	 * onPostExecute on the main thread, where views and lists are touched.
	 */
	private void getQiniuToken(final File file) {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				Map<String, Object> resultMap = new HashMap<String, Object>();

				// The request sends the file's MD5, its length in bytes and a fixed type of jpg.
				String md5 = EncryptUtils.getFileMD5(file);
				map.put("md5", md5);
				map.put("filesize", file.length());
				map.put("filetype", "jpg");
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU, 0, map, null);
				} catch (JsonTransformException e) {
					// A JsonTransformException becomes an error map, so onPostExecute gets a map
					// in either case.
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				// Appending "" makes a missing errorCode read as "null", which counts as a failure
				// whose errorStr is shown.
				if ("0".equals(result.get("errorCode") + "")) {
					Map<String, Object> resultmap = (Map<String, Object>) result.get("results");
					String answerpictureURL = (String) resultmap.get("urlDownload");
					// The key is stored before the upload starts so the completion handler can
					// find the URL to withdraw.
					pendingUrls.put(resultmap.get("SaveKey") + "", answerpictureURL);
					uploadImage(file, resultmap.get("uploadToken") + "", resultmap.get("SaveKey") + "");
					// The URL is recorded without waiting for the upload; only a failure reported
					// to the completion handler takes it out again.
					images.add(answerpictureURL);
					updateAnswerImages();

				} else {
					showToast(result.get("errorStr") + "");
				}
			}
		};
		task.execute("");
	}
	
	private void updateAnswerImages(){

		if (images == null || images.size() == 0) {
			return;
		}
		// Snapshot of the current URLs; each listener keeps this array, so listeners are rebuilt
		// whenever images changes to keep indexes in step.
		String[] images1 = new String[images.size()];
		for (int i = 0,j=images.size();i < j;i++) {
			images1[i] = images.get(i);
		}
		// Slot i gets a listener opening the viewer at index i for each URL present, and later
		// slots get none.
		switch (images.size()) {
		case 0:

			imgAnswer4.setOnClickListener(null);
			imgAnswer3.setOnClickListener(null);
			imgAnswer2.setOnClickListener(null);
			imgAnswer1.setOnClickListener(null);
			break;
		case 1:

			imgAnswer4.setOnClickListener(null);
			imgAnswer3.setOnClickListener(null);
			imgAnswer2.setOnClickListener(null);
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(images1,0));
			break;
		case 2:
			imgAnswer4.setOnClickListener(null);
			imgAnswer3.setOnClickListener(null);
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(images1,1));
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(images1,0));
			break;
		case 3:
			imgAnswer4.setOnClickListener(null);
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(images1,2));
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(images1,1));
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(images1,0));
			break;
		case 4:
			imgAnswer4.setOnClickListener(new ImagesOnclickListener(images1,3));
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(images1,2));
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(images1,1));
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(images1,0));
			break;

		default:
			break;
		}

	}
	

	private void uploadImage(File file, String token, String key) {
		// Files over the 512 KB threshold go up in 256 KB chunks, so a 1,200 KB file is sent as
		// five chunks; smaller files go up in one request.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时（秒）
				.responseTimeout(60) // 服务器响应超时（秒）
				.recorder(null) // recorder分片上传时，已上传片记录器
				// keyGen分片上传时，生成标识符
				.recorder(null, null).build();
		UploadManager uploadManager = new UploadManager(config);
		// On failure the completion handler takes the image's download URL out of images again.
		uploadManager.put(file.getPath(), key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// The pending entry is dropped on success too, so pendingUrls holds only uploads
				// still running.
				String url = pendingUrls.remove(key);
				// A null ResponseInfo is treated the same as a failed response.
				if (info == null || !info.isOK()) {
					images.remove(url);
					updateAnswerImages();
					showToast("图片上传失败");
				}
			}
		}, null);
	}

	/**
	 * Opens ImagePagerActivity on the URL array fixed at construction, starting at position, so
	 * the viewer can page through all answer pictures.
	 */
	class ImagesOnclickListener implements View.OnClickListener {

		String[] images;
		int position;

		public ImagesOnclickListener(String[] images, int position) {
			this.images = images;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(MistakePageAddAnswerActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", images);
			intent.putExtra("image_index", position);

			startActivity(intent);
		}

	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are each reported to TCAgent, in step with the activity lifecycle.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}


}
