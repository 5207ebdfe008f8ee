/*
 * Shows one study note loaded by its id and lets the user edit its title, content, plan toggle and
 * up to five photos, or mark the linked plan as done. Intent extras are read in setContentView,
 * views are bound in initializeView, and initializeData loads the note on a background task, so
 * the views must exist before data arrives. A photo change runs takePicture, then a camera or
 * gallery result, cropImage, the crop result, a token request and an upload, and only then updates
 * ultimateImageUrls and the image slot. imageEditActionType and imageEditPosition are set before
 * that chain starts and are read again when the upload completes. doSubmit sends the text fields
 * and the joined URL list back to the server.
 */
package com.talrorel.student.studynote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.EncryptUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.FileUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.image.ImagePagerActivity;
import com.talrorel.student.studyplan.StudyPlanStudyNoteActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class StudyPageDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * onActivityResult dispatches on these three codes (crop 16, capture 1, pick 2), so each value
	 * must stay distinct.
	 */
	private final int REQUEST_CODE_IMAGE_CROPED = 16;
	private final int REQUEST_CODE_IMAGE_CAPTURE = 1;
	private final int REQUEST_CODE_IMAGE_PICK = 2;
	// 图片编辑操作标识
	private final int IMAGE_EDIT_FLAG_ADD = 1;
	private final int IMAGE_EDIT_FLAG_UPDATE = 2;
	private final int IMAGE_EDIT_FLAG_DELETE = 3;
	/**
	 * Set to ADD by the add buttons, UPDATE by tapping a photo in edit mode, and DELETE by the
	 * dialog; it stays -1 until the first action. The upload callback reads it, so its value at
	 * that moment decides whether the new URL is appended or replaces one.
	 */
	private int imageEditActionType = -1;
	/**
	 * Index into ultimateImageUrls of the slot being changed; -1 means no slot, and for an add it
	 * is the current list size.
	 */
	private int imageEditPosition = -1;
	/**
	 * True while the fields are editable; setAddButton reads it to decide whether the add buttons
	 * may appear.
	 */
	private boolean editFlag = false;
	/**
	 * Set by the edit button before editNoteDetail runs; editNoteDetail submits on leaving edit
	 * mode only when this is true.
	 */
	private boolean editClicked = false;
	/**
	 * Download URLs of the note's photos in slot order; the load result replaces the whole list,
	 * and doSubmit joins it with commas.
	 */
	private List<String> ultimateImageUrls = new ArrayList<String>();
	private List<String> images = new ArrayList<String>();
	/**
	 * Download URL from the latest token response; updateImageUrls adds it to the list once the
	 * upload succeeds.
	 */
	private String imageUrl = "";
	/**
	 * Local URI of the cropped image, shown in its slot after the upload completes so the slot
	 * does not wait for a download.
	 */
	private Uri imageUri = null;
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private List<Uri> uris = new ArrayList<Uri>();
	private ProgressDialog dg;
	/**
	 * Shared by the load, plan toggle, plan completion and submit requests; each call replaces the
	 * reference with a new task.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	private AsyncTask<String, String, Map<String, Object>> qiNiuTokenTask;
	AsyncTask<String, Integer, Map<String, Object>> upTask;
	private ImageButton ibBack;// 返回按钮
	private TextView tvTitle;// 标头title
	private Button btnEdit;// 编辑按钮
	private EditText etName;// 笔记标题
	private EditText etContent;// 笔记内容
	private ImageView imgAnswer1;// 笔记图片
	private ImageView imgAnswer2;// 笔记图片
	private ImageView imgAnswer3;// 笔记图片
	private ImageView imgAnswer4;// 笔记图片
	private ImageView imgAnswer5;// 笔记图片
	private TextView tvSubject;// 笔记科目
	private TextView tvTime;// 笔记日期
	private Button btnImageAdd1;// 添加图片1
	private Button btnImageAdd2;// 添加图片2
	private ToggleButton tbPlan;// 是否计入计划
	private Button btnComplete;// 完成计划
	private RelativeLayout layoutPlan;// 计划设置
	private String id;// 笔记id
	/**
	 * Extra value 65537 shows the edit button; 65538 hides the edit button and plan row and shows
	 * the complete button; 0 leaves the inflated layout as it is.
	 */
	private int parentActivityFlag = 0; // 标识该activity是笔记详情还是计划详情、。
	/**
	 * Overwritten from the intent, so it is null when the extra is absent; completePlan sends it
	 * as the id.
	 */
	private String planId = "-1"; // 标识计划的id，主要用于计划详情完成计划的接口调用

	/**
	 * Limit in width units: an ASCII character counts 1 and any other character counts 2.
	 */
	final int maxLen = 50;
	// 按长度限制输入，非ASCII字符计为2
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Count the units already in the field; the loop stops one character after the count
			// passes maxLen.
			int dindex = 0;
			int count = 0;
			while (count <= maxLen && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			// When the existing text alone is over the limit, the result is the dest prefix ending
			// before the character that crossed it.
			if (count > maxLen) {
				return dest.subSequence(0, dindex - 1);
			}
			// Add the inserted characters until the limit is passed. Example: dest "abc" (3 units)
			// plus 30 non-ASCII characters stops at the 24th with 51 units.
			int sindex = 0;
			while (count <= maxLen && sindex < src.length()) {
				char c = src.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			// Drop the character that crossed the limit; in the example 23 characters are kept,
			// giving 49 units.
			if (count > maxLen) {
				sindex--;
			}
			return src.subSequence(0, sindex);
		}
	};

	@Override
	public void setContentView() {
		// Without a note id nothing can be loaded, so the activity finishes before any layout is
		// inflated.
		Intent intent = getIntent();
		parentActivityFlag = intent.getIntExtra("0x10000", 0);
		planId = intent.getStringExtra("planID");
		id = intent.getStringExtra("id");
		if (id == null)
			finish();
		else
			setContentView(R.layout.activity_studypage_detail);

	}

	// 初始化，获取，定义控件
	private void initBaseView() {
		// The one progress dialog that every request task shows and dismisses.
		dg = new ProgressDialog(this);
		ibBack = (ImageButton) findViewById(R.id.back);

		tvTitle = (TextView) findViewById(R.id.title);
		btnEdit = (Button) findViewById(R.id.edit);
		etName = (EditText) findViewById(R.id.name);
		imgAnswer1 = (ImageView) findViewById(R.id.img_answer1);
		imgAnswer2 = (ImageView) findViewById(R.id.img_answer2);
		imgAnswer3 = (ImageView) findViewById(R.id.img_answer3);
		imgAnswer4 = (ImageView) findViewById(R.id.img_answer4);
		imgAnswer5 = (ImageView) findViewById(R.id.img_answer5);
		etContent = (EditText) findViewById(R.id.content);
		tvSubject = (TextView) findViewById(R.id.subject);
		tvTime = (TextView) findViewById(R.id.time);
		btnImageAdd1 = (Button) findViewById(R.id.btn_image_add_1);
		btnImageAdd2 = (Button) findViewById(R.id.btn_image_add_2);
		tbPlan = (ToggleButton) findViewById(R.id.tb_plan);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		layoutPlan = (RelativeLayout) findViewById(R.id.plan_layout);

	}

	// 根据activity父界面让相应控件显示或消失。
	private void initAdvancedView() {
		// Note detail mode keeps editing available; plan detail mode swaps editing and the plan
		// toggle for the complete button.
		if (parentActivityFlag == 65537) {
			btnEdit.setVisibility(View.VISIBLE);
		} else if (parentActivityFlag == 65538) {
			btnEdit.setVisibility(View.GONE);
			layoutPlan.setVisibility(View.GONE);
			btnComplete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initializeView() {
		// Views must be bound before visibility and listeners are applied, or those calls would
		// hit null fields.
		initBaseView();
		initAdvancedView();
		initBaseEvent();
	}

	private void initBaseEvent() {
		// Back and edit get their listeners in initializeData instead.
		btnImageAdd1.setOnClickListener(this);
		btnImageAdd2.setOnClickListener(this);
		tbPlan.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop screen stops the chain here, so no crop or upload
		// starts.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// The camera wrote to the same external file that takePicture passed as EXTRA_OUTPUT, so
		// the crop reads it from that path.
		case REQUEST_CODE_IMAGE_CAPTURE:

			// 每次设置都要截图。

			File temp = new File(Environment.getExternalStorageDirectory() + "/"
					+ "studypicture" + ".jpg");
			cropImage(Uri.fromFile(temp));
			break;
		case REQUEST_CODE_IMAGE_PICK:

			// 每次设置都要截图。
			if (data != null) {

				// The gallery returns the chosen image's URI in the result data.
				cropImage(data.getData());

			}

			break;
		// The new photo is taken from the result URI when the crop screen returns one; otherwise
		// it is the output file that cropImage named.
		case REQUEST_CODE_IMAGE_CROPED:
			if (data != null) {
				if (data.getData() != null) {
					setPicToViewWithUri(data.getData());
				} else {
					File file = new File(Environment
							.getExternalStorageDirectory(),
							"xxjx-croped-image.jpg");
					if (file.exists()) {
						Uri tempUri = Uri.fromFile(file);
						setPicToViewWithUri(tempUri);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 上传图片给七牛，成功后更新imageUrls列表和界面
	private void setPicToViewWithUri(Uri uri) {

		// Keeps the URI for display after the upload; the token request, upload and view update
		// all continue asynchronously from here.
		imageUri = uri;
		File file = new File(FileUtils.getRealFilePath(this, uri));
		getQiniuToken(file);

	}

	// 上传成功后直接更新界面显示新图
	private void updateViewByPositionWithUri(Uri uri, int position) {
		// Refresh the add buttons for the new count, then show the local image in the slot. The
		// listener carries no URL array, only the slot index.
		setAddButton();
		switch (position) {
		case 0:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer1.setImageURI(uri);
			imgAnswer1
					.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 1:
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer2.setImageURI(uri);
			imgAnswer2
					.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 2:
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer3.setImageURI(uri);
			imgAnswer3
					.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 3:
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer4.setImageURI(uri);
			imgAnswer4
					.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 4:
			imgAnswer5.setVisibility(View.VISIBLE);
			imgAnswer5.setImageURI(uri);
			imgAnswer5
					.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		default:
			break;
		}
	}

	private void updateImageUrls() {
		// ADD appends, and UPDATE replaces the entry at imageEditPosition. Example: with 2 URLs
		// and UPDATE at 1, index 1 gets the new URL. Any other value leaves the list unchanged.
		if (imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
			ultimateImageUrls.add(imageUrl);

		} else if (imageEditActionType == IMAGE_EDIT_FLAG_UPDATE) {
			ultimateImageUrls.set(imageEditPosition, imageUrl);

		}

	}

	// 裁剪图片
	public void cropImage(Uri uri) {
		// Makes sure the crop output file exists, decodes the source only to read its size, and
		// asks for half that size. Example: a 2000x1500 image gives outputX 1000 and outputY 750.
		File file = new File(Environment.getExternalStorageDirectory(),
				"xxjx-croped-image.jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		Bitmap bitmap = getBitmapFromUri(uri);
		// If the image cannot be decoded, no crop starts, so no upload follows.
		if (bitmap == null) {
			return;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("crop", true);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", width / 2);
		intent.putExtra("outputY", height / 2);
		// The crop is written to the EXTRA_OUTPUT file rather than returned as a bitmap, which is
		// why the crop result may fall back to that file.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CODE_IMAGE_CROPED);
	}

	/**
	 * Any decoding failure is logged with the URI and gives null, which cropImage treats as "do
	 * not crop".
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
					uri);
		} catch (Exception exception) {
			Log.e("[Android]", "目录为：" + uri);
			exception.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Shows as many slots as there are drawables (0 to 5) and sets each one's background; a count
	 * above 5 matches no case and changes nothing.
	 */
	private void updateStudyPicture() {
		setAddButton();
		switch (drawables.size()) {
		case 0:
			imgAnswer1.setVisibility(View.GONE);
			imgAnswer2.setVisibility(View.GONE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer5.setVisibility(View.GONE);
			break;
		case 1:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.GONE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer5.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			break;
		case 2:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.GONE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer5.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			break;
		case 3:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.GONE);
			imgAnswer5.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			break;
		case 4:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer5.setVisibility(View.GONE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			imgAnswer4.setBackgroundDrawable(drawables.get(3));
			break;
		case 5:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer5.setVisibility(View.VISIBLE);
			imgAnswer1.setBackgroundDrawable(drawables.get(0));
			imgAnswer2.setBackgroundDrawable(drawables.get(1));
			imgAnswer3.setBackgroundDrawable(drawables.get(2));
			imgAnswer4.setBackgroundDrawable(drawables.get(3));
			imgAnswer5.setBackgroundDrawable(drawables.get(4));
			break;
		default:
			break;
		}
	}

	/**
	 * In the background it posts the file's MD5, size and type "jpg" to the token endpoint; a
	 * JsonTransformException becomes an error map. onPostExecute runs on the UI thread and starts
	 * the upload on success.
	 */
	private void getQiniuToken(final File file) {
		qiNiuTokenTask = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> resultMap = new HashMap<String, Object>();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("md5", EncryptUtils.getFileMD5(file));
				map.put("filesize", file.length());
				map.put("filetype", "jpg");

				try {

					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU,
							0, map, null);

				} catch (JsonTransformException e) {

					resultMap = ErrorToastUtils.errorString2map(e.getMessage());

				}

				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);

				// errorCode is compared as text after concatenation, so both a numeric 0 and the
				// string "0" count as success.
				Log.i("QiNiuresult=", result.get("errorCode") + "");
				if ("0".equals(result.get("errorCode") + "")) {
					Map<String, Object> resultsMap = (Map<String, Object>) result
							.get("results");

					Log.d("key", resultsMap.get("SaveKey") + "");
					uploadImage(file, resultsMap.get("uploadToken") + "",
							resultsMap.get("SaveKey") + "");
					// imageUrl is set only after the upload has started; updateImageUrls reads it
					// later, in the completion handler.
					String url = (String) resultsMap.get("urlDownload");
					Log.d("url", url);
					imageUrl = url;

				} else {
					// On failure no upload starts and imageUrl keeps its previous value.
					showToast(result.get("errorStr") + "");
				}

			}

		};

		qiNiuTokenTask.execute("");

	}

	private void uploadImage(File file, String token, String key) {
		// Files above 512 KB are sent in 256 KB chunks. Example: a 300 KB file goes in one
		// request, and a 1 MB file goes in four chunks.
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024) // 分块上传时，每片的大小。 必须是 256K 的整数倍。
				.putThreshhold(512 * 1024) // 启用分块上传的阀值。
				.connectTimeout(10) // 链接超时
				.responseTimeout(60) // 服务器响应超时
				// recorder 分片上传时，已上传的片记录器。
				.recorder(null).recorder(null, null).build();
		UploadManager uploadManager = new UploadManager(config);
		// Key and token come from the token response; no extra upload options are passed.
		uploadManager.put(file.getPath(), key, token, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Only a successful upload records the URL and shows the photo.
				if (info != null && info.isOK()) {
					// For ADD the new URL is now last, so its slot is size-1. Example: with 2
					// photos, an add makes the list size 3 and fills the third view.
					updateImageUrls();
					if (imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
						updateViewByPositionWithUri(imageUri,
								ultimateImageUrls.size() - 1);
					} else if (imageEditActionType == IMAGE_EDIT_FLAG_UPDATE) {
						updateViewByPositionWithUri(imageUri, imageEditPosition);
					}
				} else {
					// A failed upload records no URL and leaves the slot unchanged; the toast
					// shows the library's error text, or nothing when info is null.
					showToast("" + (info != null ? info.error : ""));
				}
			}

		}, null);
	}

	@Override
	public void initializeData() {
		// Also called after a successful submit to reload the note, so the listeners and load task
		// are set up again each time.
		ibBack.setOnClickListener(this);
		btnEdit.setOnClickListener(this);

		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> resultMap = new HashMap<String, Object>();
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("id", id);
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPAGEDETAIL, 1, reMap,
							null);

				} catch (Exception e) {
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				// Success needs errorCode "0"; the results map then holds the note fields plus
				// nested class/subject and plan maps.
				if ("0".equals(result.get("errorCode") + "")) {

					Map<String, Object> resultsMap = (Map<String, Object>) result
							.get("results");

					Map<String, Object> studyNoteIDLocal = (Map<String, Object>) resultsMap
							.get("studyNoteIDLocal");
					Map<String, Object> planLocal = (Map<String, Object>) resultsMap
							.get("planLocal");

					tvTitle.setText("笔记详情");
					etName.setText(resultsMap.get("title") + "");
					etContent.setText(resultsMap.get("studyContent") + "");
					// Subject line reads "class, subject" from the nested studyNoteIDLocal map.
					tvSubject.setText(studyNoteIDLocal.get("studentClassLocal")
							+ ", " + studyNoteIDLocal.get("teacherSubject"));
					tvTime.setText(resultsMap.get("createTime") + "");
					List<String> studyPhotos = (List<String>) resultsMap
							.get("studyPhotosLocal");
					// A missing photo list becomes an empty list, so later size, add and join
					// calls have a list to work on.
					ultimateImageUrls = studyPhotos != null ? studyPhotos : new ArrayList<String>();
					initstudyPhoto(ultimateImageUrls);
					// Plan status 1 checks the toggle and any other number unchecks it; a note
					// without planLocal leaves the toggle untouched.
					if (planLocal != null) {

						if (Integer.parseInt(planLocal.get("status") + "") == 1)
							tbPlan.setChecked(true);
						else
							tbPlan.setChecked(false);
					}

				} else
					showToast(result.get("errorStr") + "");

			}

		};

		task.execute("do");

	}

	/**
	 * Hides all five slots, copies the URLs into an array for the pager, then falls through from
	 * the highest slot down. Example: 3 URLs run cases 3, 2 and 1. More than five URLs match no
	 * case, so every slot stays hidden.
	 */
	protected void initstudyPhoto(List<String> studyPhotos) {
		setAddButton();
		imgAnswer1.setVisibility(View.GONE);
		imgAnswer2.setVisibility(View.GONE);
		imgAnswer3.setVisibility(View.GONE);
		imgAnswer4.setVisibility(View.GONE);
		imgAnswer5.setVisibility(View.GONE);
		if (studyPhotos == null || studyPhotos.size() == 0)
			return;
		String[] images = new String[studyPhotos.size()];
		for (int i = 0; i < studyPhotos.size(); i++) {
			images[i] = studyPhotos.get(i);
		}

		// 从最后一张开始依次向前显示
		switch (studyPhotos.size()) {

		case 5:
			imgAnswer5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(studyPhotos.get(4), imgAnswer5);
			imgAnswer5.setOnClickListener(new ImagesOnclickListener(images, 4));
		case 4:
			imgAnswer4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(studyPhotos.get(3), imgAnswer4);
			imgAnswer4.setOnClickListener(new ImagesOnclickListener(images, 3));
		case 3:
			imgAnswer3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(studyPhotos.get(2), imgAnswer3);
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(images, 2));
		case 2:
			imgAnswer2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(studyPhotos.get(1), imgAnswer2);
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(images, 1));
		case 1:
			imgAnswer1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(studyPhotos.get(0), imgAnswer1);
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(images, 0));
		}
	}

	// 初始化编辑时的设置

	private void initEditSetting() {
		// Fewer than 3 photos shows the first add button, 3 or 4 shows the second, and 5 or more
		// hides both. Example: 4 photos show only btnImageAdd2.
		int size = ultimateImageUrls.size();
		if (size < 3) {
			btnImageAdd1.setVisibility(View.VISIBLE);
			btnImageAdd2.setVisibility(View.GONE);
		} else if (size < 5) {
			btnImageAdd1.setVisibility(View.GONE);
			btnImageAdd2.setVisibility(View.VISIBLE);
		} else {
			initCompletedEditSetting();
		}

	}

	// 完成编辑时的设置
	private void initCompletedEditSetting() {
		btnImageAdd2.setVisibility(View.GONE);
		btnImageAdd1.setVisibility(View.GONE);
	}

	/**
	 * Each redraw of the slots calls this so the add buttons follow both the photo count and edit
	 * mode.
	 */
	private void setAddButton() {
		if (editFlag)
			initEditSetting();
		else
			initCompletedEditSetting();

	}

	/**
	 * A ToggleButton flips its checked state before click listeners run, so isplanit carries the
	 * new state. A failure only shows a toast, and the toggle keeps its new state.
	 */
	private void dealWithPlan() {
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> resultMap = new HashMap<String, Object>();
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("id", id);
				reMap.put("isplanit", tbPlan.isChecked() ? 1 : 0);
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDY_NOTE_DETAIL_UPDATE, 0,
							reMap, null);
				} catch (Exception e) {
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if (!"0".equals(result.get("errorCode") + "")) {

					Toast.makeText(getContext(), result.get("errorStr") + "",
							Toast.LENGTH_SHORT).show();
				}

			}

		};

		task.execute("do");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.edit:
			// The title check counts characters, not the width units the filter uses, and blocks
			// the edit toggle while the title is over 25.
			if (etName.getText().length() > 25) {
				showToast("标题长度不要超过25个字");
				break;
			}
			editClicked = true;
			editNoteDetail();
			break;
		case R.id.tb_plan:
			dealWithPlan();
			break;
		case R.id.btn_complete:
			completePlan();
			break;
		case R.id.btn_image_add_1:
		case R.id.btn_image_add_2:
			// The position is the current size, so a successful add lands at the end of the list.
			imageEditActionType = IMAGE_EDIT_FLAG_ADD;
			imageEditPosition = ultimateImageUrls.size();
			takePicture();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only for a real slot in delete mode. Removing a URL shifts later ones down one index.
	 * The change stays local until doSubmit sends the list.
	 */
	private void deleteImage() {
		if (imageEditPosition >= 0
				&& imageEditActionType == IMAGE_EDIT_FLAG_DELETE) {
			// The tapped slot is hidden, then the remaining slots are redrawn with their new indexes.
			ultimateImageUrls.remove(imageEditPosition);
			updateImageWhileDelete(imageEditPosition);
			initstudyPhoto(ultimateImageUrls);
		} else {
			Toast.makeText(StudyPageDetailActivity.this, "该位置当前没图片",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Refreshes the add buttons and hides the slot at the given index; positions outside 0 to 4
	 * change nothing.
	 */
	private void updateImageWhileDelete(int position) {
		setAddButton();
		switch (position) {
		case 0:
			imgAnswer1.setVisibility(View.GONE);
			break;
		case 1:
			imgAnswer2.setVisibility(View.GONE);
			break;
		case 2:
			imgAnswer3.setVisibility(View.GONE);
			break;
		case 3:
			imgAnswer4.setVisibility(View.GONE);
			break;
		case 4:
			imgAnswer5.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 完成计划
	private void completePlan() {
		// Sends planId as the id. On success the button is disabled with the done text, and the
		// static isChange flag on StudyPlanStudyNoteActivity is set.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> resultMap = new HashMap<String, Object>();
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("id", planId);
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPLANCOMPLETE, 0, reMap,
							null);
				} catch (Exception e) {
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals(result.get("errorCode") + "")) {
					showToast("已搞定");
					btnComplete.setText("已搞定");
					btnComplete.setClickable(false);
					StudyPlanStudyNoteActivity.isChange = true;

				} else {
					showToast(result.get("errorStr") + "");
				}

			}

		};

		task.execute("do");
	}

	// 进行编辑操作
	private void editNoteDetail() {

		// Leaving edit mode locks both fields, hides the add buttons and submits when the edit
		// button started it. Entering edit mode unlocks the fields and shows the add buttons for
		// the current photo count.
		if (editFlag) {
			btnEdit.setText("编辑");
			etName.setEnabled(false);
			etContent.setEnabled(false);
			editFlag = false;
			initCompletedEditSetting();
			if (editClicked) {

				// 提交编辑内容时，主要包括文字的改变
				doSubmit();
			}
		} else {
			btnEdit.setText("完成");
			etName.setEnabled(true);
			etContent.setEnabled(true);
			initEditSetting();
			editFlag = true;
		}

	}

	// 响应图片的点击事件
	public void imageClick(String[] images, int position) {

		// In edit mode a tap replaces that slot's photo; otherwise it opens the pager at that
		// index with the listener's URL array.
		if (editFlag) {
			imageEditActionType = IMAGE_EDIT_FLAG_UPDATE;
			imageEditPosition = position;
			takePicture();
		} else {
			Intent intent = new Intent(StudyPageDetailActivity.this,
					ImagePagerActivity.class);
			intent.putExtra("image_urls", images);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}

	}

	// 触发拍照
	private void takePicture() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("选择操作");

		// Dialog item indexes: 0 opens the camera, 1 the gallery, 2 deletes.
		String[] items = { "拍照", "相册", "删除" };
		alert.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {

				case 0:
					Intent cameraintent = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					cameraintent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"/studypicture.jpg")));
					startActivityForResult(cameraintent, REQUEST_CODE_IMAGE_CAPTURE);
					break;

				case 1:

					// 打开系统自带图库
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, REQUEST_CODE_IMAGE_PICK);

					break;
				case 2:
					// Coming from an add button there is no photo yet, so the position becomes -1
					// and deleteImage only shows its toast.
					if (imageEditActionType == IMAGE_EDIT_FLAG_ADD)
						imageEditPosition = -1;

					imageEditActionType = IMAGE_EDIT_FLAG_DELETE;
					deleteImage();

					break;

				default:
					break;
				}
			}
		});
		alert.show();
	}

	// 提交编辑好的笔记
	private void doSubmit() {
		// Sends id, title, content, the plan flag and, when there are photos, their URLs joined by
		// commas, e.g. "u1,u2". On success it sets RESULT_OK and reloads through initializeData.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				Map<String, Object> resultMap = new HashMap<String, Object>();
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("id", id);
				reMap.put("title", etName.getText() + "");
				reMap.put("studycontent", etContent.getText() + "");
				// With no photos the studyphotos key is left out of the request.
				if (ultimateImageUrls.size() > 0) {
					reMap.put("studyphotos",
							StringUtils.join(ultimateImageUrls, ","));
				}
				reMap.put("isplanit", tbPlan.isChecked() ? 1 : 0);
				try {
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDY_NOTE_DETAIL_UPDATE, 0,
							reMap, null);
					Log.d("doinresult", resultMap + "");
				} catch (Exception e) {
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals(result.get("errorCode") + "")) {
					showToast("修改成功");
					setResult(RESULT_OK);
					initializeData();
				} else {
					showToast(result.get("errorStr") + "");
				}

			}

		};

		task.execute("do");
	}

	/*
	 * 响应每个图片的点击事件
	 */
	class ImagesOnclickListener implements View.OnClickListener {
		/**
		 * URL array for the pager (may be null for a freshly uploaded slot) and the slot index
		 * passed to imageClick.
		 */
		String[] images = null;
		int position = 0;

		public ImagesOnclickListener(String[] images, int position) {
			this.images = images;
			this.position = position;

		}

		@Override
		public void onClick(View v) {
			imageClick(images, position);
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// TCAgent is told of each resume, after the superclass, in step with the matching pause
		// call.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {

		super.onPause();
		TCAgent.onPause(this);
	}

}
