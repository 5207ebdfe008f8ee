/*
 * Lets a student add answer text and up to four answer pictures to a mistake entry, then passes
 * the parameter map on to a preview screen. A picture comes from the camera or the gallery and
 * passes through the system crop action into a fixed file. It is then shown in the next free slot
 * and uploaded: an AsyncTask asks the server for a Qiniu upload token, and on success the
 * UploadManager sends the file while its download URL goes into images. The size of drawables
 * decides which slots and add buttons are visible, and the size of images decides which slots open
 * the image pager. pendingUrls links each save key to its URL until that upload completes. When
 * the preview screen returns OK, this screen also finishes with OK.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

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
import com.talrorel.student.image.ImagePagerActivity;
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

import org.json.JSONObject;

/**
 * 错题 添加答案
 */
public class MistakePageAddAnswerActivity extends BaseActivity implements View.OnClickListener {
	/** 返回 */
	private ImageButton btnBack;
    private EditText etContent;
    /**
     * btnAddImg1 is visible while fewer than three pictures are shown, and btnAddImg2 only when
     * exactly three are shown. Both are hidden at four, so the add button moves along with the
     * picture count.
     */
    private Button btnAddImg1;
    private Button btnAddImg2;
    /**
     * The four slots are filled in order from drawables, with slot n showing drawables.get(n - 1).
     */
    private ImageView imgAnswer1;
    private ImageView imgAnswer2;
    private ImageView imgAnswer3;
    private ImageView imgAnswer4;
	/** 提交 */
	private Button btnSubmit;
	/** 上传用数据集合 */
	private Map<String, Object> paraMap;
	/** code */
	private final int ADDRESULT = 4;
	/**
	 * Download URLs sent as "answerphotos" and copied into each slot's pager listener. An entry is
	 * added when its token request succeeds and removed if its upload fails.
	 */
	private List<String> images = new ArrayList<String>();
	/**
	 * Target of every crop and fallback source when the crop result carries no URI. Because the
	 * path is fixed, each new crop writes over the previous one.
	 */
	private File file;
	/**
	 * Holds one drawable per cropped picture, in pick order. Its size selects the visible slots in
	 * updateAnswerPicture.
	 */
	private List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Holds only the most recent token request, because each new picture replaces this reference.
	 */
	private AsyncTask<String, String, Map<String, Object>> task;
	/** 上传中的下载地址，按 SaveKey 保存 */
	private Map<String, String> pendingUrls = new HashMap<String, String>();

	@Override
	public void setContentView() {
		// The caller must pass a ParameterResult under "map". Its map is extended here and
		// forwarded, so entries set by earlier screens reach the preview.
		ParameterResult parameterResult = (ParameterResult) getIntent().getSerializableExtra("map");
		paraMap = parameterResult.getParaMap();
		setContentView(R.layout.activity_mistakepage_add_answer);
	}

	@Override
	public void initializeView() {
		btnBack = (ImageButton) findViewById(R.id.back);
		btnBack.setOnClickListener(this);

        etContent = (EditText) findViewById(R.id.content);
        imgAnswer1 = (ImageView) findViewById(R.id.img_answer1);
        imgAnswer2 = (ImageView) findViewById(R.id.img_answer2);
        imgAnswer3 = (ImageView) findViewById(R.id.img_answer3);
        imgAnswer4 = (ImageView) findViewById(R.id.img_answer4);
        btnAddImg1 = (Button) findViewById(R.id.img_add1);
        btnAddImg2 = (Button) findViewById(R.id.img_add2);
        btnSubmit = (Button) findViewById(R.id.submit);

        // Created up front so the crop activity has an existing file to write into. The same path
        // is reused for every picture.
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
		// The back button gets its listener in initializeView. The add and submit buttons get
		// theirs here.
		btnAddImg1.setOnClickListener(this);
		btnAddImg2.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.submit:
		        // Concatenating with "" turns the Editable into a String. Empty text leaves any
		        // earlier "answercontent" entry in paraMap unchanged.
		        String content = "" + etContent.getText();
		        if (content.length() > 0)
		        	paraMap.put("answercontent", content);
		        // "answerphotos" holds the list object itself, not a copy, and only the URLs whose
		        // upload token request succeeded and whose upload has not failed.
		        if (images.size() > 0) 
		        	paraMap.put("answerphotos", images);
				// The map is wrapped again under the same "map" key that setContentView reads, so
				// the preview screen can unpack it the same way.
				Intent intent = new Intent(MistakePageAddAnswerActivity.this, MistakePageAddPreviewActivity.class);
				ParameterResult parameterResult = new ParameterResult();
				parameterResult.setParaMap(paraMap);
				intent.putExtra("map", parameterResult);
				// The result comes back to onActivityResult under ADDRESULT (4), which is kept
				// apart from request codes 1, 2 and 3 used for camera, gallery and crop.
				startActivityForResult(intent, ADDRESULT);
				break;
		    // Both add buttons open the same chooser, and only one of them is visible at a time.
		    case R.id.img_add1:
		    	takePicture();
		        break;
		    case R.id.img_add2:
		    	takePicture();
		        break;
		}
	}	
	/**
	 * 选择拍照或从相册获取图片
	 */
	private void takePicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MistakePageAddAnswerActivity.this);
        builder.setTitle("上传图片");
        String[] items = new String[] { "拍照", "相册" };
        builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog item index picks the route: 0 starts the camera with request
                        // code 1, and 1 starts the gallery with request code 2.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 调用android的图像捕获功能
								// The camera writes the full photo to answerpicture.jpg at the
								// storage root. Case 1 of onActivityResult reads that same path,
								// so the two must stay equal.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "/answerpicture.jpg")));
                                startActivityForResult(intent, 1);
                                break;
                            case 1:
                                Intent i = new Intent(Intent.ACTION_PICK, null);// 调用android的图库
                                // The gallery reply carries the chosen picture as the result
                                // intent's data URI.
                                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                                startActivityForResult(i, 2);
                                break;
                        }
                    }
           });
        builder.show();
	}

	/** 解析答案图片并存储 */
	private void setPicToViewWithUriForAnswer(Uri uri) {
		// The drawable is added and the slots are redrawn before the upload starts, so the picture
		// appears while its token request is still pending.
		Bitmap bitmap = getBitmapFromUri(uri);
		Drawable drawable = new BitmapDrawable(bitmap);
		drawables.add(drawable);
		Log.d("dsize", "" + drawables.size());
		updateAnswerPicture();
		
		// The URI is turned into a file path because the token request needs the file's MD5 and
		// length, and the upload reads the same path.
		File file = new File(FileUtils.getRealFilePath(MistakePageAddAnswerActivity.this, uri));
		getQiniuToken(file);
	}
	/**
	 * Asks the system crop activity to write its output into file instead of returning a bitmap in
	 * the intent ("return-data" false). The result arrives under the given request code.
	 */
	public void cropImage(Uri uri, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 0);
        intent.putExtra("aspectY", 0);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, requestCode);
	}
	/**
	 * Returns null when decoding throws. The exception is only logged.
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results that are not OK are ignored for every request code. A cancelled preview
            // therefore leaves this screen open with its pictures.
            if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                            // Trace for a camera shot: code 1 starts a crop with code 3, code 3
                            // calls setPicToViewWithUriForAnswer, and that calls getQiniuToken,
                            // which calls uploadImage.
                            case 1:// If image is selected from Camera.
                                File temp = new File(Environment.getExternalStorageDirectory() + "/answerpicture.jpg");
                                cropImage(Uri.fromFile(temp), 3); // crop image
                                break;
                            case 2:// If image is selected from Gallery.
                                // A gallery reply without data is dropped, so no crop starts.
                                if (data != null) {
                                    cropImage(data.getData(), 3); // crop image
                                }
                                break;
                            case 3:
                                // Without data or without a URI, the cropped image is taken from
                                // the preset file.
                                if (data != null && data.getData() != null) {
                                    setPicToViewWithUriForAnswer(data.getData());
                                } else {
                                    setPicToViewWithUriForAnswer(Uri.fromFile(file));
                                }
                                break;
                            // The preview screen accepted the answer. The OK result is passed up
                            // to whoever started this screen, and this screen closes.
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
     * 裁剪图片方法实现
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Sends the picture through the app's CropImage screen with request code 3, so its result
        // lands in the same branch as the system crop.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("uri", uri);
        startActivityForResult(intent, 3);
    }
    
    /**
     * 保存裁剪之后的图片数据
     * @param picdata
     */
    private void setPicToView(Intent picdata) {
            // Expects the extras to hold a Uri under "data". The picture is scaled down from that
            // path, then shown and uploaded the same way as in setPicToViewWithUriForAnswer.
            Bundle extras = picdata.getExtras();
            if (extras != null) {
                    Uri uri = extras.getParcelable("data");
            		Bitmap photo = ImageUtils.lessenUriImage(uri.getPath());
            		Drawable drawable = new BitmapDrawable(photo);
        			drawables.add(drawable);
        			updateAnswerPicture();
        			
        			File file = new File(FileUtils.getRealFilePath(MistakePageAddAnswerActivity.this, uri));
        			getQiniuToken(file); 

            }
    }
    /** 更新答案图片组件 */
    private void updateAnswerPicture() {
    	// Worked example: with three drawables, slots 1 to 3 are visible, slot 4 is hidden,
    	// btnAddImg1 is hidden and btnAddImg2 is shown.
    	if (drawables == null || drawables.size() == 0)
    		return;
		String[] imageurls = new String[images.size()];
		for (int i = 0; i < images.size(); i++) {
			imageurls[i] = images.get(i);
		}
    	// A count above four falls to default and changes no view.
    	switch (drawables.size()) {
    	default:
    		break;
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
    	}
    }
	
	/** 获取七牛上传凭证，成功后上传图片并记录下载地址 */
	private void getQiniuToken(final File file) {
		// The token request runs off the main thread. onPostExecute runs on the UI thread, so
		// images, pendingUrls and the views are only touched there and in the upload callback.
		task = new AsyncTask<String, String, Map<String,Object>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {
				Map<String, Object> resultMap = new HashMap<String, Object>();

				Map<String, Object> parameterMap = new HashMap<String, Object>();
				// The request describes the file by its MD5, its length in bytes and the fixed
				// type "jpg".
				parameterMap.put("md5", EncryptUtils.getFileMD5(file));
				parameterMap.put("filesize", file.length());
				parameterMap.put("filetype", "jpg");
				
				try {
					// An exception message is turned into an error map, so onPostExecute always
					// receives a map with errorCode and errorStr to inspect.
					resultMap = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU, 0, parameterMap, null);
				} catch (JsonTransformException e) {
					resultMap = ErrorToastUtils.errorString2map(e.getMessage());
				}

				return resultMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> returnMap) {
				super.onPostExecute(returnMap);
				// Concatenating with "" turns a missing code into "null", which goes to the toast
				// branch. An Integer 0 becomes "0" and counts as success.
				String errorCode = "" + returnMap.get("errorCode");
				if ("0".equals(errorCode)) {
					@SuppressWarnings("unchecked")
					Map<String, Object> resultsMap = (Map<String, Object>) returnMap.get("results");
					String uploadToken = "" + resultsMap.get("uploadToken");
					String SaveKey = "" + resultsMap.get("SaveKey");
					String urlDownload = (String) resultsMap.get("urlDownload");
					// The URL is stored under its save key before the upload starts, so the
					// completion handler can find it by key.
					pendingUrls.put(SaveKey, urlDownload);
					// The upload runs asynchronously through the UploadManager.
					uploadImage(file, uploadToken, SaveKey);
					// The download URL is recorded as soon as the token arrives and taken out again
					// if its upload fails. Its position in the list is the reply order, which can
					// differ from the drawable order if replies return out of order.
					images.add(urlDownload);
					updateAnswerImages();
				} else {
					showToast("" + returnMap.get("errorStr"));
				}
			};
		};
		// doInBackground ignores its argument. The file comes from the enclosing method.
		task.execute("");
	}
	
	/**
	 * Rebinds click listeners so that slot n opens the pager at index n - 1 over the current URLs.
	 * Worked example: with two URLs, slots 1 and 2 open at indices 0 and 1, and the listeners on
	 * slots 3 and 4 are cleared. Called after a URL is added and after one is removed.
	 */
	private void updateAnswerImages() {
		if (images == null || images.size() == 0) {
			return;
		}

		// The listeners receive this snapshot array, so later changes to images reach them only
		// when this method runs again.
		String[] imageurls = new String[images.size()];

		for (int i = 0; i < images.size(); i++) {
			imageurls[i] = images.get(i);
		}

		switch (images.size()) {
		default:
			break;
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
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(imageurls, 0));
			
			break;
		case 2:
			
			imgAnswer4.setOnClickListener(null);
			imgAnswer3.setOnClickListener(null);
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(imageurls, 1));
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(imageurls, 0));
			
			break;
		case 3:
			
			imgAnswer4.setOnClickListener(null);
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(imageurls, 2));
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(imageurls, 1));
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(imageurls, 0));
			
			break;
		case 4: {
			
			imgAnswer4.setOnClickListener(new ImagesOnclickListener(imageurls, 3));
			imgAnswer3.setOnClickListener(new ImagesOnclickListener(imageurls, 2));
			imgAnswer2.setOnClickListener(new ImagesOnclickListener(imageurls, 1));
			imgAnswer1.setOnClickListener(new ImagesOnclickListener(imageurls, 0));
			break;
		}
		}
	}
	/**
	 * Opens ImagePagerActivity with the whole URL array, starting at the tapped slot's index.
	 */
	class ImagesOnclickListener implements View.OnClickListener {

		String[] images;
		int position;

		public ImagesOnclickListener(String[] images, int position) {
			super();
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
	
	
	private void uploadImage(final File data, String uploadToken, final String savekey) {
		// Files larger than 512 KB are sent in 256 KB chunks. Connection waits up to 10 seconds
		// and each response up to 60 seconds.
		Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分块上传时，每片的大小
				.putThreshhold(512 * 1024) // 启用分片上传阀值
				.connectTimeout(10) // 链接超时（秒）
				.responseTimeout(60) // 服务器响应超时（秒）
				.recorder(null) // recorder分片上传时，已上传片记录器
				.recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
				.build();
		// A new UploadManager is built for each picture.
		UploadManager uploadManager = new UploadManager(config);
		// A failed upload takes its download URL out of the list again.
		uploadManager.put(data.getPath(), savekey, uploadToken, new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				// The key is removed whether the upload succeeds or fails, so pendingUrls holds
				// only uploads still in flight.
				String url = pendingUrls.remove(savekey);
				// A null ResponseInfo also counts as a failure. Only a failure changes images and
				// the slot listeners.
				if (info == null || !info.isOK()) {
					images.remove(url);
					updateAnswerImages();
					showToast("图片上传失败");
				}
			}
		}, null);
	}
	
	
    @Override
    protected void onResume() {
            super.onResume();
            // The TCAgent resume and pause calls are paired with the activity's own lifecycle
            // calls.
            TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
            super.onPause();
            TCAgent.onPause(this);
    }
}
