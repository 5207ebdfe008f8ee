/*
 * Collects a new mistake page (title, photo, subject, book type, source and reason) and hands it
 * to MistakePageAddAnswerActivity in a ParamHolder. Each picker screen is opened with
 * startActivityForResult; onActivityResult shows the chosen name in its TextView and stores it in
 * the shared params map under the key the server expects. A chosen photo is shown first and then
 * uploaded in two steps. An AsyncTask fetches an upload token, an object key and a download URL
 * from the server, and the Qiniu UploadManager then sends the file; the URL is stored as
 * mistakephoto only when that upload completes. Submit checks the title, the photo and the subject
 * before moving on, and when the answer screen returns RESULT_OK this activity also returns
 * RESULT_OK and finishes.
 */
package com.talrorel.student.home.bag.mistakenote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.CommonUtils;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.HashUtil;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.ParamHolder;
import com.talrorel.student.vender.common.RequestException;
import com.talrorel.student.vender.selector.SubjectSelectActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MistakePageAddActivity extends BaseActivity implements OnClickListener{
    private DisplayImageOptions displayOptions;
    
    private RelativeLayout backView;
    private EditText titleEdit;
    private ImageView photoView;
    private TextView subjectView;
    private TextView bookTypeView;
    private TextView sourceView;
    private TextView reasonView;
    private Button submitButton;
    
    /**
     * Fixed file in external storage: the crop intent writes into it, and request 3 in
     * onActivityResult reads it back when the crop returns no data URI.
     */
    private File cropFile;

    /**
     * The picker request codes must differ from each other, from 1, 2 and 3, and from
     * REQUEST_PICK_PICTURE, because onActivityResult switches on all of them.
     */
    private final int subjectRequestCode = 4;
    private final int bookTypeRequestCode = 5;
    private final int sourceRequestCode = 6;
    private final int reasonRequestCode = 7;
    private final int submitRequestCode = 8;
    
    /**
     * noteId and teacherSubject come from the launching intent's "id" and "teacherSubject" extras
     * and are copied into params in initListeners.
     */
    private String noteId;
    private String teacherSubject;
    /**
     * Holds the values sent with the note. mistakephoto only appears after the photo upload
     * succeeds, which is how submit tells whether a photo is ready.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    
    /**
     * Token request for the most recent photo; each new photo replaces it.
     */
    private AsyncTask<String, String, Map<String, Object>> uploadTask;

    /** Download URL of the photo whose upload is currently running. */
    private String photoUrl;

    /**
     * Request code for SelectPictureActivity, which is asked for at most one picture.
     */
    private static final int REQUEST_PICK_PICTURE = 1000;
    
    @Override
    public void initData() {
        // Pictures show placeholders while loading and on failure, are cached in memory and on
        // disk, and are decoded as RGB_565. The second displayer call replaces the
        // SimpleBitmapDisplayer set before it, so corners are drawn rounded.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_picture_loading) // 正在加载时显示
                                                          .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed) // 空uri
                                                          .showImageOnFail(R.mipmap.ic_picture_loadfailed) // 加载失败
                                                          .cacheInMemory(true) // 内存缓存
                                                          .cacheOnDisk(true) // 磁盘缓存
                                                          .considerExifParams(true) // 允许bitmap自动旋转
                                                          .displayer(new SimpleBitmapDisplayer())
                                                          .imageScaleType(ImageScaleType.EXACTLY) // exactly(正好填满相应view的大小)
                                                                                                  // in(以适应比例缩放图片)
                                                          .displayer(new RoundedBitmapDisplayer(CommonUtils.convertDimension(this,
                                                                getResources().getDimension(R.dimen.round_corner))))
                                                          .bitmapConfig(Bitmap.Config.RGB_565)
                                                          .build();
        noteId = getIntent().getStringExtra("id");
        teacherSubject = getIntent().getStringExtra("teacherSubject");
        
        // The layout must be set here, before initViews looks up its views.
        this.setContentView(R.layout.activity_mistakepage_add);
    }

    @Override
    public void initViews() {
        backView = (RelativeLayout)findViewById(R.id.back);
        titleEdit = (EditText)findViewById(R.id.name);
        // Every edit of the title goes through lengthFilter, which is declared below.
        titleEdit.setFilters(new InputFilter[]{lengthFilter});
        photoView = (ImageView)findViewById(R.id.upload);
        subjectView = (TextView)findViewById(R.id.subject);
        bookTypeView = (TextView)findViewById(R.id.booktype);
        sourceView = (TextView)findViewById(R.id.source);
        reasonView = (TextView)findViewById(R.id.reason);
        submitButton = (Button)findViewById(R.id.submit);
        
        // Makes sure the crop target exists before the crop activity is asked to write into it; a
        // failure to create it is only logged.
        cropFile = new File(Environment.getExternalStorageDirectory(),"xxjx-croped-image.jpg");
		if (!cropFile.exists()) {
			try {
				cropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }

    /**
     * The budget is counted in units: an ASCII character costs one unit and any other character
     * costs two.
     */
    final int maxLength = 50;
    // Limits the title length, counting non-ASCII characters as two units
    InputFilter lengthFilter = new InputFilter() {
        // First sums the units of the existing text dest, stopping as soon as the sum passes
        // maxLength. Then it adds characters of the inserted source until the total passes the
        // limit, and returns the part of source that still fits.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                int dend) {
            int dindex = 0;
            int count = 0;

            while (count <= maxLength && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // When dest alone passes the limit, its first dindex - 1 characters are returned in
            // place of source. For example, 26 two-unit characters reach 52 at dindex 26, so the
            // first 25 are returned.
            if (count > maxLength) {
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            while (count <= maxLength && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // The loop stops one character past the limit, so that character is dropped. With 48
            // units already in dest, typing "abc" counts to 49, 50 and 51, sindex steps back from
            // 3 to 2, and only "ab" is inserted.
            if (count > maxLength) {
                sindex--;
            }

            return source.subSequence(0, sindex);
        }
    };
    
    @Override
    public void initListeners() {
        backView.setOnClickListener(this);
        photoView.setOnClickListener(this);
        
        // The subject is preset from the intent; the subject view gets no click listener, so
        // SubjectSelectActivity is not reachable from this screen.
        subjectView.setText(teacherSubject);
        bookTypeView.setOnClickListener(this);
        sourceView.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Seeds params with the note id and the intent's subject; picker results later add to or
        // overwrite these keys.
        params.put("mistakenoteid", noteId);
        params.put("teachersubject", teacherSubject);
    }


    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.back:
                // Hides the soft keyboard before finishing, but only when a focused view with a
                // window token exists.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.upload:
                pickPicture();
                break;
            case R.id.subject:
                Intent intent = new Intent(MistakePageAddActivity.this, SubjectSelectActivity.class);
                startActivityForResult(intent, subjectRequestCode);
                break;
            case R.id.booktype:
                Intent intent2 = new Intent(MistakePageAddActivity.this, TypeListActivity.class);
                intent2.putExtra("type", 2);
                startActivityForResult(intent2, bookTypeRequestCode);
                break;
            case R.id.source:
                Intent intent3 = new Intent(MistakePageAddActivity.this, TypeListActivity.class);
                intent3.putExtra("type", 3);
                startActivityForResult(intent3, sourceRequestCode);
                break;
            case R.id.reason:
                Intent intent4 = new Intent(MistakePageAddActivity.this, TypeListActivity.class);
                intent4.putExtra("type", 4);
                startActivityForResult(intent4, reasonRequestCode);
                break;
            case R.id.submit:
                // Prefixing with "" turns the Editable into a String before its length is checked.
                if(("" + titleEdit.getText()).length() == 0) {
                    showToast("请输入标题");
                    return;
                }
                // This check counts Java characters, so at most 25 of any kind pass, while the
                // input filter separately caps the title at 50 units.
                if(titleEdit.getText().length() > 25){
                    showToast("标题不能多于25个字");
                    return;
                }
                // The title goes into params before the photo and subject checks, so it is stored
                // even when those checks stop the submit.
                params.put("title", "" + titleEdit.getText());
                
                // mistakephoto is added only by a successful Qiniu upload, so submit stays blocked
                // while an upload runs and after one fails.
                if(!params.containsKey("mistakephoto")) {
                    showToast("请上传图片");
                    return;
                }
                if(!params.containsKey("teachersubject")) {
                    showToast("请选择科目");
                    return;
                }

                Intent  intentA = new Intent(MistakePageAddActivity.this, MistakePageAddAnswerActivity.class);
                // The whole params map travels to the answer screen; its RESULT_OK reply is
                // handled under submitRequestCode.
                ParamHolder h = new ParamHolder();
                h.setParaMap(params);
                intentA.putExtra("map", h);
                startActivityForResult(intentA, submitRequestCode);
                break;
        }
    }


    private void pickPicture() {
        Intent intent = new Intent();
        intent.setClass(MistakePageAddActivity.this, SelectPictureActivity.class);
        intent.putExtra("intent_max_num", 1);
        intent.putExtra("title", getString(R.string.add_topic));
        startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }
    
    private void showImage(Uri uri){
        // A downscaled copy is used only for the preview, set as the view's background. The upload
        // below sends the full file at the path IoUtils resolves from the URI. This path serves
        // the crop flow, while picker results are previewed through ImageLoader instead.
        Bitmap bitmap = decodeSafely(uri);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        // 加入到ImageView里面的图片显示
        photoView.setBackgroundDrawable(drawable);
        File file1 = new File(IoUtils.getFilePath(MistakePageAddActivity.this, uri));
        uploadImage(file1);
    }

	/**
	 * 裁剪图片方法实现
	 * 
	 */
	public void cropImage(Uri uri, int flag) {
		// Asks the system crop activity to write the result into cropFile instead of returning
		// bitmap data; flag comes back as the request code, which is always 3 from
		// onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
		startActivityForResult(intent, flag);
	}

    /**
     * Any decoding exception is logged with its message and the URI, and null is returned instead
     * of a bitmap.
     */
    private Bitmap decodeSafely(Uri uri) {
        Bitmap b = null;
        try {
            b = decodeSampled(uri, 1000);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]","目录为：" + uri);
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Reads the stream twice: first with inJustDecodeBounds to learn the size, then with
     * inSampleSize chosen from the longer side. If the bounds pass cannot read a width or height,
     * it returns null without the second pass.
     */
    public Bitmap decodeSampled(Uri uri, int maxSampleSize) throws FileNotFoundException, IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        InputStream input = getContentResolver().openInputStream(uri);
        options.inJustDecodeBounds = true;
        options.inDither = true;// optional
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, options);
        input.close();

        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        Bitmap bmp = null;

        // no need to continue if something unexpected happened.
        if (originalWidth == -1 || originalHeight == -1) {
            return null;
        }

        // Decode bitmap with inSampleSize set
        double ratio = 1;
        int max = originalHeight > originalWidth ? originalHeight : originalWidth;
        if (max > maxSampleSize) {
            // Integer division: a 3500 px longest side with maxSampleSize 1000 gives ratio 3 and
            // inSampleSize 2, so about 1750 px are decoded. A longest side of 1999 gives ratio 1,
            // so the image is decoded at full size.
            ratio = max / maxSampleSize;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize(ratio);
        options.inDither = true;// optional
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = getContentResolver().openInputStream(uri);
        bmp = BitmapFactory.decodeStream(input, null, options);
        input.close();
        return bmp;
    }

    /**
     * Rounds the ratio down to a power of two, with 1 as the floor: ratio 5 gives 4, and any ratio
     * below 1 gives 1.
     */
    private static int sampleSize(double ratio) {
        int scale = Integer.highestOneBit((int) Math.floor(ratio));
        if (scale == 0) return 1;
        else return scale;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // Nothing is handled unless the result is RESULT_OK, so the repeated resultCode checks in
        // the cases below always hold.
        if (resultCode == RESULT_OK) {
            switch ( requestCode ) {
            // Request 3 is the crop result: the returned URI is shown if present, otherwise the
            // cropFile.
            case 3:
                if (returnedIntent != null) {
                    if (returnedIntent.getData() != null)
                        showImage(returnedIntent.getData());
                    else 
                        showImage(Uri.fromFile(cropFile));
                }
                break;
            case 1: 
        	      // Request 1 crops askpicture.jpg from external storage, and request 2 crops the
        	      // URI returned with the intent; both send their crop result back as request 3.
        	      File temp = new File(Environment.getExternalStorageDirectory() + "/askpicture.jpg");
        	      cropImage(Uri.fromFile(temp), 3);
        	      break;
            case 2:
                cropImage(returnedIntent.getData(), 3);
                break;
            // Each picker replies with a "name" extra, which is shown in its view and stored in
            // params under the server key for that field.
            case subjectRequestCode:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = returnedIntent.getExtras();
                    subjectView.setText(bundle.getString("name"));
                    params.put("teachersubject", bundle.getString("name"));
                }
                break;
            case bookTypeRequestCode:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = returnedIntent.getExtras();
                    bookTypeView.setText(bundle.getString("name"));
                    params.put("booktype", bundle.getString("name"));
                }
                break;
            case sourceRequestCode:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = returnedIntent.getExtras();
                    sourceView.setText(bundle.getString("name"));
                    params.put("booksource", bundle.getString("name"));
                }
                break;
            case reasonRequestCode:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = returnedIntent.getExtras();
                    reasonView.setText(bundle.getString("name"));
                    params.put("mistaketype", bundle.getString("name"));
                }
                break;
            case submitRequestCode:
                // The answer screen reported success, so this screen passes RESULT_OK on to its
                // caller and closes.
                setResult(RESULT_OK);
                finish();
                break;
            case REQUEST_PICK_PICTURE:
                if (returnedIntent != null) {
                    // SelectPictureActivity returns a file path. If that file exists, it is
                    // previewed through ImageLoader with a file URI and uploaded as it is, without
                    // cropping.
                    String filePath = returnedIntent.getStringExtra("intent_picture_path");
                    File f = new File(filePath);
                    if(f.exists()){
                        // 加入到ImageView里面的图片显示
                        ImageLoader.getInstance().displayImage("file:///" + filePath, photoView, displayOptions);
                        uploadImage(f);
                    }
                }
                break;
            }
        }
    }
    
    private void uploadImage(final File file){
        // Clearing mistakephoto and photoUrl first blocks submit until this file's upload
        // completes. It also makes any earlier upload's callback find a different photoUrl and
        // drop its result.
        params.remove("mistakephoto");
        photoUrl = null;
        uploadTask = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> map = null;
                Map<String, Object> parameters = new HashMap<String, Object>();
                // The server receives the file's MD5, size and type in return for the upload
                // credentials.
                parameters.put("md5", HashUtil.fileMd5(file));
                parameters.put("filesize", file.length());
                parameters.put("filetype", CommonUtils.getFileType(file.getAbsolutePath()));
                try {
                    map = JsonUtil.request(ApiConfig.baseUrl + ApiConfig.qiniuUploadTokenPath, 0, parameters, null);
                } catch (RequestException e) {
                    map = MessageUtil.buildErrorMap(e.getMessage());
                }

                return map;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // A failed token request only shows a toast; mistakephoto stays absent, so submit
                // keeps asking for a photo.
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> map = (Map<String, Object>)result.get("results");
                    // 保存上传的资源信息
                    // The download URL is put into params only once the upload has completed.
                    photoUrl = (String)map.get("urlDownload");
                    // The token and SaveKey from the reply become the Qiniu upload token and
                    // object key.
                    uploadToQiniu(file, "" + map.get("uploadToken"), "" + map.get("SaveKey"));
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }
        };
        uploadTask.execute("");
    }
    
    
    private void uploadToQiniu(File file, String token, String name) {
        // Files larger than 512 KiB are sent in 256 KiB chunks; no chunk recorder is set.
        Configuration config = new Configuration.Builder().chunkSize(256 * 1024) // 分片上传时，每片的大小
                .putThreshhold(512 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .recorder(null) // recorder分片上传时，已上传片记录器
                .recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .build();
        UploadManager uploadManager = new UploadManager(config);
        // The URL current when the upload starts is captured, so the callback can tell whether a
        // later pick has replaced photoUrl.
        final String url = photoUrl;

        uploadManager.put(file.getPath(), name, token, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // This is a reference comparison. uploadImage sets photoUrl to null and later to a
                // String taken from a new reply, so an older upload's captured reference no longer
                // matches and its result is ignored.
                if (url != photoUrl) {
                    return; // a newer photo has been picked since
                }
                // Only a successful upload stores the URL; on failure mistakephoto stays absent
                // and submit keeps asking for a photo.
                if (info != null && info.isOK()) {
                    params.put("mistakephoto", url);
                } else {
                    showToast("图片上传失败");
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
}
