/*
 * Lets the user type an answer and attach pictures to a mistake record, then passes everything on
 * to the preview screen. The map from the "map" extra is kept in paramMap, gains "answercontent"
 * and "answerphotos" on submit, and is forwarded with request code 4. When that screen returns
 * RESULT_OK, this one finishes with RESULT_OK as well. Each picked picture is first decoded at
 * reduced size into photoDrawables for display. An AsyncTask then fetches an upload token, and the
 * file itself is sent with the Qiniu UploadManager. photoUrls tracks the remote URLs that the
 * image views open in the pager when tapped.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.HashUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.ParamHolder;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back area, both add buttons and submit; the image views get
 * their own PhotoClickListener instances instead.
 */
public class MistakePageAddAnswerActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout backLayout;
	private EditText answerEdit;
	private ImageView answerImage1;
	private ImageView answerImage2;
	private ImageView answerImage3;
	private ImageView answerImage4;
	private ImageView answerImage5;
	private Button addButton1;
	private Button addButton2;

	private Button submitButton;

	/**
	 * Map carried in from the caller; submit changes it in place and sends it on, so every key the
	 * caller set travels to the preview next to the answer fields.
	 */
	private Map<String, Object> paramMap;

	/**
	 * Holds only the latest token task; each new pick replaces the reference while earlier tasks
	 * keep running.
	 */
	private AsyncTask<String, String, Map<String, Object>> uploadTask;
	private File croppedFile;

	private final int maxCount = 4;
	/**
	 * Remote URLs, filled only when a token request succeeds and taken out again when the upload
	 * fails. It can therefore hold fewer entries than photoDrawables, which grows as soon as a
	 * picture is picked.
	 */
	private List<String> photoUrls = new ArrayList<String>();
	/**
	 * Decoded previews in pick order; the size of this list alone decides which image views and
	 * which add button refreshImageViews shows.
	 */
	private List<Drawable> photoDrawables = new ArrayList<Drawable>();

	/**
	 * onActivityResult matches the literal 100, not this constant, so the two values must stay
	 * equal.
	 */
	private static final int pickRequestCode = 100;

	@Override
	public void initData() {
		// The extra is cast and used without a null check, so the starting intent must carry a
		// ParamHolder; the layout has to be set before initViews looks up its views.
		ParamHolder holder = (ParamHolder) getIntent().getSerializableExtra(
				"map");
		paramMap = holder.getParaMap();
		setContentView(R.layout.activity_mistakepage_add_answer);
	}

	@Override
	public void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		answerEdit = (EditText) findViewById(R.id.content);
		answerImage1 = (ImageView) findViewById(R.id.img_answer1);
		answerImage2 = (ImageView) findViewById(R.id.img_answer2);
		answerImage3 = (ImageView) findViewById(R.id.img_answer3);
		answerImage4 = (ImageView) findViewById(R.id.img_answer4);
		answerImage5 = (ImageView) findViewById(R.id.img_answer5);
		addButton1 = (Button) findViewById(R.id.img_add1);
		addButton2 = (Button) findViewById(R.id.img_add2);

		submitButton = (Button) findViewById(R.id.submit);

		// Creates an empty file in the external storage root when none exists; an IOException is
		// only printed, and croppedFile then points at a missing file.
		croppedFile = new File(Environment.getExternalStorageDirectory(),
				"xxjx-croped-image.jpg");

		if (!croppedFile.exists()) {
			try {
				croppedFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initListeners() {
		addButton1.setOnClickListener(this);
		addButton2.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// The keyboard is hidden only when a focused view with a window token exists, because
			// hideSoftInputFromWindow needs that token.
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			finish();
			break;

		// Both add buttons open the same picker; which one is visible depends on the picture
		// count.
		case R.id.img_add2:
		case R.id.img_add1:
			openPicturePicker();
			break;
		case R.id.submit:
			// Concatenating with "" turns the Editable into a String; empty text leaves any
			// earlier "answercontent" key in paramMap unchanged.
			String aContent = "" + answerEdit.getText();
			if (aContent.length() > 0) {
				paramMap.put("answercontent", "" + answerEdit.getText());
			}

			// Puts the photoUrls list object itself, and only once at least one token request has
			// succeeded; uploads still running at this point are not waited for.
			if (photoUrls.size() > 0) {
				paramMap.put("answerphotos", photoUrls);
			}
			Intent intent = new Intent(MistakePageAddAnswerActivity.this,
					MistakePageAddPreviewActivity.class);
			ParamHolder holder = new ParamHolder();
			holder.setParaMap(paramMap);
			intent.putExtra("map", holder);
			// Request code 4 is matched by case 4 in onActivityResult.
			startActivityForResult(intent, 4);
			break;
		}
	}

	private void openPicturePicker() {
		Intent intent = new Intent();
		intent.setClass(this, SelectPictureActivity.class);
		// The picker returns a single picture per trip, so each return adds at most one photo.
		intent.putExtra("intent_max_num", 1);
		intent.putExtra("title", getString(R.string.add_wrong_question));
		/** 打开选择图片界面 */
		startActivityForResult(intent, pickRequestCode);
	}

	/**
	 * Handles one picked image on two paths: the drawable is added and the views are refreshed at
	 * once, while its URL only arrives later from the token task.
	 */
	private void addPicture(Uri uri) {
		Bitmap photo = safeDecodeBitmap(uri);
		BitmapDrawable photoDrawable = new BitmapDrawable(photo);
		photoDrawables.add(photoDrawable);
		Log.d("dsize", "" + photoDrawables.size());
		refreshImageViews();
		// The upload reads the file at the path IoUtils.getFilePath gives for the uri, not the
		// decoded bitmap, so the full-size file is hashed and sent.
		uploadImage(new File(IoUtils.getFilePath(this, uri)));
	}

	/**
	 * Returns null when decoding throws, after logging the message and the uri.
	 */
	private Bitmap safeDecodeBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = decodeSampledBitmap(uri, 1000);
		} catch (Exception e) {

			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Reads the stream twice: the first pass decodes only the bounds, and the second decodes
	 * pixels with a sample size chosen from the longer side; null is returned when the bounds come
	 * back as -1.
	 */
	public Bitmap decodeSampledBitmap(Uri uri, int maxSize)
			throws FileNotFoundException, IOException {
		BitmapFactory.Options options;
		InputStream is = null;
		// first retrieve image size, without fully loading it
		is = getContentResolver().openInputStream(uri);
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(is, null, options);
		is.close();
		if (options.outWidth == -1 || options.outHeight == -1)
			return null;
		// Example: for a 3000x2000 image with maxSize 1000, originalSize is 3000, 3000/1000 is 3
		// in integer arithmetic, ratio is 3.0, calcSampleSize gives 2, and the bitmap decodes at
		// about 1500x1000; sides of 1000 or less give sample size 1.
		int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
				: options.outWidth;
		double ratio = (originalSize > maxSize) ? (originalSize / maxSize) : 1.0;

		options = new BitmapFactory.Options();
		options.inSampleSize = calcSampleSize(ratio);
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		is = getContentResolver().openInputStream(uri);
		Bitmap result = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return result;
	}

	/**
	 * Power of 2 over 1, mostly
	 */
	private static int calcSampleSize(double ratio) {
		// highestOneBit rounds the floored ratio down to a power of two (3 to 2, 5 to 4, 8 to 8);
		// a ratio below 1 floors to 0, so the guard returns 1.
		int result = Integer.highestOneBit((int) Math.floor(ratio));
		if (result == 0)
			return 1;
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick or an unsaved preview leaves all state
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Literal 100 is pickRequestCode; the returned "intent_picture_path" must be non-blank
			// and must exist on disk before anything is added.
			case 100:
				if (data != null) {
					String path = data.getStringExtra("intent_picture_path");
					if (!StringUtils.isBlank(path)) {
						File file = new File(path);
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							addPicture(uri);
						}
					}
				}
				break;
			// The preview saved the record, so success is passed on to this screen's caller.
			case 4:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	/**
	 * Shows one image view per drawable, in order. addButton1 is visible for fewer than three
	 * pictures, addButton2 for three or four, and neither for five. Counts above five fall to
	 * default and change nothing.
	 */
	private void refreshImageViews() {
		if (photoDrawables != null && photoDrawables.size() != 0) {
			String[] urls = new String[photoUrls.size()];
			for (int i = 0; i < photoUrls.size(); i++) {
				urls[i] = photoUrls.get(i);
			}
			switch (photoDrawables.size()) {
			case 0:
				addButton1.setVisibility(View.VISIBLE);
				addButton2.setVisibility(View.GONE);
				answerImage1.setVisibility(View.GONE);
				answerImage2.setVisibility(View.GONE);
				answerImage3.setVisibility(View.GONE);
				answerImage4.setVisibility(View.GONE);
				answerImage5.setVisibility(View.GONE);
				break;
			case 1:
				addButton1.setVisibility(View.VISIBLE);
				addButton2.setVisibility(View.GONE);
				answerImage1.setVisibility(View.VISIBLE);
				answerImage2.setVisibility(View.GONE);
				answerImage3.setVisibility(View.GONE);
				answerImage4.setVisibility(View.GONE);
				answerImage5.setVisibility(View.GONE);
				answerImage1.setBackgroundDrawable(photoDrawables.get(0));
				break;
			case 2:
				addButton1.setVisibility(View.VISIBLE);
				addButton2.setVisibility(View.GONE);
				answerImage1.setVisibility(View.VISIBLE);
				answerImage2.setVisibility(View.VISIBLE);
				answerImage3.setVisibility(View.GONE);
				answerImage4.setVisibility(View.GONE);
				answerImage5.setVisibility(View.GONE);
				answerImage1.setBackgroundDrawable(photoDrawables.get(0));
				answerImage2.setBackgroundDrawable(photoDrawables.get(1));
				break;
			case 3:
				addButton1.setVisibility(View.GONE);
				addButton2.setVisibility(View.VISIBLE);
				answerImage1.setVisibility(View.VISIBLE);
				answerImage2.setVisibility(View.VISIBLE);
				answerImage3.setVisibility(View.VISIBLE);
				answerImage4.setVisibility(View.GONE);
				answerImage5.setVisibility(View.GONE);
				answerImage1.setBackgroundDrawable(photoDrawables.get(0));
				answerImage2.setBackgroundDrawable(photoDrawables.get(1));
				answerImage3.setBackgroundDrawable(photoDrawables.get(2));
				break;
			case 4:
				addButton1.setVisibility(View.GONE);
				addButton2.setVisibility(View.VISIBLE);
				answerImage1.setVisibility(View.VISIBLE);
				answerImage2.setVisibility(View.VISIBLE);
				answerImage3.setVisibility(View.VISIBLE);
				answerImage4.setVisibility(View.VISIBLE);
				answerImage5.setVisibility(View.GONE);
				answerImage1.setBackgroundDrawable(photoDrawables.get(0));
				answerImage2.setBackgroundDrawable(photoDrawables.get(1));
				answerImage3.setBackgroundDrawable(photoDrawables.get(2));
				answerImage4.setBackgroundDrawable(photoDrawables.get(3));
				break;
			case 5:
				addButton1.setVisibility(View.GONE);
				addButton2.setVisibility(View.GONE);
				answerImage1.setVisibility(View.VISIBLE);
				answerImage2.setVisibility(View.VISIBLE);
				answerImage3.setVisibility(View.VISIBLE);
				answerImage4.setVisibility(View.VISIBLE);
				answerImage5.setVisibility(View.VISIBLE);
				answerImage1.setBackgroundDrawable(photoDrawables.get(0));
				answerImage2.setBackgroundDrawable(photoDrawables.get(1));
				answerImage3.setBackgroundDrawable(photoDrawables.get(2));
				answerImage4.setBackgroundDrawable(photoDrawables.get(3));
				answerImage5.setBackgroundDrawable(photoDrawables.get(4));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Two-step upload: the background thread posts the file's md5, size and type to the token
	 * endpoint, then the main thread starts the Qiniu put with the returned token and key.
	 */
	private void uploadImage(final File file) {
		uploadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestUploadToken(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				handleResponse(result);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			protected Map<String, Object> requestUploadToken(String... params) {
				Map<String, Object> result;
				Map<String, Object> paramMap = new HashMap<String, Object>();
				// Hashing runs in doInBackground, so reading the whole file stays off the main
				// thread.
				paramMap.put("md5", HashUtil.fileMd5(file));
				paramMap.put("filesize", file.length());
				paramMap.put("filetype", "jpg");
				try {
					result = JsonUtil.request(ApiConfig.baseUrl + ApiConfig.qiniuUploadTokenPath,
							0, paramMap, null);
				} catch (RequestException e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleResponse(Map<String, Object> result) {
				super.onPostExecute(result);

				// Compares as strings, so a numeric 0 and the text "0" both count as success.
				if ("0".equals("" + result.get("errorCode"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> uploadResult = (Map<String, Object>) result
							.get("results");
					// The "results" map supplies urlDownload, uploadToken and SaveKey;
					// concatenating with "" turns a missing token or key into the text "null".
					String remoteUrl = (String) uploadResult.get("urlDownload");
					uploadToQiniu(file, "" + uploadResult.get("uploadToken"),
							""+uploadResult.get("SaveKey"), remoteUrl);
					// The URL is added right after the upload is started; the completion callback
					// removes it again if the upload fails. URLs are appended in response order,
					// which may differ from pick order when uploads overlap.
					photoUrls.add(remoteUrl);
					// Rebinds the viewer listeners now that photoUrls has grown.
					refreshClickListeners();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		uploadTask.execute("");
	}

	/**
	 * Each call gives every listener a fresh array copy of photoUrls, so a later add or remove
	 * takes effect only after this runs again.
	 */
	private void refreshClickListeners() {
		if(photoUrls==null ||photoUrls.size() == 0){
			return;
		}
		
		String[] photoUrls2 = new String[photoUrls.size()];
		for(int i=0;i<photoUrls.size();i++){
			photoUrls2[i] = photoUrls.get(i);
		}
		
		// View i opens the pager at URL index i; since photoUrls can be shorter than
		// photoDrawables, a view and a URL are paired by position only.
		switch(photoUrls.size()){
		case 0:
			answerImage1.setOnClickListener(null);
			answerImage2.setOnClickListener(null);
			answerImage3.setOnClickListener(null);
			answerImage4.setOnClickListener(null);
			answerImage5.setOnClickListener(null);
			break;
		case 1:
			answerImage1.setOnClickListener(new PhotoClickListener(photoUrls2,0));
			answerImage2.setOnClickListener(null);
			answerImage3.setOnClickListener(null);
			answerImage4.setOnClickListener(null);
			answerImage5.setOnClickListener(null);
			break;
		case 2:
			answerImage1.setOnClickListener(new PhotoClickListener(photoUrls2,0));
			answerImage2.setOnClickListener(new PhotoClickListener(photoUrls2,1));
			answerImage3.setOnClickListener(null);
			answerImage4.setOnClickListener(null);
			answerImage5.setOnClickListener(null);
			break;
		case 3:
			answerImage1.setOnClickListener(new PhotoClickListener(photoUrls2,0));
			answerImage2.setOnClickListener(new PhotoClickListener(photoUrls2,1));
			answerImage3.setOnClickListener(new PhotoClickListener(photoUrls2,2));
			answerImage4.setOnClickListener(null);
			answerImage5.setOnClickListener(null);
			break;
		case 4:
			answerImage1.setOnClickListener(new PhotoClickListener(photoUrls2,0));
			answerImage2.setOnClickListener(new PhotoClickListener(photoUrls2,1));
			answerImage3.setOnClickListener(new PhotoClickListener(photoUrls2,2));
			answerImage4.setOnClickListener(new PhotoClickListener(photoUrls2,3));
			answerImage5.setOnClickListener(null);
			break;
		case 5:
			answerImage1.setOnClickListener(new PhotoClickListener(photoUrls2,0));
			answerImage2.setOnClickListener(new PhotoClickListener(photoUrls2,1));
			answerImage3.setOnClickListener(new PhotoClickListener(photoUrls2,2));
			answerImage4.setOnClickListener(new PhotoClickListener(photoUrls2,3));
			answerImage5.setOnClickListener(new PhotoClickListener(photoUrls2,4));
			break;
		default:
			break;
		}
	}

	/**
	 * Sends files in 256 KB chunks once they pass 512 KB, with a 10 second connect and 60 second
	 * response timeout; no recorder is set, so upload progress is not persisted.
	 */
	private void uploadToQiniu(File file,String uploadToken,String key,final String remoteUrl) {
		Configuration.Builder builder = new Configuration.Builder();
		Configuration config = builder.chunkSize(256 * 1024)
				.putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60)
				.recorder(null)
				.recorder(null, null).build();
		UploadManager uploadManager = new UploadManager(config);

		// The trailing null uses default upload options; the callback acts only on failure,
		// because the URL was already recorded when the upload started.
		uploadManager.put(file.getPath(), key, uploadToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject response) {
						// On failure, the first entry equal to remoteUrl is removed, the listeners
						// are rebound and the error text is shown, or an empty toast when info is
						// null.
						if (info == null || !info.isOK()) {
							photoUrls.remove(remoteUrl);
							refreshClickListeners();
							showToast("" + (info != null ? info.error : ""));
						}
					}
				}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Opens ImagePagerActivity on the remote URL array, starting at the tapped index.
	 */
	class PhotoClickListener implements OnClickListener{
		String[] imageUrls;
		int startIndex;
		public PhotoClickListener(String[] imageUrls,int startIndex){
			this.imageUrls = imageUrls;
			this.startIndex = startIndex;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MistakePageAddAnswerActivity.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", imageUrls);
			intent.putExtra("image_index", startIndex);
			startActivity(intent);
		}
		
	}
}
