/*
 * Adds a page to the study note whose id arrives in the "id" intent extra, with a title, text, a
 * plan toggle and up to four pictures shown as thumbnails. Each picture comes from the camera or
 * the gallery and goes through a crop step. Its thumbnail is then added to drawables, and a
 * background request fetches an upload token before the file is uploaded with the Qiniu
 * UploadManager. Download URLs collect in images, and uploadingCount blocks saving while requests
 * are pending. Saving posts every field from a background task and finishes with RESULT_OK when
 * errorCode is "0".
 */
package com.talrorel.student.vender.studynote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.vender.common.EncryptUtils;
import com.talrorel.student.vender.common.ErrorToastUtils;
import com.talrorel.student.vender.common.FileUtils;
import com.talrorel.student.vender.common.ImageUtils;
import com.talrorel.student.vender.common.JsonTransformException;
import com.talrorel.student.vender.common.JsonUtils;
import com.talrorel.student.vender.constants.Constant;
import com.talrorel.student.vender.crop.CropImage;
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

public class StudyPageAddActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout btnBack;
	private EditText etName;
	private EditText etContent;

	private Button btnAddImg1;
	private Button btnAddImg2;
	private ToggleButton btnPlan;
	private Button btnSave;

	private ImageView imgSign1;
	private ImageView imgSign2;
	private ImageView imgSign3;
	private ImageView imgSign4;

	/**
	 * Request code handled in onActivityResult by finishing with RESULT_OK; it must stay distinct
	 * from the picture request codes 1 to 3 because onActivityResult switches on all of them.
	 */
	private final int ADDRESULT = 4;
	/**
	 * Holds the most recently started background task; every token request and every submit
	 * reassigns it.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	private ProgressDialog dg;
	
	/**
	 * Download URLs of pictures whose token request succeeded, in arrival order; doSubmit joins
	 * them with commas.
	 */
	private List<String> images=new ArrayList<String>();
	/**
	 * Thumbnails in the order they were picked; its size alone decides which ImageViews and which
	 * add button updateStudyPicture shows.
	 */
	private List<Drawable> drawables=new ArrayList<Drawable>();
	/** Images whose token request or upload has not finished yet. */
	private int uploadingCount = 0;
	
	/**
	 * Sent as "studynoteid" with the submit request.
	 */
	private String studynoteid;
	
	@Override
	public void setContentView() {
		studynoteid=getIntent().getStringExtra("id");
		// Without an id the activity finishes and the layout is never inflated.
		if(studynoteid==null){
			finish();
		}else{
			setContentView(R.layout.activity_studypage_add);
		}
	}

	@Override
	public void initializeView() {
		
		// Shown by the submit task before it starts and dismissed when it returns.
		dg=new ProgressDialog(this);
		
		btnBack = (RelativeLayout) findViewById(R.id.back);
		btnBack.setOnClickListener(this);
		etName = (EditText) findViewById(R.id.name);
		// The title is limited to 50 width units by filter and the content to 400 by Contentfilter
		// (see the filters below).
		etName.setFilters(new InputFilter[]{filter});
		etContent=(EditText) findViewById(R.id.content);
		etContent.setFilters(new InputFilter[]{Contentfilter});
		imgSign1 = (ImageView) findViewById(R.id.img_sign1);
		imgSign2 = (ImageView) findViewById(R.id.img_sign2);
		imgSign3 = (ImageView) findViewById(R.id.img_sign3);
		imgSign4 = (ImageView) findViewById(R.id.img_sign4);
		btnAddImg1 = (Button) findViewById(R.id.img_add1);
		btnAddImg2 = (Button) findViewById(R.id.img_add2);
		btnSave = (Button) findViewById(R.id.save);
		btnPlan=(ToggleButton) findViewById(R.id.btn_plan);
	}
	

	@Override
	public void initializeData() {
		btnAddImg1.setOnClickListener(this);
		btnAddImg2.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		// The crop target file is created in advance so the cropper has a file to write into.
		// Each crop then writes into a file of its own (see cropImage).
		file = new File(Environment.getExternalStorageDirectory(),
				IMAGE_FILE_NAME);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Checks run in this order: empty title, a title over 25 chars (counted in Java chars,
			// not filter units), pending uploads, then no text and no uploaded picture. Example:
			// title "abc" with uploadingCount 1 only shows the wait message, and nothing is sent.
			if((""+etName.getText()).length()==0){
				showToast("请输入标题");
			}else if(etName.getText().length()>25){
				showToast("标题不能多于25个字");
			}else if(uploadingCount>0){
				showToast("图片正在上传，请稍候");
			}else if(("" + etContent.getText()).length() == 0&&images.size()==0){
				showToast("请输入文字或上传图片");
			}else{
				String title=""+etName.getText();
				String studyContent=""+etContent.getText();
				int isPlanit=btnPlan.isChecked()?1:0;
				doSubmit(title,studyContent,isPlanit);
			}

			break;
		// Both add buttons open the same chooser; updateStudyPicture keeps at most one of them
		// visible.
		case R.id.img_add1:
			takePicture();
			break;
		case R.id.img_add2:
			takePicture();
			break;
		}
	}
	
	/**
	 * Runs the save request off the UI thread. "studyphotos" is left out when no URL was
	 * collected; images ["a","b"] become "a,b". Any exception is turned into a map by
	 * ErrorToastUtils, so onPostExecute always reads errorCode and errorStr from one shape.
	 */
	private void doSubmit(final String title, final String studyContent,final int isPlanit) {
		task=new AsyncTask<String, String, Map<String,Object>>() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dg.show();
			}
			
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("studynoteid", studynoteid);
				map.put("title", title);
				map.put("studycontent", studyContent);
				if(images.size()>0){
					map.put("studyphotos", StringUtils.join(images,","));
				}
				map.put("isplanit", isPlanit);
				
				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.STUDYPAGEADD, 0, map, null);
				} catch (Exception e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}
			
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				
				dg.dismiss();
				
				// Comparing the string form lets an Integer 0 or a String "0" both count as
				// success.
				if ("0".equals("" + result.get("errorCode"))) {
					showToast("添加成功");
					// The caller gets RESULT_OK only after the server accepted the page.
					StudyPageAddActivity.this.setResult(RESULT_OK);
					finish();
				}else{
					showToast(""+result.get("errorStr"));
				}
			}
		};
		task.execute("do");
		
	}

	/**
	 * Item 0 launches the camera, which writes into studypicture.jpg on external storage; item 1
	 * opens the gallery picker. Both results continue in onActivityResult.
	 */
	private void takePicture() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				StudyPageAddActivity.this);
		final String[] str = { "拍照", "相册" };
		builder.setTitle("上传图片");
		builder.setItems(str, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				switch (which) {
				case 0:
					intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment
									.getExternalStorageDirectory(),
									"/studypicture.jpg")));
					startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
					break;
				case 1:
					intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
					break;
				}
			}
		});
		builder.show();
	}
	
	/* 用来标识请求照相功能的activity */
    private static final int PHOTO_REQUEST_CAMERA = 1;
    /* 用来标识请求gallery的activity */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    /* 裁剪图片 */
    private static final int PHOTO_CROP = 3;
    /**裁剪后图片的文件名**/
    private static final String IMAGE_FILE_NAME = "xxjx-croped-image.jpg";
    
    /**
     * Crop target: initializeData sets it to the fixed name, and cropImage replaces it with a
     * timestamped file that onActivityResult reads when the crop returns no data URI.
     */
    File file;
    
    /**
     * 裁剪图片，结果写入file
     */
    public void cropImage(Uri uri, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("crop", true);
		// With return-data false the cropper writes into the "output" file instead of returning a
		// bitmap in the extras, which is why PHOTO_CROP can fall back to file.
		intent.putExtra("return-data", false);
		// A new file for each crop, so an upload still reading the previous crop keeps its picture.
		file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + "-" + IMAGE_FILE_NAME);
		intent.putExtra("output", Uri.fromFile(file));
		startActivityForResult(intent, requestCode);
	}
    
    
    /**
     * The thumbnail is added before the upload starts, so it stays shown even if the token request
     * or upload fails, and images then holds fewer URLs than drawables.
     */
    private void setPicToViewWithUri(Uri data) {
		Bitmap bitmap = getBitmapFromUri(data);
		Drawable drawable = new BitmapDrawable(bitmap);
		
		drawables.add(drawable);
		Log.d("dsize", drawables.size()+"");
		updateStudyPicture();
		
		//上传图片到七牛
        File file = new File(FileUtils.getRealFilePath(StudyPageAddActivity.this,data));
        getQiniuToken(file);
	}
    
    /**
     * Returns null when decoding throws; the error and the URI are only logged.
     */
    private Bitmap getBitmapFromUri(Uri imageUri) {
		Bitmap bitmap = null;
		try {
			// 读取uri所在的图片
			bitmap = getThumbnail(imageUri, 1000);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + imageUri);
			e.printStackTrace();
		}
		return bitmap;
	}
    
  

	/**
	 * Decodes in two passes: the first reads only the bounds, and the stream is reopened because
	 * the first decode consumed it. Returns null when either bound is -1. Example: 3000x2000 with
	 * size 1000 gives originalSize 3000, ratio 3.0, sample size 2, and a 1500x1000 bitmap.
	 */
	public Bitmap getThumbnail(Uri uri, int size) throws FileNotFoundException,
			IOException {
		InputStream input = this.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;// optional
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		int originalWidth = onlyBoundsOptions.outWidth;
		int originalHeight = onlyBoundsOptions.outHeight;
		if ((originalWidth == -1) || (originalHeight == -1))
			return null;
		int originalSize = (originalHeight > originalWidth) ? originalHeight
				: originalWidth;
		double ratio = (originalSize > size) ? (double) originalSize
				/ size : 1.0;
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;// optional
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
		input = this.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;
	}

	private static int getPowerOfTwoForSampleRatio(double ratio) {
		// Rounds the ratio down to a power of two, so the longest side stays at or above the
		// requested size: 3.0 gives 2, 5.9 gives 4, 1.0 gives 1. A floor of 0 would give k 0,
		// which is mapped to 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果码为成功时
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case PHOTO_REQUEST_CAMERA:
            	// The camera wrote the photo to this fixed path, set in takePicture, so it is read
            	// from there and not from data.
            	File temp = new File(Environment.getExternalStorageDirectory() + "/studypicture.jpg");  
            	cropImage(Uri.fromFile(temp), PHOTO_CROP);
                break;
            case PHOTO_REQUEST_GALLERY:
                if (data != null) {
                	cropImage(data.getData(), PHOTO_CROP);
                }
                break;
            case PHOTO_CROP:
                if (data != null) {
                	// A URI returned by the cropper is preferred; otherwise the file named in the
                	// "output" extra is read.
                	if(null!= data.getData()){
                		setPicToViewWithUri(data.getData());
                	}else if(file.exists()){//返回的数据为空时，取出文件读取图片
                		setPicToViewWithUri(Uri.fromFile(file));
                	}
                }
                break;
            case ADDRESULT:
            	setResult(RESULT_OK);
				finish();
            	break;
            default:
                break;
            }
        }
    }
    
    
    /**
     * Alternative crop through the CropImage activity, passing the URI as the "uri" extra; its
     * result arrives under PHOTO_CROP.
     */
    public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, PHOTO_CROP);
	}

	/**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata) {
        // Reads the cropped image's Uri from the "data" extra, builds a reduced image from its
        // path with ImageUtils, and then follows the same thumbnail and upload path as
        // setPicToViewWithUri.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Uri uri = extras.getParcelable("data");
            Log.d("OKKK", uri+"");
            Drawable drawable=new BitmapDrawable(ImageUtils.lessenUriImage(uri.getPath()));
            drawables.add(drawable);
            
            updateStudyPicture();
            
            //上传图片到七牛
            File file = new File(FileUtils.getRealFilePath(StudyPageAddActivity.this,uri));
            getQiniuToken(file);
        }
    }
    
    private void updateStudyPicture(){
    	// One ImageView is shown per thumbnail. btnAddImg1 stays visible for 0 to 2 pictures,
    	// btnAddImg2 takes over at 3, and at 4 neither is shown, so no further pick can start.
    	// Sizes above 4 match no case and leave the views as they are.
    	switch(drawables.size()){
    	case 0:
    		btnAddImg1.setVisibility(View.VISIBLE);
    		btnAddImg2.setVisibility(View.GONE);
    		
    		imgSign1.setVisibility(View.GONE);
    		imgSign2.setVisibility(View.GONE);
    		imgSign3.setVisibility(View.GONE);
    		imgSign4.setVisibility(View.GONE);
    		
    		break;
    	case 1:
    		btnAddImg1.setVisibility(View.VISIBLE);
    		btnAddImg2.setVisibility(View.GONE);
    		imgSign1.setVisibility(View.VISIBLE);
    		imgSign2.setVisibility(View.GONE);
    		imgSign3.setVisibility(View.GONE);
    		imgSign4.setVisibility(View.GONE);
    		imgSign1.setBackgroundDrawable(drawables.get(0));
    		break;
    	case 2:
    		btnAddImg1.setVisibility(View.VISIBLE);
    		btnAddImg2.setVisibility(View.GONE);
    		imgSign1.setVisibility(View.VISIBLE);
    		imgSign2.setVisibility(View.VISIBLE);
    		imgSign3.setVisibility(View.GONE);
    		imgSign4.setVisibility(View.GONE);
    		imgSign1.setBackgroundDrawable(drawables.get(0));
    		imgSign2.setBackgroundDrawable(drawables.get(1));
    		break;
    	case 3:
    		btnAddImg1.setVisibility(View.GONE);
    		btnAddImg2.setVisibility(View.VISIBLE);
    		imgSign1.setVisibility(View.VISIBLE);
    		imgSign2.setVisibility(View.VISIBLE);
    		imgSign3.setVisibility(View.VISIBLE);
    		imgSign4.setVisibility(View.GONE);
    		imgSign1.setBackgroundDrawable(drawables.get(0));
    		imgSign2.setBackgroundDrawable(drawables.get(1));
    		imgSign3.setBackgroundDrawable(drawables.get(2));
    		break;
    	case 4:
    		btnAddImg1.setVisibility(View.GONE);
    		btnAddImg2.setVisibility(View.GONE);
    		imgSign1.setVisibility(View.VISIBLE);
    		imgSign2.setVisibility(View.VISIBLE);
    		imgSign3.setVisibility(View.VISIBLE);
    		imgSign4.setVisibility(View.VISIBLE);
    		imgSign1.setBackgroundDrawable(drawables.get(0));
    		imgSign2.setBackgroundDrawable(drawables.get(1));
    		imgSign3.setBackgroundDrawable(drawables.get(2));
    		imgSign4.setBackgroundDrawable(drawables.get(3));
    		break;
    	}
    }
    
	/** 使用七牛上传图片****START */
	private void getQiniuToken(final File file) {
		// Requests an upload token for one file. uploadingCount goes up on the UI thread before
		// the request and comes down again on failure or when the upload completes. The server
		// receives the file's MD5, its length and the type "jpg". Only JsonTransformException is
		// turned into an error map here.
		task = new AsyncTask<String, String, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				uploadingCount++;
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("md5", EncryptUtils.getFileMD5(file));
				map.put("filesize", file.length());
				map.put("filetype", "jpg");

				try {
					map = JsonUtils.getMapForUrlWithDefaultHeader(
							Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU,
							0, map, null);
				} catch (JsonTransformException e) {
					map = ErrorToastUtils.errorString2map(e.getMessage());
				}
				return map;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if ("0".equals("" + result.get("errorCode"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) result
							.get("results");
					String studypictureURL=(String) map.get("urlDownload");
					// The server's "SaveKey" becomes the storage key and "uploadToken" the
					// credential for this upload.
					uploadImage(file, "" + map.get("uploadToken"),
							"" + map.get("SaveKey"), studypictureURL);
					// The download URL is added as soon as the token arrives, before uploadImage
					// finishes; the completion handler takes it out again if the upload fails.
					// Only images that got a token are counted here, so images.size() can be
					// smaller than drawables.size().
					images.add(studypictureURL);
				} else {
					uploadingCount--;
					showToast("" + result.get("errorStr"));
				}
			}
		};
		task.execute("");
	}

	/**
	 * 上传图片
	 * 
	 * @param file
	 *            需要上传的文件
	 * @param uploadToken
	 *            从服务端获取的上传凭证
	 * @param key
	 *            指定key
	 */
	private void uploadImage(File file, String uploadToken, String key, final String url) {
		// Files over 512 KB are sent in 256 KB chunks; connecting times out after 10 s and waiting
		// for a response after 60 s.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 连接超时，秒
				.responseTimeout(60) // 服务器响应超时，秒
				.recorder(null) // recorder分片上传时，已上传片记录器
				.recorder(null, null) // keyGen分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
				.build();

		UploadManager uploadManager = new UploadManager(config);
		uploadManager.put(file.getPath(), key, uploadToken,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
							JSONObject res) {
						// Runs on success and on failure alike, so each token request that
						// succeeded lowers the count exactly once; a failed upload also takes its
						// URL back out of images.
						uploadingCount--;
						if (info == null || !info.isOK()) {
							images.remove(url);
							showToast("图片上传失败");
						}
					}
				}, null);
	}
	/** 使用七牛上传图片***END */
	
	final int maxLen = 50;

	// 按字节数限制输入长度，非ASCII字符计为2
	InputFilter filter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Counts width units, where ASCII is 1 and anything else is 2, over the whole of dest
			// regardless of dstart and dend, so text about to be replaced still counts.
			int destCount = 0;
			int sourceCount = 0;
			int i = 0;
			for (; destCount <= maxLen && i < dest.length(); i++) {
				destCount += dest.charAt(i) < 128 ? 1 : 2;
			}
			if (destCount > maxLen) {
				return dest.subSequence(0, i - 1);
			}
			int j = 0;
			// Takes source chars while the total stays within maxLen. Example: dest at 48 units
			// and source "ab中": a makes 49, b makes 50, 中 makes 52, so j drops from 3 to 2 and
			// only "ab" is inserted.
			for (; destCount + sourceCount <= maxLen
					&& j < source.length(); j++) {
				sourceCount += source.charAt(j) < 128 ? 1 : 2;
			}
			if (destCount + sourceCount > maxLen) {
				j--;
			}
			return source.subSequence(0, j);
		}
	};
	
	final int contentmaxLen = 400;

/**
 * Same unit counting as filter, with a limit of 400 for the content field.
 */
InputFilter Contentfilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			int destCount = 0;
			int sourceCount = 0;
			int i = 0;
			for (; destCount <= contentmaxLen && i < dest.length(); i++) {
				destCount += dest.charAt(i) < 128 ? 1 : 2;
			}
			if (destCount > contentmaxLen) {
				return dest.subSequence(0, i - 1);
			}
			int j = 0;
			for (; destCount + sourceCount <= contentmaxLen
					&& j < source.length(); j++) {
				sourceCount += source.charAt(j) < 128 ? 1 : 2;
			}
			if (destCount + sourceCount > contentmaxLen) {
				j--;
			}
			return source.subSequence(0, j);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();  
		// The TCAgent resume and pause calls come in pairs, one per visible period of this
		// activity.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();	
		TCAgent.onPause(this);
	}
}
