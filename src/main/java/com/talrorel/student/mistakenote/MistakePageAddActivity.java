/*
 * Collects a new mistake-note page: a title, one photo, and subject, book type, source and
 * mistake-reason choices, all gathered into paraMap before it is handed to
 * MistakePageAddAnswerActivity. A photo comes from the camera or the gallery, passes through the
 * system crop activity, is shown as the upload button's background, and is then uploaded: an
 * AsyncTask asks the server for an upload token and key, and the Qiniu UploadManager sends the
 * file. paraMap is state shared by onActivityResult, the token task and the upload callback, and
 * it is read on submit. When the answer screen returns OK, this screen also reports OK and closes.
 */
package com.talrorel.student.mistakenote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.EncryptUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.FileUtils;
import com.talrorel.student.common.ImageUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.common.ParameterResult;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.crop.CropImage;
import com.talrorel.student.selector.SubjectSelectActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MistakePageAddActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton btnBack;
	private EditText etName;
	private Button btnImage;
	private TextView tvSubject;
	private TextView tvBookType;
	private TextView tvSource;
	private TextView tvReason;
	private Button btnSubmit;
	/** 参数 */
	private Map<String, Object> paraMap = new HashMap<String, Object>();
	/** 错题本id */
	private String mistakenoteid;
	/** 科目 */
	private String teacherSubject;
	/** 科目选择 */
	private final int SUBJECT = 4;
	/** 书本类型 */
	private final int BOOKTYPE = 5;
	/** 书本来源 */
	private final int SOURCE = 6;
	/** 错误原因 */
	private final int REASON = 7;

	/**
	 * Request code for the answer screen. Codes 1, 2 and 3 are used as literals for camera,
	 * gallery and crop, so 4 to 8 stay apart from them.
	 */
	private final int ADDRESULT = 8;

	/**
	 * Crop target that cropImage writes into. onActivityResult falls back to it when the crop
	 * result carries no Uri.
	 */
	private File file;

	@Override
	public void setContentView() {
		// Extras are read here, before initializeData copies them into paraMap. A missing extra
		// leaves a null value.
		mistakenoteid = getIntent().getStringExtra("id");
		teacherSubject = getIntent().getStringExtra("teacherSubject");
		setContentView(R.layout.activity_mistakepage_add);
	}

	@Override
	public void initializeView() {
		btnBack = (ImageButton) findViewById(R.id.back);
		etName = (EditText) findViewById(R.id.name);
		etName.setFilters(new InputFilter[] {filter});
		btnImage = (Button) findViewById(R.id.upload);
		tvSubject = (TextView) findViewById(R.id.subject);
		tvBookType = (TextView) findViewById(R.id.booktype);
		tvSource = (TextView) findViewById(R.id.source);
		tvReason = (TextView) findViewById(R.id.reason);
		btnSubmit = (Button) findViewById(R.id.submit);
		// Fixed name on the external storage root, so each crop overwrites the previous image. It
		// is created up front so the crop output points at an existing file.
		file = new File(Environment.getExternalStorageDirectory(), "xxjx-croped-image.jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Weight limit for the title: an ASCII char counts 1 and any other char counts 2, so 50 allows
	 * 50 ASCII or 25 other chars.
	 */
	final int maxLen = 50;
	InputFilter filter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			int len = 0;
			int index = 0;
			while (len <= maxLen && index < dest.length()) {
				if (dest.charAt(index++) < 128) {
					++len;
				} else {
					len += 2;
				}

			}
			// The existing text alone already weighs more than maxLen. The returned text is the
			// part of dest ending one char before the char that crossed the limit.
			if (len > maxLen) {
				return dest.subSequence(0, index - 1);
			}

			index = 0;
			while (len <= maxLen && index < src.length()) {
				if (src.charAt(index++) < 128) {
					++len;
				} else {
					len += 2;
				}
			}

			// The char that pushed the weight over maxLen is dropped; a src that fits is returned
			// whole.
			if (len > maxLen)
				index--;
			return src.subSequence(0, index);
		}
	};

	/**
	 * Holds the latest token request; each getQiniuToken call replaces it.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;

	@Override
	public void initializeData() {
		btnBack.setOnClickListener(this);
		btnImage.setOnClickListener(this);
		tvSubject.setText(teacherSubject);
		tvBookType.setOnClickListener(this);
		tvSource.setOnClickListener(this);
		tvReason.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// Both keys are entered up front, so the teachersubject key exists even when the extra was
		// absent.
		paraMap.put("mistakenoteid", mistakenoteid);
		paraMap.put("teachersubject", teacherSubject);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.subject:
			Intent subjectIntent = new Intent(this, SubjectSelectActivity.class);
			startActivityForResult(subjectIntent, SUBJECT);
			break;
		case R.id.upload:
			takePicture();
			break;
		case R.id.booktype:
			Intent bookTypeIntent = new Intent(this, TypeListActivity.class);
			bookTypeIntent.putExtra("type", 2);
			startActivityForResult(bookTypeIntent, BOOKTYPE);
			break;
		case R.id.source:
			Intent sourceIntent = new Intent(this, TypeListActivity.class);
			sourceIntent.putExtra("type", 3);
			startActivityForResult(sourceIntent, SOURCE);
			break;
		case R.id.reason:
			Intent reasonIntent = new Intent(this, TypeListActivity.class);
			reasonIntent.putExtra("type", 4);
			startActivityForResult(reasonIntent, REASON);
			break;
		case R.id.submit:
			// The 25 limit counts chars, not the filter's weight, so 25 non-ASCII chars (weight
			// 50) still pass.
			if (("" + etName.getText()).length() == 0) {
				showToast("请输入标题");
			} else if (etName.getText().length() > 25) {
				showToast("标题不能多于25个字");
			} else {
				paraMap.put("title", "" + etName.getText());
				// mistakephoto exists from the moment the token response arrives until an upload
				// failure removes it.
				if (!paraMap.containsKey(("mistakephoto"))) {
					showToast("请上传图片");
				} else if (!paraMap.containsKey(("teachersubject"))) {
					showToast("请选择科目");
				} else {
					// paraMap travels wrapped in ParameterResult under "map". The ADDRESULT reply
					// is handled in onActivityResult.
					Intent intent = new Intent(this, MistakePageAddAnswerActivity.class);
					ParameterResult results = new ParameterResult();
					results.setParaMap(paraMap);
					intent.putExtra("map", results);
					startActivityForResult(intent, ADDRESULT);
				}
			}
			break;
		}
	}

	/**
	 * 拍照或从相册中选择
	 */
	private void takePicture() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传图片");
		builder.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to askpicture.jpg, and request 1 in
					// onActivityResult reads it back from the same path.
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/askpicture.jpg")));
					startActivityForResult(intent1, 1);
					break;
				case 1:
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent2, 2);
					break;
				}
			}
		});
		builder.show();
	}

	/**
	 * 选中问题图片
	 * 
	 * @param uri
	 */
	private void setPicToViewWithUriForQuestion(Uri uri) {
		// getBitmapFromUri returns null when decoding fails; the drawable is built from whatever
		// it returns.
		Bitmap bitmap = getBitmapFromUri(uri);
		Drawable drawable = new BitmapDrawable(bitmap);
		btnImage.setBackgroundDrawable(drawable);
		// The file at the Uri's resolved path is the one hashed, measured and uploaded.
		File file = new File(FileUtils.getRealFilePath(this, uri));
		getQiniuToken(file);
	}

	public void cropImage(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.setDataAndType(uri, "image/*");
		// return-data false with an output Uri makes the crop write to file instead of returning a
		// bitmap in the Intent.
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("crop", true);
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(file));
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 把uri转为Bitmap
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled, so a cancelled picker, crop or selector leaves paraMap
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Camera and gallery both feed the crop under code 3, so every photo reaches the view
			// through the crop.
			case 1:// 拍照选择图片
				File temp = new File(Environment.getExternalStorageDirectory() + "/askpicture.jpg");
				cropImage(Uri.fromFile(temp), 3);
				break;
			case 2:// 相册选择图片
				cropImage(data.getData(), 3);
				break;
			case 3:// 裁剪图片
				// The crop may return a Uri or only write to the output file; both paths lead to
				// setPicToViewWithUriForQuestion.
				Uri result = data != null ? data.getData() : null;
				if (result != null) {
					setPicToViewWithUriForQuestion(result);
				} else {
					setPicToViewWithUriForQuestion(Uri.fromFile(file));
				}
				break;
			// Cases 4 to 7 each read the "name" extra into their TextView and into paraMap under
			// teachersubject, booktype, booksource and mistaketype.
			case SUBJECT:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					tvSubject.setText(bundle.getString("name"));
					paraMap.put("teachersubject", bundle.getString("name"));
				}
				break;
			case BOOKTYPE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					tvBookType.setText(bundle.getString("name"));
					paraMap.put("booktype", bundle.getString("name"));
				}
				break;
			case SOURCE:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					tvSource.setText(bundle.getString("name"));
					paraMap.put("booksource", bundle.getString("name"));
				}
				break;
			case REASON:
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					tvReason.setText(bundle.getString("name"));
					paraMap.put("mistaketype", bundle.getString("name"));
				}
				break;
			// The answer screen finished the page, so OK is passed back and this screen closes.
			case ADDRESULT:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, 3);
	}

	/**
	 * 拍照、裁剪图片后置于界面
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Uri uri = extras.getParcelable("data");
			Bitmap photo = ImageUtils.lessenUriImage(uri.getPath());
			Drawable drawable = new BitmapDrawable(photo);// 设置到界面
			btnImage.setBackgroundDrawable(drawable);
			File file = new File(FileUtils.getRealFilePath(this, uri));
			getQiniuToken(file);
		}

	}

	/**
	 * Runs the token request off the main thread with the file's MD5, size and type. onPostExecute
	 * then starts the upload and records the download URL on the main thread.
	 */
	private void getQiniuToken(final File file) {
		task = new AsyncTask<String, String, Map<String, Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = null;
				Map<String, Object> para = new HashMap<String, Object>();
				para.put("md5", EncryptUtils.getFileMD5(file));
				para.put("filesize", file.length());
				para.put("filetype", "jpg");
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU, 0, para, null);
				} catch (JsonTransformException e) {
					// The exception message is turned into a map, so onPostExecute still receives
					// a result to branch on.
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> map) {
				super.onPostExecute(map);
				// Concatenating with "" makes both an Integer 0 and a String "0" match; a missing
				// code becomes "null" and goes to the else branch.
				if ("0".equals("" + map.get("errorCode"))) {
					Map<String, Object> tokenmap = (Map<String, Object>) map.get("results");
					// The upload is only started here. The URL is stored at once, and the
					// completion handler removes it again if the upload fails.
					uploadImage(file, tokenmap.get("uploadToken") + "", tokenmap.get("SaveKey") + "");
					String askPictureURL = (String) tokenmap.get("urlDownload");
					paraMap.put("mistakephoto", askPictureURL);
				} else {
					showToast(map.get("errorStr") + "");
				}
			}
		};
		task.execute("");
	}

	private void uploadImage(File file, String token, String key) {
		/**
		 * chunkSize 分片上传时每片的大小，putThreshhold 启用分片上传的阈值
		 **/
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024).putThreshhold(512 * 1024).connectTimeout(10).responseTimeout(60).recorder(null).recorder(null, null).build();
		UploadManager uploadManager = new UploadManager(config);
		uploadManager.put(file.getPath(), key, token, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// Success needs no action. A null info is treated as a failure, which clears the
				// photo so submit asks for one again.
				if (info == null || !info.isOK()) {
					paraMap.remove("mistakephoto");
					showToast("图片上传失败");
				}
			}

		}, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume to TCAgent, paired with the onPause call below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
