/*
 * Shows one study note fetched by the "id" extra and lets the user edit its title, content and up
 * to five photos, switch its plan flag, or mark a linked plan complete. initData reads the extras
 * and sets the layout, initViews binds and arranges the views, and initListeners starts the detail
 * request whose result fills the fields and photo slots. Photo edits go through a delete/replace
 * dialog: a replacement picked in SelectPictureActivity is uploaded by first asking the API for an
 * upload token and then putting the file with UploadManager. photoOperation and photoIndex carry
 * the chosen action from the dialog through the picker result to the upload callback. Leaving edit
 * mode posts the whole note and, on success, re-runs the detail request.
 */
package com.talrorel.student.home.bag.studynote;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.common.widget.dialog.ConfirmDialogFragment;
import com.talrorel.student.home.bag.studyplan.StudyPlanStudyNoteActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.HashUtil;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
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
 * 笔记详情
 */
public class StudyPageDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backLayout;

	private TextView titleView;

	private Button editButton;

	private EditText nameEdit;

	private EditText contentEdit;

	private ImageView photoView1;

	private ImageView photoView2;

	private ImageView photoView3;

	private ImageView photoView4;

	private ImageView photoView5;

	private Button addPhotoButton1;

	private Button addPhotoButton2;

	private ToggleButton planToggle;

	private Button completeButton;

	private TextView subjectView;

	private TextView timeView;

	private ProgressDialog progressDialog;

	private RelativeLayout planLayout; // 整个制定计划的布局

	private final int maxCount = 16;
	// mode

	private final int typeNormal = 1;

	private final int typeEditing = 2;

	// status

	private final int statusNo = 1;

	private final int statusYes = 2;

	private final int statusPending = 3;

	// request

	private AsyncTask<String, String, Map<String, Object>> requestTask;

	AsyncTask<String, Integer, Map<String, Object>> loadTask;

	// upload

	private AsyncTask<String, String, Map<String, Object>> uploadTask;

	// operation for photo

	private int photoOperation = -1;

	/**
	 * Slot the pending photo action targets: the current photo count for an add, the tapped slot
	 * for a replace, and -1 when delete is chosen after an add press. photoOperation above holds
	 * the action: 1 add, 2 replace, 3 delete.
	 */
	private int photoIndex = -1;

	// mode

	private boolean editing = false;

	/**
	 * The edit button is the only place that sets this, and nothing clears it, so every exit from
	 * edit mode after the first accepted press sends a save.
	 */
	private boolean modified = false;

	// list of photos

	private List<String> photoUrls = new ArrayList<String>();

	private List<String> pendingUrls = new ArrayList<String>();

	/**
	 * Download URL returned with the upload token. It is stored before the file is put, and
	 * updatePhotoList reads it only after the put succeeds.
	 */
	private String downloadUrl = "";

	/**
	 * Local image last picked. It is shown in its slot once the upload succeeds, so the slot can
	 * display before any network fetch.
	 */
	private Uri pendingUri = null;

	private List<Drawable> photoDrawables = new ArrayList<Drawable>();

	private List<Uri> photoUris = new ArrayList<Uri>();

	// get noteID from bundle

	private String noteId;

	/**
	 * Read from the "0x10000" extra. 65537 and 65538 pick a button layout in applyModeVisibility;
	 * any other value keeps the layout as inflated.
	 */
	private int pageMode = 0; // 判断模式跳转

	/**
	 * Sent as the "id" of completePlan. getStringExtra returns null when the "planID" extra is
	 * absent, which replaces this initial value.
	 */
	private String planId = "-1"; // 判断完成的标记

	/**
	 * Request code that onActivityResult matches to recognise the picture picker result.
	 */
	private static final int PICK_PHOTO_REQUEST = 100;

	@Override
	public void initData() {

		pageMode = getIntent().getIntExtra("0x10000", 0);

		planId = getIntent().getStringExtra("planID");

		noteId = getIntent().getStringExtra("id");

		// Without a note id the activity finishes before any layout is set, so no detail request
		// has an id to send.
		if (noteId == null) {
			finish();
		} else {

			setContentView(R.layout.activity_studypage_detail);
		}
	}

	/**
	 * Needs the layout from initData to be set already. The one ProgressDialog created here is
	 * shown and dismissed by every request task.
	 */
	private void bindViews() {

		progressDialog = new ProgressDialog(this);

		backLayout = (RelativeLayout) findViewById(R.id.back);

		titleView = (TextView) findViewById(R.id.title);

		editButton = (Button) findViewById(R.id.edit);

		nameEdit = (EditText) findViewById(R.id.name);

		photoView1 = (ImageView) findViewById(R.id.img_answer1);

		photoView2 = (ImageView) findViewById(R.id.img_answer2);

		photoView3 = (ImageView) findViewById(R.id.img_answer3);

		photoView4 = (ImageView) findViewById(R.id.img_answer4);

		photoView5 = (ImageView) findViewById(R.id.img_answer5);

		contentEdit = (EditText) findViewById(R.id.content);

		subjectView = (TextView) findViewById(R.id.subject);

		timeView = (TextView) findViewById(R.id.time);

		addPhotoButton1 = (Button) findViewById(R.id.btn_image_add_1);

		addPhotoButton2 = (Button) findViewById(R.id.btn_image_add_2);

		planToggle = (ToggleButton) findViewById(R.id.tb_plan);

		completeButton = (Button) findViewById(R.id.btn_complete);

		planLayout = (RelativeLayout) findViewById(R.id.plan_layout);

	}

	/**
	 * 65537 only reveals the edit button. 65538 hides the edit button and the plan layout and
	 * shows the complete button.
	 */
	private void applyModeVisibility() {
		if (pageMode == 65537) {

			editButton.setVisibility(View.VISIBLE);

		} else if (pageMode == 65538) {

			editButton.setVisibility(View.GONE);

			planLayout.setVisibility(View.GONE);

			completeButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void initViews() {

		// Binding has to come first because the next two calls use the bound view fields.
		bindViews();

		applyModeVisibility();

		bindClickListeners();

	}

	/**
	 * Only the add buttons, plan toggle and complete button are wired here; back and edit are
	 * wired in initListeners, and each photo slot gets its own listener when it is shown.
	 */
	private void bindClickListeners() {
		addPhotoButton1.setOnClickListener(this);
		addPhotoButton2.setOnClickListener(this);

		planToggle.setOnClickListener(this);
		completeButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, missing data, a blank "intent_picture_path" or a file that no longer
		// exists all end here without starting an upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_PHOTO_REQUEST: {
				if (data != null) {
					String path = data.getStringExtra("intent_picture_path");
					if (!StringUtils.isBlank(path)) {
						File file = new File(path);
						if (file.exists()) {
							handleImageUri(Uri.fromFile(file));
						}
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * photoOperation and photoIndex are left as the dialog set them, so the upload callback still
	 * knows whether this picture is an add or a replace.
	 */
	private void handleImageUri(Uri uri) {

		pendingUri = uri;

		uploadFile(new File(IoUtils.getFilePath(this, uri)));
	}

	private void showPhoto(Uri uri, int index) {

		// Runs first so the add buttons match photoUrls, which updatePhotoList has already
		// changed. An index outside 0 to 4 changes only the buttons.
		refreshAddButtons();

		switch (index) {
		case 0:
			photoView1.setVisibility(View.VISIBLE);
			photoView1.setImageURI(uri);
			// The listener carries no URL array. In edit mode openPhoto uses only the index.
			photoView1.setOnClickListener(new PhotoClickListener(null, index));
			break;
		case 1:
			photoView2.setVisibility(View.VISIBLE);
			photoView2.setImageURI(uri);
			photoView2.setOnClickListener(new PhotoClickListener(null, index));
			break;
		case 2:
			photoView3.setVisibility(View.VISIBLE);
			photoView3.setImageURI(uri);
			photoView3.setOnClickListener(new PhotoClickListener(null, index));
			break;
		case 3:
			photoView4.setVisibility(View.VISIBLE);
			photoView4.setImageURI(uri);
			photoView4.setOnClickListener(new PhotoClickListener(null, index));
			break;
		case 4:
			photoView5.setVisibility(View.VISIBLE);
			photoView5.setImageURI(uri);
			photoView5.setOnClickListener(new PhotoClickListener(null, index));
			break;
		}
	}

	/**
	 * Must run before showPhoto. For example, with 2 photos an add appends and makes the size 3,
	 * and the new picture then goes to slot 2. Any other operation value leaves the list as it is.
	 */
	private void updatePhotoList() {
		if (photoOperation == 1) {

			photoUrls.add(downloadUrl);

		} else if (photoOperation == 2) {

			photoUrls.set(photoIndex, downloadUrl);

		}
	}

	/**
	 * Decodes in two passes: first a bounds-only decode reads the size, then a second decode reads
	 * the pixels with a power-of-two sample size. Example: a 3000x2000 image with side 800 has a
	 * longer edge of 3000, and 3000 / 800 is int division giving 3, which calculateSampleSize
	 * turns into 2, so a 1500x1000 bitmap comes back.
	 */
	public Bitmap loadScaledBitmap(Uri uri, int side) throws FileNotFoundException, IOException {

		Bitmap result = null;
		InputStream stream = null;

		double scaleFactor = 1;
		stream = getContentResolver().openInputStream(uri);
		BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds the decoder only fills outWidth and outHeight and allocates no
		// pixels. That pass uses up the stream, so it is reopened for the real decode.
		boundsOptions.inJustDecodeBounds = true;
		boundsOptions.inDither = true;
		boundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(stream, null, boundsOptions);
		stream.close();

		// When the decoder cannot read the image both sizes stay -1, and null is returned.
		if ((boundsOptions.outWidth != -1) && (boundsOptions.outHeight != -1)) {
			int original;
			if (boundsOptions.outHeight > boundsOptions.outWidth) {
				original = boundsOptions.outHeight;
			} else {
				original = boundsOptions.outWidth;
			}

			if (original > side) {
				scaleFactor = original / side;
			}

			BitmapFactory.Options resampleOptions = new BitmapFactory.Options();
			resampleOptions.inSampleSize = calculateSampleSize(scaleFactor);
			resampleOptions.inDither = true;
			resampleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			stream = getContentResolver().openInputStream(uri);
			result = BitmapFactory.decodeStream(stream, null, resampleOptions);
			stream.close();
		}

		return result;
	}

	/**
	 * Rounds down to a power of two, the kind of inSampleSize the decoder applies. For example 5.0
	 * gives 4, and a factor below 1 floors to 0 and is raised to 1 (no scaling).
	 */
	private static int calculateSampleSize(double scaleFactor) {
		int sampleSize = Integer.highestOneBit((int) Math.floor(scaleFactor));
		if (sampleSize == 0) {
			sampleSize = 1;
		}
		return sampleSize;
	}

	/**
	 * Shows the first n slots for n drawables (0 to 5), with each drawable as the slot background.
	 * Any count above 5 matches no case, so only the add buttons change.
	 */
	private void refreshPhotos() {

		refreshAddButtons();

		switch (photoDrawables.size()) {
		case 0:
			photoView1.setVisibility(View.GONE);
			photoView2.setVisibility(View.GONE);
			photoView3.setVisibility(View.GONE);
			photoView4.setVisibility(View.GONE);
			photoView5.setVisibility(View.GONE);
			break;
		case 1:
			photoView1.setVisibility(View.VISIBLE);
			photoView2.setVisibility(View.GONE);
			photoView3.setVisibility(View.GONE);
			photoView4.setVisibility(View.GONE);
			photoView5.setVisibility(View.GONE);
			photoView1.setBackgroundDrawable(photoDrawables.get(0));
			break;
		case 2:
			photoView1.setVisibility(View.VISIBLE);
			photoView2.setVisibility(View.VISIBLE);
			photoView3.setVisibility(View.GONE);
			photoView4.setVisibility(View.GONE);
			photoView5.setVisibility(View.GONE);
			photoView1.setBackgroundDrawable(photoDrawables.get(0));
			photoView2.setBackgroundDrawable(photoDrawables.get(1));
			break;
		case 3:
			photoView1.setVisibility(View.VISIBLE);
			photoView2.setVisibility(View.VISIBLE);
			photoView3.setVisibility(View.VISIBLE);
			photoView4.setVisibility(View.GONE);
			photoView5.setVisibility(View.GONE);
			photoView1.setBackgroundDrawable(photoDrawables.get(0));
			photoView2.setBackgroundDrawable(photoDrawables.get(1));
			photoView3.setBackgroundDrawable(photoDrawables.get(2));
			break;
		case 4:
			photoView1.setVisibility(View.VISIBLE);
			photoView2.setVisibility(View.VISIBLE);
			photoView3.setVisibility(View.VISIBLE);
			photoView4.setVisibility(View.VISIBLE);
			photoView5.setVisibility(View.GONE);
			photoView1.setBackgroundDrawable(photoDrawables.get(0));
			photoView2.setBackgroundDrawable(photoDrawables.get(1));
			photoView3.setBackgroundDrawable(photoDrawables.get(2));
			photoView4.setBackgroundDrawable(photoDrawables.get(3));
			break;
		case 5:
			photoView1.setVisibility(View.VISIBLE);
			photoView2.setVisibility(View.VISIBLE);
			photoView3.setVisibility(View.VISIBLE);
			photoView4.setVisibility(View.VISIBLE);
			photoView5.setVisibility(View.VISIBLE);
			photoView1.setBackgroundDrawable(photoDrawables.get(0));
			photoView2.setBackgroundDrawable(photoDrawables.get(1));
			photoView3.setBackgroundDrawable(photoDrawables.get(2));
			photoView4.setBackgroundDrawable(photoDrawables.get(3));
			photoView5.setBackgroundDrawable(photoDrawables.get(4));
			break;
		}
	}

	/**
	 * Sends the file's MD5, its size and the type "jpg" to the upload-token endpoint. On errorCode
	 * "0" it keeps urlDownload in downloadUrl and hands the token and SaveKey to putToQiniu;
	 * otherwise it shows errorStr.
	 */
	private void uploadFile(final File file) {

		uploadTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestInBackground(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> map) {
				handleResult(map);
			}

			protected Map<String, Object> requestInBackground(String... params) {
				Map<String, Object> result = null;
				Map<String, Object> request = new HashMap<String, Object>();
				// Hashing runs inside doInBackground, so it stays off the UI thread.
				final String md5 = HashUtil.fileMd5(file);

				request.put("md5", md5);
				request.put("filesize", file.length());
				request.put("filetype", "jpg");

				try {
					result = JsonUtil.request(ApiConfig.baseUrl + ApiConfig.qiniuUploadTokenPath, 0, request, null);
				} catch (RequestException e) {
					// A failed request becomes an error map, so handleResult still gets a map to
					// test.
					result = MessageUtil.buildErrorMap(e.getMessage());
				}

				return result;
			}

			@SuppressWarnings("unchecked")
			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);

				Log.i("QiNiuresult=", result.toString());
				// The concatenation makes a numeric 0 and the string "0" both match. A null
				// errorCode becomes "null" and takes the error branch.
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> BackResult = (Map<String, Object>) result.get("results");

					Log.d("token", BackResult.get("uploadToken") + "");
					Log.d("key", BackResult.get("SaveKey") + "");
					String downloadURL = "";

					downloadURL = (String) BackResult.get("urlDownload");
					Log.d("url", downloadURL);

					StudyPageDetailActivity.this.downloadUrl = downloadURL;
					// 调用put方法上传
					putToQiniu(file, BackResult.get("uploadToken") + "", BackResult.get("SaveKey") + "");
				} else {
					showToast(result.get("errorStr") + "");
				}
			}
		};
		uploadTask.execute("");
	}

	private void putToQiniu(File file, String uploadToken, String key) {
		// Files above the 512 KB threshold go up in 256 KB pieces. No recorder is set.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时,每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时
				.responseTimeout(60) // 服务器响应超时
				.recorder(null) // recorder分片上传时，已上传片记录器
				.recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
				.build();
		UploadManager uploadManager = new UploadManager(config);
		uploadManager.put(file.getPath(), key, uploadToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject res) {
				// Only a successful put changes photoUrls. On failure the list and the slots stay
				// as they were, and downloadUrl is simply overwritten by the next upload.
				if (info != null && info.isOK()) {
					updatePhotoList();
					// 这里的photoUrls里面装的是网络图片的路径
					if (photoOperation == 1) {
						// After updatePhotoList an add is the last element, so size - 1 is its
						// slot.
						showPhoto(pendingUri, photoUrls.size() - 1);
					} else if (photoOperation == 2) {
						showPhoto(pendingUri, photoIndex);
					}
					// 上传下载后显示图片的方法
				} else {
					showToast("图片上传失败");
				}
			}
		}, null);
	}

	/**
	 * Besides wiring back and edit, this starts the detail request at once. saveNote calls it
	 * again after a successful save to refetch and redraw the note.
	 */
	@Override
	public void initListeners() {
		this.backLayout.setOnClickListener(this);
		this.editButton.setOnClickListener(this);

		requestTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestInBackground(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> map) {
				handleResult(map);
			}

			protected Map<String, Object> requestInBackground(String... params) {
				Map<String, Object> result = null;
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("id", noteId);
				try {
					result = JsonUtil.request(ApiConfig.studyPageDetailUrl, 1, request, null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				// Fills the title, content, grade name with subject, and creation time from
				// "results". studentClass is parsed from its string form before the grade lookup.
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> results = (Map<String, Object>) result.get("results");

					Map<String, Object> studyNoteIDLocal = (Map<String, Object>) results.get("studyNoteIDLocal");

					Map<String, Object> planIDLocal = (Map<String, Object>) results.get("planLocal");

					titleView.setText("笔记详情");

					nameEdit.setText(("" + (results.get("title") == null ? "" : results.get("title"))));
					contentEdit.setText(("" + (results.get("studyContent") == null ? "" : results.get("studyContent"))));
					subjectView.setText(CommonUtils.getGradeName(Integer.valueOf("" + studyNoteIDLocal.get("studentClass")).intValue())
							+ "," + studyNoteIDLocal.get("teacherSubject"));
					timeView.setText("" + results.get("createTime"));
					List<String> list = (List<String>) results.get("studyPhotosLocal");
					// The server list replaces photoUrls, so unsaved local photo changes are
					// dropped. A missing list becomes an empty one, so later size checks still
					// work.
					photoUrls = list != null ? list : new ArrayList<String>();

					showPhotos(photoUrls);
					if (planIDLocal != null) {
						// Only status 1 checks the toggle; any other value unchecks it. A missing
						// plan leaves the toggle unchanged.
						if (Integer.parseInt("" + planIDLocal.get("status")) == 1) {

							planToggle.setChecked(true);

						} else {

							planToggle.setChecked(false);

						}

					}
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		requestTask.execute("do");
	}

	/**
	 * Hides all five slots, then shows the first n. The switch has no breaks before case 1, so
	 * entering at n falls through to every lower slot: 3 photos show slots 3, 2 and 1. More than 5
	 * photos match no case and leave every slot hidden.
	 */
	protected void showPhotos(List<String> photos) {

		refreshAddButtons();

		photoView1.setVisibility(View.GONE);
		photoView2.setVisibility(View.GONE);
		photoView3.setVisibility(View.GONE);
		photoView4.setVisibility(View.GONE);
		photoView5.setVisibility(View.GONE);

		if (photos == null || photos.size() == 0) {
			return;
		}

		// Each slot's listener gets this same array and its own index, which openPhoto passes to
		// the image pager.
		String[] urls = new String[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			urls[i] = photos.get(i);
		}

		switch (photos.size()) {
		case 5:
			photoView5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photos.get(4), photoView5);
			photoView5.setOnClickListener(new PhotoClickListener(urls, 4));
		case 4:
			photoView4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photos.get(3), photoView4);
			photoView4.setOnClickListener(new PhotoClickListener(urls, 3));
		case 3:
			photoView3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photos.get(2), photoView3);
			photoView3.setOnClickListener(new PhotoClickListener(urls, 2));
		case 2:
			photoView2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photos.get(1), photoView2);
			photoView2.setOnClickListener(new PhotoClickListener(urls, 1));
		case 1:
			photoView1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(photos.get(0), photoView1);
			photoView1.setOnClickListener(new PhotoClickListener(urls, 0));
			break;
		}
	}

	/**
	 * Binds a slot to its position; openPhoto decides whether a tap opens the pager or the
	 * delete/replace dialog.
	 */
	class PhotoClickListener implements View.OnClickListener {
		String[] urls;
		int position;

		public PhotoClickListener(String[] urls, int position) {
			this.urls = urls;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			openPhoto(urls, position);
		}
	}

	/**
	 * 0 to 2 photos show the first add button, 3 or 4 show the second, and 5 or more show neither,
	 * so adding stops at five.
	 */
	private void updateAddButtons() {
		int count = photoUrls.size();
		if (count < 3) {

			addPhotoButton1.setVisibility(View.VISIBLE);
			addPhotoButton2.setVisibility(View.GONE);

		} else if (count < 5) {

			addPhotoButton1.setVisibility(View.GONE);
			addPhotoButton2.setVisibility(View.VISIBLE);

		} else {
			hideAddButtons();
		}
	}

	private void hideAddButtons() {
		addPhotoButton2.setVisibility(View.GONE);
		addPhotoButton1.setVisibility(View.GONE);
	}

	/**
	 * Add buttons appear only while editing, whatever the photo count.
	 */
	private void refreshAddButtons() {
		if (editing) {
			updateAddButtons();
		} else {
			hideAddButtons();
		}
	}

	/**
	 * Posts the note id with isplanit 1 or 0 to the update endpoint. Only a failure gets feedback,
	 * as a toast of errorStr.
	 */
	private void togglePlan(final int switchTag) {
		requestTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestInBackground(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> map) {
				handleResult(map);
			}

			protected Map<String, Object> requestInBackground(String... params) {
				Map<String, Object> result = null;
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("id", noteId);
				request.put("isplanit", switchTag);

				try {
					result = JsonUtil.request(ApiConfig.studyPageUpdateUrl, 0, request, null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if (!"0".equals("" + result.get("errorCode"))) {
					Toast.makeText(getContext(), "" + result.get("errorStr"), Toast.LENGTH_SHORT).show();
				}
			}
		};
		requestTask.execute("do");
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.back: {

			// The keyboard is hidden only when a focused view still has a window token, before the
			// activity finishes.
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

			finish();

			break;

		}

		case R.id.edit:

			// A title over 25 characters blocks the button both ways, so edit mode is neither
			// entered nor left until it is shortened.
			if (nameEdit.getText().length() > 25) {

				showToast("标题长度不要超过25个字");

				break;

			}

			modified = true;

			toggleEdit();

			break;

		case R.id.btn_image_add_1:
		case R.id.btn_image_add_2:

			photoOperation = 1;

			// The target is the next free slot; for example 3 photos give index 3. The dialog
			// still offers delete, which then resets the index to -1.
			photoIndex = photoUrls.size();

			showPhotoDialog();
			break;

		case R.id.tb_plan:

			// A ToggleButton changes state before its click listener runs, so isChecked is already
			// the newly chosen state.
			togglePlan(planToggle.isChecked() ? 1 : 0);

			break;

		case R.id.btn_complete:

			completePlan();

			break;

		default:
			break;
		}
	}

	/**
	 * Only delete (operation 3) with a real index goes ahead; a delete chosen after an add press
	 * arrives with index -1 and shows the toast. On success the slots are redrawn from the
	 * shortened list.
	 */
	private void removePhoto() {
		if (photoIndex < 0 || photoOperation != 3) {
			Toast.makeText(this, "该位置当前没图片", Toast.LENGTH_SHORT).show();
			return;
		}

		photoUrls.remove(photoIndex);

		showPhotos(photoUrls);

	}

	/**
	 * Hides one slot by index after updating the add buttons; an index outside 0 to 4 hides
	 * nothing.
	 */
	private void hidePhoto(int index) {

		refreshAddButtons();

		switch (index) {
		case 0:
			photoView1.setVisibility(View.GONE);
			break;
		case 1:
			photoView2.setVisibility(View.GONE);
			break;
		case 2:
			photoView3.setVisibility(View.GONE);
			break;
		case 3:
			photoView4.setVisibility(View.GONE);
			break;
		case 4:
			photoView5.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Posts planId to the plan-complete endpoint. On success it relabels and disables the complete
	 * button and raises StudyPlanStudyNoteActivity.needRefresh.
	 */
	private void completePlan() {

		requestTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestInBackground(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> map) {
				handleResult(map);
			}

			protected Map<String, Object> requestInBackground(String... params) {
				Map<String, Object> result = null;
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("id", planId);

				try {
					result = JsonUtil.request(ApiConfig.planCompleteUrl, 0, request, null);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}

				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("已搞定");
					completeButton.setText("已搞定");
					completeButton.setClickable(false);
					StudyPlanStudyNoteActivity.needRefresh = true;

				} else {
					showToast(result.get("errorStr") + "");
				}
			}
		};
		requestTask.execute("do");
	}

	/**
	 * Entering edit mode unlocks the text fields and shows the add buttons. Leaving locks them,
	 * hides the buttons, and saves with the current toggle state when modified is set.
	 */
	private void toggleEdit() {

		if (editing) {

			editButton.setText("编辑");

			nameEdit.setEnabled(false);
			contentEdit.setEnabled(false);

			editing = false;

			hideAddButtons();

			if (modified) {

				saveNote(nameEdit.getText() + "", contentEdit.getText() + "", planToggle.isChecked() ? 1 : 0);

			}

		} else {

			editButton.setText("完成");

			nameEdit.setEnabled(true);
			contentEdit.setEnabled(true);

			// Called directly because refreshAddButtons would still see editing as false at this
			// point.
			updateAddButtons();

			editing = true;

		}

	}

	/**
	 * In edit mode a tap targets that slot for delete or replace; otherwise the pager opens on the
	 * tapped image with all URLs.
	 */
	public void openPhoto(String[] photoUrls, int index) {
		if (editing) {

			photoOperation = 2;
			photoIndex = index;

			showPhotoDialog();

		} else {

			Intent intent = new Intent(this, ImagePagerActivity.class);

			intent.putExtra("image_urls", photoUrls);

			intent.putExtra("image_index", index);

			startActivity(intent);

		}
	}

	/**
	 * The left button deletes and the right one replaces by opening the picker for one picture. A
	 * tap outside or a dismiss does nothing, so photoOperation and photoIndex keep their values
	 * until the next action.
	 */
	private void showPhotoDialog() {

		Bundle bundle = new Bundle();

		bundle.putString("title", "温馨提示");

		bundle.putString("message", "请选择您的操作");

		bundle.putString("left", "删除");

		bundle.putString("right", "替换");

		ConfirmDialogFragment leftFragment = (ConfirmDialogFragment) ConfirmDialogFragment.instantiate(this,
				ConfirmDialogFragment.class.getName(), bundle);

		leftFragment.setOpClickListener(new ConfirmDialogFragment.ConfirmListener() {

			@Override
			public void onLeftClicked(DialogFragment arg0) {
				// An add press has no photo to delete, so the index is cleared to make removePhoto
				// refuse.
				if (photoOperation == 1) {
					photoIndex = -1;
				}
				photoOperation = 3;
				removePhoto();
			}

			@Override
			public void onEmptyAreaClicked(DialogFragment arg0) {

			}

			@Override
			public void onRightClicked(DialogFragment arg0) {

				Intent intent = new Intent();
				intent.setClass(StudyPageDetailActivity.this, SelectPictureActivity.class);
				// The picker is limited to one picture. photoOperation keeps 1 or 2 here, so the
				// upload callback can tell an add from a replace.
				intent.putExtra("intent_max_num", 1);
				intent.putExtra("title", getString(R.string.add_question));
				startActivityForResult(intent, PICK_PHOTO_REQUEST);
			}
		});

		leftFragment.setOnDismissListener(new ConfirmDialogFragment.ConfirmDismissListener() {
			@Override
			public void onDismissed() {
			}
		});

		leftFragment.show(this);
	}

	/**
	 * Posts id, title, content, the photo URLs joined by commas, and the plan flag. For example
	 * ["a","b"] is sent as "a,b", and no photos as "".
	 */
	private void saveNote(final String title, final String content, final int isPlanInt) {

		requestTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				return requestInBackground(params);
			}

			@Override
			protected void onPostExecute(Map<String, Object> map) {
				handleResult(map);
			}

			protected Map<String, Object> requestInBackground(String... params) {
				Map<String, Object> result = null;
				Map<String, Object> request = new HashMap<String, Object>();
				request.put("id", noteId);
				request.put("title", title);
				request.put("studycontent", content);
				if (photoUrls.size() > 0) {
					request.put("studyphotos", StringUtils.join(photoUrls, ","));
				} else {
					request.put("studyphotos", "");
				}
				request.put("isplanit", isPlanInt);
				try {
					result = JsonUtil.request(ApiConfig.studyPageUpdateUrl, 0, request, null);
					Log.d("doinresult", "" + result);
				} catch (Exception e) {
					result = MessageUtil.buildErrorMap(e.getMessage());
				}
				return result;
			}

			protected void handleResult(Map<String, Object> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("修改成功");
					// The launching activity receives RESULT_OK when this one finishes;
					// initListeners then reloads the saved note.
					StudyPageDetailActivity.this.setResult(RESULT_OK);
					initListeners();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		requestTask.execute("do");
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
	 * Limit in weight units for contentLengthFilter, where a character below 128 weighs 1 and any
	 * other weighs 2.
	 */
	final int maxContentLength = 50;

	/**
	 * Weighs the existing text, then the input, and returns as much of the input as fits. Example:
	 * 49 ASCII characters plus input "ab" gives "a" at 50, then "b" reaches 51 and stops the loop,
	 * so "a" is returned.
	 */
	InputFilter contentLengthFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

			int destLength = 0; // 原内容的字数，两个英文字母为一个字数，一个中文也是一个字数

			int index = 0; // 用于截取的index

			// The loop stops one character after passing the limit, which is why the cut points
			// below use index - 1.
			while (destLength <= maxContentLength && index < dest.length()) {
				char c = dest.charAt(index++);
				if (c < 128) {
					destLength++;
				} else {
					destLength += 2;
				}
			}

			// When the existing text alone is over the limit, its first index - 1 characters are
			// returned as the replacement.
			if (destLength > maxContentLength) { // 原文本已经满了，不能再增加。

				return dest.subSequence(0, index - 1);
				
			}

			// 原文本加上输入文本的长度

			int sourceLength = 0; // 输入文本的字数, 两个英文字母为一个字数，一个中文也是一个字数

			index = 0;

			while (destLength + sourceLength <= maxContentLength && index < source.length()) {
				char c = source.charAt(index++);
				if (c < 128) {
					sourceLength++;
				} else {
					sourceLength += 2;
				}
			}

			if (destLength + sourceLength > maxContentLength) { // 输入文本超过了原文本
				// The input went over the limit: the character that crossed it is dropped. When
				// everything fits, the whole counted input is kept.
				return source.subSequence(0, index - 1);
			} else {
				return source.subSequence(0, index);
			}

		}
	};

}
