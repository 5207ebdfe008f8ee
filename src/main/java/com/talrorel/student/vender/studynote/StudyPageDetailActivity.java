/*
 * Shows one study note, loaded by the id passed in the launching intent, and lets the user edit
 * its title, content and up to five photos, toggle whether it is in a plan, or mark a plan
 * complete. Photo edits run as a chain: takePicture records the action in imageEditActionType and
 * imageEditPosition, onActivityResult sends the picture through a crop screen, getQiniuToken
 * fetches an upload token and download URL, and the upload completion applies the change to
 * ultimateImageUrls and the matching ImageView. ultimateImageUrls is the list that doSubmit sends,
 * joined with commas, when the user leaves edit mode, and a successful submit reloads the note
 * through initializeData.
 */
package com.talrorel.student.vender.studynote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.FileUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.image.ImagePagerActivity;
import com.talrorel.student.vender.studyplan.StudyPlanStudyNoteActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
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

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * One onClick switch on view id handles back, edit, the plan toggle, complete and both add-photo
 * buttons.
 */
public class StudyPageDetailActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout ibBack;
	/**
	 * Single progress dialog shown by each server task in onPreExecute and dismissed in its
	 * onPostExecute.
	 */
	private ProgressDialog dg;
	private TextView tvTitle;//标题
	private Button btnEdit;//编辑
	private EditText etName;
	private ImageView imgAnswer1,imgAnswer2,imgAnswer3,imgAnswer4,imgAnswer5;
	private EditText etContent;
	private TextView tvSubject;
	private TextView tvTime;
	/**
	 * Holds whichever of the detail load, plan toggle, plan completion or submit tasks was started
	 * last; each of them creates a new task and overwrites this reference.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	AsyncTask<String, Integer, Map<String, Object>> upTask;
	/**
	 * Note id from the intent extra "id"; setContentView finishes the activity when it is missing,
	 * and the load, plan toggle and submit requests all send it.
	 */
	private String id;
	//拍照
	private final int REQUEST_CODE_IMAGE_CROPED = 16;
	/**
	 * Request codes that onActivityResult switches on, for camera, gallery and, with
	 * REQUEST_CODE_IMAGE_CROPED, the crop result.
	 */
	private final int REQUEST_CODE_IMAGE_CAPTURE = 1;
	private final int REQUEST_CODE_IMAGE_PICK = 2;
	/**
	 * Values of imageEditActionType: ADD appends the uploaded URL, UPDATE replaces the one at
	 * imageEditPosition, DELETE removes it.
	 */
	private final int IMAGE_EDIT_FLAG_ADD = 1;
	private final int IMAGE_EDIT_FLAG_UPDATE = 2;
	private final int IMAGE_EDIT_FLAG_DELETE = 3;
	/**
	 * -1 means no photo action yet; set by the add buttons, photo taps and the delete choice, and
	 * read again when an upload completes.
	 */
	private int imageEditActionType = -1;
	/**
	 * Index the current action targets; for ADD it is the list size at click time, which is the
	 * index the new photo will take, and -1 makes deleteImage refuse.
	 */
	private int imageEditPosition = -1;
	private Button btnImageAdd1,btnImageAdd2;
	/**
	 * True while the note is in edit mode; decides whether add buttons show and whether tapping a
	 * photo replaces it or opens the viewer.
	 */
	private boolean editFlag = false;
	private boolean editClicked = false;
	/**
	 * Replaced by the server list on each load, then changed by uploads and deletes; its size
	 * decides which add button shows.
	 */
	private List<String> ultimateImageUrls = new ArrayList<String>();//经过编辑得到的最终URL数组
	private List<String> images = new ArrayList<String>();//原始图片数组
	/**
	 * Download URL from the latest token response; updateImageUrls copies it into the list once
	 * the upload succeeds.
	 */
	private String imageUrl = "";
	/**
	 * Local URI of the cropped picture, shown in the target ImageView when its upload succeeds.
	 */
	private Uri imageUri = null;
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private List<Uri> uris = new ArrayList<Uri>();
	private ToggleButton tbPlan;
	/**
	 * Mode read from the intent extra "0x10000"; initAdvancedView checks it against 65537 and
	 * 65538.
	 */
	private int parentActivityFlag = 0;
	private Button btnComplete;
	private RelativeLayout layoutPlan;
	private AsyncTask<String, String, Map<String, Object>> qiNiuTokenTask;
	/**
	 * Plan id from the "planID" extra, sent by completePlan; getStringExtra replaces the "-1"
	 * default with null when the extra is absent.
	 */
	private String planId="-1";
	/**
	 * Budget for the input filter below, counted in weighted characters.
	 */
	final int maxLen = 50;
	/**
	 * 输入长度限制：ASCII字符计1，其它字符计2
	 */
	InputFilter filter = new InputFilter() {
		// Weighs the existing text first and, if it already exceeds the budget, returns dest cut
		// before the character that crossed it. Otherwise it adds source characters until one
		// pushes the total past maxLen and returns the source up to the one before it. Example:
		// dest holds 49 ASCII characters; typing "ab" reaches 50 after "a" and 51 after "b", so
		// only "a" is returned, while one Chinese character reaches 51 and returns an empty
		// string.
		@Override
		public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
			int dindex = 0;
			int count = 0;
			// Weighs all of dest, including any range between dstart and dend that the input is
			// replacing.
			while (count <= maxLen && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			if (count > maxLen) {
				return dest.subSequence(0, dindex - 1);
			}
			int sindex = 0;
			while (count <= maxLen && sindex < src.length()) {
				char c = src.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			// sindex already points past the character that crossed the limit, so it steps back
			// one to drop that character.
			if (count > maxLen) {
				sindex--;
			}
			return src.subSequence(0, sindex);
		}
	};
	@Override
	public void setContentView() {
		this.parentActivityFlag = getIntent().getIntExtra("0x10000", 0);
		this.planId = getIntent().getStringExtra("planID");
		this.id = getIntent().getStringExtra("id");
		// Without an id the screen finishes before its layout is set, so there are no views to
		// load into.
		if (this.id == null){
			finish();
		}else{
			setContentView(R.layout.activity_studypage_detail);
		}
	}
	private void initBaseView(){
		dg = new ProgressDialog(this);
		ibBack = (RelativeLayout) findViewById(R.id.back);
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
		btnImageAdd1 = (Button)findViewById(R.id.btn_image_add_1);
		btnImageAdd2 = (Button)findViewById(R.id.btn_image_add_2);
		tbPlan = (ToggleButton) findViewById(R.id.tb_plan);
		btnComplete = (Button) findViewById(R.id.btn_complete);
		layoutPlan = (RelativeLayout)findViewById(R.id.plan_layout);
	}
	private void initAdvancedView(){
		// 65537 shows the edit button; 65538 hides edit and the plan row and shows the complete
		// button instead; any other value keeps the layout's defaults.
		if (this.parentActivityFlag == 65537){
			btnEdit.setVisibility(View.VISIBLE);
		}else if (this.parentActivityFlag == 65538){
			btnEdit.setVisibility(View.GONE);
			layoutPlan.setVisibility(View.GONE);
			btnComplete.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void initializeView() {
		// Views must be found first, because the mode-specific visibility and the click listeners
		// both use them.
		initBaseView();
		initAdvancedView();
		initBaseEvent();
	}
	
	private void initBaseEvent(){
		// Back and edit get their listeners in initializeData; only these four are set here.
		btnImageAdd1.setOnClickListener(this);
		btnImageAdd2.setOnClickListener(this);
		tbPlan.setOnClickListener(this);
		btnComplete.setOnClickListener(this);
		
	}

	/**
	 * 拍照返回处理
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the pending action type and position stay as they
		// were.
		if (resultCode == RESULT_OK) {// 点击确认按钮
			switch (requestCode) {
			case REQUEST_CODE_IMAGE_CAPTURE:// 如果是直接从相机获取
				// The camera wrote to this fixed file because takePicture passed it as
				// EXTRA_OUTPUT.
				File temp = new File(Environment.getExternalStorageDirectory() + "/studypicture.jpg");
				cropImage(Uri.fromFile(temp));
				break;
			case REQUEST_CODE_IMAGE_PICK:// 直接从相册获取
				if (data != null){
					cropImage(data.getData());
				}
				break;
			case REQUEST_CODE_IMAGE_CROPED:
				// Uses the URI the crop activity returns if there is one; otherwise reads the
				// output file that cropImage asked for.
				if (data != null) {
					if (data.getData() != null){
						setPicToViewWithUri(data.getData());
					}else{
						File file = new File(Environment.getExternalStorageDirectory(),
								"xxjx-croped-image.jpg");
						// 如果有文件的话
						if (file.exists()) {
							setPicToViewWithUri(Uri.fromFile(file));
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 记录图片并上传到七牛
	 * 
	 * @param uri
	 */
	private void setPicToViewWithUri(Uri uri) {
		// Kept for the upload completion, which shows this URI in the target ImageView.
		this.imageUri = uri;
		// The token request hashes and measures a real file, so the URI is resolved to a file path
		// first.
		File file = new File (FileUtils.getRealFilePath(this,uri));
		getQiniuToken(file);
	}

	private void updateViewByPositionWithUri(Uri uri, int position) {
		// Refreshes the add buttons first, since the list size may have just changed; positions 0
		// to 4 map to the five ImageViews and any other value changes nothing else.
		setAddButton();
		switch (position) {
		case 0:
			imgAnswer1.setVisibility(View.VISIBLE);
			imgAnswer1.setImageURI(uri);
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 1:
			imgAnswer2.setVisibility(View.VISIBLE);
			imgAnswer2.setImageURI(uri);
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 2:
			imgAnswer3.setVisibility(View.VISIBLE);
			imgAnswer3.setImageURI(uri);
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 3:
			imgAnswer4.setVisibility(View.VISIBLE);
			imgAnswer4.setImageURI(uri);
			imgAnswer4.setOnClickListener(new ImagesOnclickListener(null, position));
			break;
		case 4:
			imgAnswer5.setVisibility(View.VISIBLE);
			imgAnswer5.setImageURI(uri);
			imgAnswer5.setOnClickListener(new ImagesOnclickListener(null, position));
		default:
			break;
		}
	}
	private void updateImageUrls() {
		// Only ADD and UPDATE change the list; for UPDATE imageEditPosition must be an existing
		// index, or List.set throws.
		if (this.imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
			this.ultimateImageUrls.add(imageUrl);
		} else if (this.imageEditActionType == IMAGE_EDIT_FLAG_UPDATE) {
			this.ultimateImageUrls.set(this.imageEditPosition, this.imageUrl);
		}
	}
	/**
	 * 启动图片截取Intent
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		// Fixed crop output file, created in advance so the crop has a target, and read back in
		// onActivityResult when no URI is returned.
		File file = new File(Environment.getExternalStorageDirectory(),
				"xxjx-croped-image.jpg");
        if (!file.exists()) {
            try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		// The bitmap is decoded only to size the crop output; an unreadable URI stops here and no
		// crop starts.
		Bitmap myphoto = getBitmapFromUri(uri);
		if (myphoto == null) {
			return;
		}
		int width = myphoto.getWidth();
		int height = myphoto.getHeight();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("crop", true);
		// Output is a third of the thumbnail size: a 3000x2000 photo decodes at 1500x1000, giving
		// 500x333.
		intent.putExtra("outputX", width / 3);
		intent.putExtra("outputY", height / 3);
		// Asks for the cropped picture in the output file rather than inline in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("output", Uri.fromFile(file));
		startActivityForResult(intent, REQUEST_CODE_IMAGE_CROPED);

	}

	/**
	 * Wraps getThumbnail with a 1000-pixel limit and turns any failure, such as a missing file,
	 * into null after logging the URI.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap;
		try {
			bitmap = getThumbnail(uri, 1000);
		} catch (Exception e) {
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Decodes twice: first with inJustDecodeBounds to read the size without allocating pixels,
	 * then with a power-of-two inSampleSize so the longest side ends near size. Example: 3000x2000
	 * with size 1000 gives ratio 3, sample size 2 and a 1500x1000 bitmap.
	 */
	public Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException,
			IOException {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		InputStream input = getContentResolver().openInputStream(uri);
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeStream(input, null, options);
		input.close();
		// Dimensions of -1 mean the stream could not be decoded, so null is returned.
		if (options.outWidth == -1 || options.outHeight == -1)
			return bitmap;
		int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
				: options.outWidth;
		// originalSize / size is integer division, so the ratio is already floored: 2500 / 1000
		// gives 2.0.
		double ratio = (originalSize > size) ? (originalSize / size) : 1.0;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The bounds pass consumed the first stream, so a fresh one is opened for the real decode.
		input = getContentResolver().openInputStream(uri);
		bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}

	private static int getPowerOfTwoForSampleRatio(double ratio) {
		// highestOneBit rounds the floored ratio down to a power of two (3 gives 2, 7 gives 4); a
		// ratio below 1 gives 0, which is mapped to 1 so the image is not scaled.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}
	
	/**
	 * 更新显示的图片
	 */
	private void updateStudyPicture(){
		setAddButton();
		// Shows the first N ImageViews for N drawables and hides the rest; more than five
		// drawables leaves the views as they were.
		switch (this.drawables.size()) {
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
	 * 获取七牛上传Token
	 */
	private void getQiniuToken(final File file){
		// The background step sends the file's MD5, byte size and type to the token endpoint; a
		// JsonTransformException is turned into an error map through ErrorToastUtils.
		qiNiuTokenTask = new AsyncTask<String, String, Map<String,Object>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("md5", EncryptUtils.getFileMD5(file));
				param.put("filesize", file.length());
				param.put("filetype", "jpg");
				Map<String, Object> map;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL+Constant.QINIUGETUPLOADTOKENFORQINIU, 0, param, null);
				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				
				return map;
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				Log.i("QiNiuresult=", "" + result.get("errorCode"));
				// errorCode is compared as text, so a code of 0 matches whether it arrives as a
				// number or a string.
				if("0".equals("" + result.get("errorCode"))){
					Map<String, Object> results = (Map<String, Object>) result.get("results");
					Log.d("key", ""+results.get("SaveKey"));
	    			//上传七牛
					uploadImage(file, ""+results.get("uploadToken"), ""+results.get("SaveKey"));
					String studypictureURL = (String) results.get("urlDownload");
					Log.d("url", studypictureURL);
					imageUrl = studypictureURL;
				}else{
					showToast(result.get("errorStr")+"");
				}
			}
			
		};
		qiNiuTokenTask.execute("");
	}
	/**
	 * 上传七牛
	 */
	private void uploadImage(File file,String token,String key){
		// Uploads in 256 KB chunks above a 512 KB threshold, with 10 second connect and 60 second
		// response timeouts and no recorder for chunk records.
		Configuration config = new Configuration.Builder()  
               .chunkSize(256 * 1024)        //分片上传时，每片的大小
               .putThreshhold(512 * 1024)    // 启用分片上传阀值
               .connectTimeout(10)           // 链接超时
               .responseTimeout(60)          // 服务器响应超时
               .recorder(null)        // recorder分片上传时，已上传片记录器
               .recorder(null, null)  // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录   
               .build();  
		UploadManager uploadManager = new UploadManager(config);
		// Only a successful upload records the URL and shows the photo.
		uploadManager.put(file.getPath(),key, token, new UpCompletionHandler() {
					
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info != null && info.isOK()) {
					// Applies imageUrl to the list first, so for ADD size - 1 is the new photo's
					// view index; UPDATE reuses the tapped position, and any other action type
					// leaves the views alone.
					updateImageUrls();
					if (imageEditActionType == IMAGE_EDIT_FLAG_ADD){
						updateViewByPositionWithUri(imageUri, ultimateImageUrls.size() - 1);
					}else if (imageEditActionType == IMAGE_EDIT_FLAG_UPDATE){
						updateViewByPositionWithUri(imageUri, imageEditPosition);
					}
				} else {
					// On failure the list and views keep their previous state, and only the SDK's
					// error text is shown.
					showToast("" + (info != null ? info.error : ""));
				}
			}
		}, null);
	}
	@Override
	public void initializeData() {
		// Back and edit listeners are set here, so each reload after a submit sets them again.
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
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("id", id);
				Map<String, Object> map;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPAGEDETAIL,
							1, param, null);
				} catch (Exception e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					Map<String, Object> results = (Map<String, Object>) result
							.get("results");
					// studyNoteIDLocal supplies the class and subject; planLocal may be absent,
					// and then the plan toggle keeps its current state.
					Map<String, Object> studyNoteIDlocal = (Map<String, Object>) results.get("studyNoteIDLocal");
					Map<String, Object> planID = (Map<String, Object>)results.get("planLocal");
					tvTitle.setText("笔记详情");
					etName.setText("" + results.get("title"));
					etContent.setText("" + results.get("studyContent"));
					tvSubject.setText(studyNoteIDlocal.get("studentClassLocal")+", "+studyNoteIDlocal.get("teacherSubject"));
					tvTime.setText("" + results.get("createTime"));
					
					List<String> urls = (List<String>) results.get("studyPhotosLocal");
					// The server list replaces any local edits; a missing list becomes empty so
					// later size checks and joins still work.
					ultimateImageUrls = urls != null ? urls : new ArrayList<String>();
					initstudyPhoto(ultimateImageUrls);
					if (planID != null){
						// Plan status 1 checks the toggle; any other value unchecks it.
						if (Integer.parseInt(planID.get("status")+"")==1){
							tbPlan.setChecked(true);
						}else{
							tbPlan.setChecked(false);
						}
					}
				} else {
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("do");
	}
	protected void initstudyPhoto(List<String> urls) {
		// Add buttons are set from the list size, then all five views are hidden before the
		// visible ones are filled in.
		setAddButton();
		imgAnswer1.setVisibility(View.GONE);
		imgAnswer2.setVisibility(View.GONE);
		imgAnswer3.setVisibility(View.GONE);
		imgAnswer4.setVisibility(View.GONE);
		imgAnswer5.setVisibility(View.GONE);
		if (urls == null || urls.size() == 0)
			return;
		// Every listener gets a copy of all the URLs, so the pager can page through the whole set
		// from the tapped index.
		final String[] images = new String[urls.size()];
		for (int i=0;i<urls.size();i++){
			images[i] = urls.get(i);
 		}
		// Cases fall through, so N URLs show views N down to 1: three URLs fill views 3, 2 and 1.
		// More than five URLs reaches default and leaves all five hidden.
		switch (urls.size()) {
		case 5:
			imgAnswer5.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls.get(4), imgAnswer5);
			imgAnswer5.setOnClickListener(new ImagesOnclickListener(images, 4));
		case 4:
			imgAnswer4.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls.get(3), imgAnswer4);
			imgAnswer4.setOnClickListener(new ImagesOnclickListener(images, 3));
		case 3:
			imgAnswer3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls.get(2), imgAnswer3);
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(images, 2));
		case 2:
			imgAnswer2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls.get(1), imgAnswer2);
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(images, 1));
		case 1:
			imgAnswer1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(urls.get(0), imgAnswer1);
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(images, 0));
		default:
			break;
		}

	}
	
	private void initEditSetting() {
		// Fewer than 3 photos shows the first add button, 3 or 4 shows the second, and 5 or more
		// hides both; for example, 4 photos shows only btn_image_add_2.
		int count =ultimateImageUrls.size        ();
		if (count < 3) {
			btnImageAdd1.setVisibility(View.VISIBLE);
			btnImageAdd2.setVisibility(View.GONE);
		} else if (count < 5) {
			btnImageAdd1.setVisibility(View.GONE);
			btnImageAdd2.setVisibility(View.VISIBLE);
		} else {
			initCompletedEditSetting();
		}
		
	}
	private void initCompletedEditSetting(){
		btnImageAdd2.setVisibility(View.GONE);
		btnImageAdd1.setVisibility(View.GONE);
	}
	/**
	 * Add buttons appear only in edit mode; outside it both are hidden whatever the photo count.
	 */
	private void setAddButton(){
		if (this.editFlag){
			initEditSetting();
		}else{
			initCompletedEditSetting();
		}
	}
	/**
	 * 处理记入计划事件
	 */
	private void dealWithPlan(final int isPlanit){
		// Posts only the note id and the new plan flag, to the same update endpoint doSubmit uses;
		// success is silent and a failure shows errorStr.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("id", id);
				param.put("isplanit", isPlanit);
				Map<String, Object> map;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDY_NOTE_DETAIL_UPDATE,
							0, param, null);
				} catch (Exception e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if (!"0".equals("" + result.get("errorCode"))) {
					Toast.makeText(getContext(), ""+result.get("errorStr"), Toast.LENGTH_SHORT).show();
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
			// The title limit counts plain characters, 25 of any kind, unlike the weighted
			// InputFilter field.
			if (etName.getText().length()>25){
				showToast("标题长度不要超过25个字");
				return;
			}
			// Marks that the mode change came from the edit button, which editNoteDetail requires
			// before it submits.
			this.editClicked = true;
			editNoteDetail();
			break;
		case R.id.tb_plan:
			// ToggleButton has already flipped by the time onClick runs, so isChecked is the state
			// the user just chose.
			dealWithPlan(tbPlan.isChecked()?1:0);
			break;
		case R.id.btn_complete:
			completePlan();
			break;
		case R.id.btn_image_add_1:
		case R.id.btn_image_add_2:
			imageEditActionType = IMAGE_EDIT_FLAG_ADD;
			// The list size before adding is the index the new photo will take.
			imageEditPosition = ultimateImageUrls.size();
			takePicture();
		default:
			break;
		}
	}
	/**
	 * 删除图片
	 */
	private void deleteImage(){
		// Deletes only after a photo was tapped in edit mode; the add flow clears the position to
		// -1 first, which leads to the toast instead.
		if (imageEditPosition >= 0&&imageEditActionType == IMAGE_EDIT_FLAG_DELETE){
			ultimateImageUrls.remove(imageEditPosition);
			// The whole photo row is rebuilt from the list, so later photos move down one slot.
			initstudyPhoto(ultimateImageUrls);
		}else{
			Toast.makeText(StudyPageDetailActivity.this, "该位置当前没图片", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Hides only the ImageView at position after refreshing the add buttons; positions outside 0
	 * to 4 change only the buttons.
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
	/**
	 * 提交完成计划
	 */
	private void completePlan(){
		// Sends planId, not the note id, to the plan completion endpoint.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("id", planId);
				Map<String, Object> map;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPLANCOMPLETE, 0, param,
							null);
				} catch (Exception e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("已搞定");
					btnComplete.setText("已搞定");
					btnComplete.setClickable(false);
					// Static flag set so StudyPlanStudyNoteActivity can see that a plan changed.
					StudyPlanStudyNoteActivity.isChange = true;
				} else {
					showToast("" + result.get("errorStr"));
				}
			}

		};
		task.execute("do");
	}
	private void editNoteDetail() {
		// Leaving edit mode locks the fields, hides the add buttons and submits only when
		// editClicked is set; entering it unlocks the fields and shows the add buttons for the
		// current photo count.
		if (this.editFlag) {
			//执行完成，提交修改
			btnEdit.setText("编辑");
			etName.setEnabled(false);
			etContent.setEnabled(false);
			editFlag = false;
			initCompletedEditSetting();
			if (this.editClicked) {
				String title = etName.getText()+"";
				String studyContent = etContent.getText()+"";
				// isplanit comes from the toggle's current state and is sent with the text and the
				// photo list.
				doSubmit(title, studyContent, tbPlan.isChecked()?1:0);
			}

		} else {
			//执行编辑
			btnEdit.setText("完成");
			etName.setEnabled(true);
			etContent.setEnabled(true);
			initEditSetting();
			editFlag = true;
		}

	}
	/**
	 * Binds a tap on one ImageView to imageClick with its position and URL array.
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
			imageClick(images, position);
		}

	}
	/**
	 * In edit mode a tap starts replacing the photo at position; otherwise the URLs and index go
	 * to ImagePagerActivity.
	 */
	public void imageClick(String[] urls , int position) {
		if (editFlag){
			imageEditActionType = IMAGE_EDIT_FLAG_UPDATE;
			imageEditPosition = position;
			takePicture();
		}else{
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", position);
			startActivity(intent);
		}
	}

	/**
	 * 拍照获取图片并启动截取处理
	 */
	private void takePicture() {
		// Item order matters: index 0 is the camera, 1 the gallery and 2 delete, matching the
		// switch below.
		AlertDialog.Builder builder = new AlertDialog.Builder(StudyPageDetailActivity.this);
		builder.setTitle("选择操作");
		builder.setItems(new String[] { "拍照", "相册","删除" },new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 拍照
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes to the same fixed file that onActivityResult reads, rather
					// than returning the image in the result data.
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"/studypicture.jpg")));
					startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
					break;
				case 1:// 相册
					Intent intent2 = new Intent(Intent.ACTION_PICK, null);
					intent2.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent2, REQUEST_CODE_IMAGE_PICK);
					break;
				case 2:
					// A delete chosen from the add flow has no existing photo to target, so the
					// position is cleared and deleteImage refuses.
					if (imageEditActionType == IMAGE_EDIT_FLAG_ADD) {
						imageEditPosition = -1;
					}
					imageEditActionType = IMAGE_EDIT_FLAG_DELETE;
					deleteImage();
				}
			}
		});
		builder.show();
	}
	/**
	 * 提交
	 */
	private void doSubmit(final String title,final String studyContent,
			final int isPlanit){
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("id", id);
				param.put("title", title);
				param.put("studycontent", studyContent);
				// Photo URLs are sent joined with commas, or as an empty string when the list is
				// empty.
				if (ultimateImageUrls.size()>0){
					param.put("studyphotos", StringUtils.join(ultimateImageUrls, ","));
				}else{
					param.put("studyphotos", "");
				}
				param.put("isplanit", isPlanit);
				Map<String, Object> map;
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDY_NOTE_DETAIL_UPDATE,
							0, param, null);
					Log.d("doinresult", "" + map);
				} catch (Exception e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				dg.dismiss();
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("修改成功");
					// RESULT_OK tells the calling screen the note changed; the note is then
					// reloaded from the server, which also replaces ultimateImageUrls.
					setResult(RESULT_OK);
					initializeData();
				} else {
					showToast("" + result.get("errorStr"));
				}
			}

		};
		task.execute("do");		
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        // Reports this screen's resume, and its pause below, to TCAgent.
        TCAgent.onResume(this);  
    }  
  
    @Override  
    protected void onPause() {  
        super.onPause();  
        TCAgent.onPause(this);  
    }
}
