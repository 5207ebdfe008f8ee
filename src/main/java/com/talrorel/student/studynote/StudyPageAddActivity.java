/*
 * Adds a study page to the note whose id arrives as intent extra id; without it the screen
 * finishes. A page has a title, text, up to four pictures and a plan flag. Each picture is taken
 * or picked, cropped, previewed, then uploaded in two stages: getQiniuToken fetches a token, save
 * key and download URL, and uploadImage sends the file through the Qiniu UploadManager.
 * uploadingUrls and uploadingCount link the stages, and saving is refused while an upload is
 * pending. doSubmit posts the fields with comma-joined URLs and, on errorCode 0, returns
 * RESULT_OK.
 */
package com.talrorel.student.studynote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.android.lib.activity.BaseActivity;
import com.talrorel.student.R;
import com.talrorel.student.common.EncryptUtils;
import com.talrorel.student.common.ErrorToastUtils;
import com.talrorel.student.common.FileUtils;
import com.talrorel.student.common.ImageUtils;
import com.talrorel.student.common.JsonTransformException;
import com.talrorel.student.common.JsonUtils;
import com.talrorel.student.constants.Constant;
import com.talrorel.student.crop.CropImage;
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

public class StudyPageAddActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private ToggleButton btnPlan;
    private EditText etName;
    private ImageView imgSign1;
    private ImageView imgSign2;
    private ImageView imgSign3;
    private ImageView imgSign4;
    private Button btnAddImg1;
    private Button btnAddImg2;
    private Button btnSave;
    private ProgressDialog dg;

    /**
     * Shared by doSubmit and getQiniuToken; each call overwrites it with its newest task.
     */
    private AsyncTask<String, String, Map<String, Object>> task;

    private String studynoteid;
    private EditText etContent;

    /**
     * Download URLs of finished uploads in completion order; joined with commas as studyphotos on
     * save.
     */
    private List<String> images = new ArrayList<String>();

    /**
     * Download URLs of uploads still in progress, keyed by their save key.
     */
    private Map<String, String> uploadingUrls = new HashMap<String, String>();

    /**
     * Images whose token request or upload has not finished yet.
     */
    private int uploadingCount = 0;

    /**
     * Request code handled in onActivityResult by passing RESULT_OK back and finishing.
     */
    private final int ADDRESULT = 4;

    /**
     * Preview images in the order they were picked; their count drives updateStudyPicture and can
     * exceed images.size() when an upload fails.
     */
    private List<Drawable> drawables = new ArrayList<Drawable>();

    final int maxLen = 50;
    /**
     * Limits the title by a weighted length of 50, counting characters below 128 as 1 and all
     * others as 2. It weighs all of dest, including any range being replaced, then as much of src
     * from index 0 as fits; the returned text is inserted in place of src. Example: a dest of 24
     * non-ASCII characters weighs 48; typing abc reaches 49, 50, then 51 at c, so sindex falls
     * back to 2 and only ab is inserted.
     */
    InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            int count = 0;

            // 遍历dest，计算dest中已经有的长度
            int dindex = 0;
            while (count <= maxLen && dindex < dest.length()) {
                if (dest.charAt(dindex++) < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
            }

            // 如果dest已经超过maxLen，返回dest去掉最后一个字符的部分
            if (count > maxLen) {
                // dindex stops just past the character that crossed the limit, so this keeps dest
                // up to but not including that character.
                return dest.subSequence(0, dindex - 1);
            }

            // 遍历src，截取可以添加进dest的字符串的最大长度
            int sindex = 0;
            while (count <= maxLen && sindex < src.length()) {
                if (src.charAt(sindex++) < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
            }

            // 超过maxLen时去掉最后一个字符
            if (count > maxLen) {
                // Only the last scanned character can push count over the limit, since the loop
                // stops as soon as it does, so dropping one character is enough.
                sindex--;
            }
            result = src.subSequence(0, sindex);
            // 返回可以添加进dest的字符
            return result;
        }
    };

    final int contentmaxLen = 400;
    /**
     * Same weighting as filter but with a limit of 400, applied to the content field; 200
     * non-ASCII characters fill it, as do 400 ASCII ones.
     */
    InputFilter Contentfilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = null;
            int count = 0;

            // 遍历dest，计算dest中已经有的长度
            int dindex = 0;
            while (count <= contentmaxLen && dindex < dest.length()) {
                if (dest.charAt(dindex++) < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
            }

            // 如果dest已经超过contentmaxLen，返回dest去掉最后一个字符的部分
            if (count > contentmaxLen) {
                return dest.subSequence(0, dindex - 1);
            }

            // 遍历src，截取可以添加进dest的字符串的最大长度
            int sindex = 0;
            while (count <= contentmaxLen && sindex < src.length()) {
                if (src.charAt(sindex++) < 128) {
                    count++;
                } else {
                    count = count + 2;
                }
            }

            // 超过contentmaxLen时去掉最后一个字符
            if (count > contentmaxLen) {
                sindex--;
            }
            result = src.subSequence(0, sindex);
            // 返回可以添加进dest的字符
            return result;
        }
    };

    @Override
    public void setContentView() {
        // Without a note id there is nothing to attach the page to, so the activity closes before
        // any layout is set.
        studynoteid = getIntent().getStringExtra("id");
        if (studynoteid == null) {
            finish();
        } else {
            setContentView(R.layout.activity_studypage_add);
        }
    }

    @Override
    public void initializeView() {
        dg = new ProgressDialog(this);
        btnBack = ((ImageButton) findViewById(R.id.back));
        btnBack.setOnClickListener(this);
        etName = ((EditText) findViewById(R.id.name));
        etName.setFilters(new InputFilter[]{filter});
        etContent = ((EditText) findViewById(R.id.content));
        etContent.setFilters(new InputFilter[]{Contentfilter});
        imgSign1 = ((ImageView) findViewById(R.id.img_sign1));
        imgSign2 = ((ImageView) findViewById(R.id.img_sign2));
        imgSign3 = ((ImageView) findViewById(R.id.img_sign3));
        imgSign4 = ((ImageView) findViewById(R.id.img_sign4));
        btnAddImg1 = ((Button) findViewById(R.id.img_add1));
        btnAddImg2 = ((Button) findViewById(R.id.img_add2));
        btnSave = ((Button) findViewById(R.id.save));
        btnPlan = ((ToggleButton) findViewById(R.id.btn_plan));
    }

    @Override
    public void initializeData() {
        btnAddImg1.setOnClickListener(this);
        btnAddImg2.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Every crop request names this same file as its output, and case 3 of onActivityResult
        // falls back to it when the crop returns no uri.
        file = new File(Environment.getExternalStorageDirectory(), "xxjx" + "-croped-image" + ".jpg");
        if (!file.exists()){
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
                // The checks run in this order, so only the first failure is shown. The 25 limit
                // is a plain character count, unlike the weighted filter: a 30-letter ASCII title
                // weighs 30 and passes the filter but is rejected here, while the filter already
                // caps non-ASCII titles at 25 characters.
                if (("" + etName.getText()).length() ==0){
                    showToast("请输入标题");
                }else if(etName.getText().length() > 25){
                    showToast("标题不能多于25个字");
                }else if (uploadingCount > 0) {
                    showToast("图片正在上传，请稍候");
                }else if (("" + etContent.getText()).length() == 0&&images.size()==0) {
                    showToast("请输入文字或上传图片");
                } else {
                    doSubmit();
                }
                break;
            case R.id.img_add1:
               takePicture();
                break;
            case R.id.img_add2:
               takePicture();
                break;
            default:
                break;
        }
    }

    private void doSubmit() {
        task = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dg.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                // studyphotos is sent only when at least one upload has finished; isplanit is 1
                // when the toggle is on, else 0.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("studynoteid", studynoteid);
                map.put("title", "" + etName.getText());
                map.put("studycontent", "" + etContent.getText());
                if (images.size() > 0) {
                    map.put("studyphotos", StringUtils.join(images, ","));
                }
                map.put("isplanit", btnPlan.isChecked() ? 1 : 0);
                Map<String, Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.STUDYPAGEADD, 0, map, null);
                } catch (Exception e) {
                    // Any failure is turned into a map of the same shape, so onPostExecute can
                    // read errorCode and errorStr either way.
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                dg.dismiss();
                // errorCode is compared as text, so a numeric 0 and the string 0 both count as
                // success.
                if ("0".equals("" + result.get("errorCode"))) {
                    showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("do");
    }
    private void takePicture(){
        AlertDialog.Builder builder = new AlertDialog.Builder(StudyPageAddActivity.this);
        builder.setTitle("上传图片");
        // Choice 0 has the camera write to studypicture.jpg on external storage (request 1);
        // choice 1 opens the gallery picker for images (request 2). Both results are then cropped
        // under request 3.
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                                Environment.getExternalStorageDirectory(), "/studypicture.jpg")));
                        startActivityForResult(i, 1);
                        break;
                    case 1:
                        Intent intent = new Intent(
                                Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 2);
                        break;
                }
            }
        });
        builder.show();
    }

    File file;

    public void cropImage(Uri uri, int requestCode) {
        // Asks an external crop activity to write its result to file rather than return it inline,
        // since return-data is false; the result comes back under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("aspectX", 0);// 裁剪框比例
        intent.putExtra("aspectY", 0);
        intent.putExtra("crop", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, requestCode);
    }

    /**
     * Shows the preview first and then uploads; the URL is added to images only after the upload
     * completes.
     */
    private void setPicToViewWithUri(Uri uri){
        // The preview is added and shown before any network call; the file path resolved from the
        // uri is what is hashed and uploaded.
        Bitmap bitmap = getBitmapFromUri(uri);
        Drawable drawable = new BitmapDrawable(bitmap);
        drawables.add(drawable);
        Log.d("dsize",""+drawables.size());
        updateStudyPicture();
        File file = new File(FileUtils.getRealFilePath(this, uri));
        getQiniuToken(file);    }
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = android.provider.MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;
    }
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // Any cancelled or failed result is ignored, so a cancelled crop adds no picture.
        if (responseCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                // The camera stored its photo at the path given in takePicture, so it is read back
                // from there rather than from data.
                File temp = new File(Environment.getExternalStorageDirectory() + "/studypicture.jpg");
                cropImage(Uri.fromFile(temp), 3);
                break;
            case 2:
                if (data != null) cropImage(data.getData(), 3);
                break;
            case 3:
                // A uri in data is used when present; otherwise the fixed crop file is used, but
                // only when data itself is non-null.
                if (data != null) {
                    if(data.getData() != null){
                        setPicToViewWithUri(data.getData());
                    }else {
                        if(file.exists()){
                            setPicToViewWithUri(Uri.fromFile(file));
                        }
                    }
                }
                break;
            case ADDRESULT:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Starts the app's own CropImage screen; its result arrives under request code 3 and so
        // takes the same path as the system crop.
        Intent intent = new Intent(StudyPageAddActivity.this, CropImage.class);

        intent.putExtra("uri", uri);
        startActivityForResult(intent, 3);
    }

    private void setPicToView(Intent picdata) {
        // Here the cropped image arrives as a Uri extra named data and is downscaled through
        // ImageUtils before preview; the upload then follows the same path as in
        // setPicToViewWithUri.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Uri uri = extras.getParcelable("data");
            Log.d("OKKK",""+uri);
            Bitmap bitmap = ImageUtils.lessenUriImage(uri.getPath());
            Drawable drawable = new BitmapDrawable(bitmap);
            drawables.add(drawable);
            updateStudyPicture();
            File file = new File(FileUtils.getRealFilePath(this, uri));
            getQiniuToken(file);
        }
    }

    private void updateStudyPicture() {
        // Shows one preview per drawable. The first add button stays visible for up to two
        // pictures, the second replaces it at three, and at four both are hidden, which is what
        // stops further picks; other sizes match no case and leave the views as they are.
        switch (drawables.size()) {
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

    private void getQiniuToken(final File file) {
        task = new AsyncTask<String, String, Map<String, Object>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Counted on the UI thread before the request starts, so a save tap can't slip in
                // between picking a picture and uploading it.
                uploadingCount++;
            }

            @Override
            protected Map<String, Object> doInBackground(String... strings) {
                Map<String, Object> map = new HashMap<>();
                // The server receives the file's MD5, its size in bytes and a fixed jpg type; only
                // JsonTransformException is mapped into an error result here.
                map.put("md5", EncryptUtils.getFileMD5(file));
                map.put("filesize", file.length());
                map.put("filetype", "jpg");
                Map<String, Object> result = null;
                try {
                    result = JsonUtils.getMapForUrlWithDefaultHeader(Constant.APPURL + Constant.QINIUGETUPLOADTOKENFORQINIU, 0, map,
                            null);
                } catch (JsonTransformException e) {
                    result = ErrorToastUtils.errorString2map(e.getMessage());
                }
                return result;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // On success the count stays raised until uploadImage completes; on failure it is
                // released here, since no upload will follow.
                if ("0".equals("" + result.get("errorCode"))) {
                    Map<String, Object> map = (Map<String, Object>) result.get("results");
                    // The URL is held until the upload finishes and only then recorded.
                    String headimg = (String) map.get("urlDownload");
                    // Keyed by SaveKey so the completion handler, which receives the key, can find
                    // the URL; a missing key becomes the text null.
                    uploadingUrls.put("" + map.get("SaveKey"), headimg);
                    uploadImage(file, "" + map.get("uploadToken"), "" + map.get("SaveKey"));
                } else {
                    uploadingCount--;
                    showToast("" + result.get("errorStr"));
                }
            }
        };
        task.execute("");
    }

    private void uploadImage(File file, String uploadToken, String SaveKey) {
        // Files above 512 KB go up in 256 KB chunks; the connect timeout is 10 seconds and the
        // response timeout 60. No recorder is set, so no record of uploaded chunks is kept.
        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024) // 分片上传时，每片的大小
                .putThreshhold(512 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .recorder(null) // recorder分片上传时，已上传片记录器
                .recorder(null, null) // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
                .build();
        UploadManager uploadManager = new UploadManager(config);
        uploadManager.put(file.getPath(), SaveKey, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The URL is removed whatever the outcome, so a failed upload leaves no entry
                // behind; it reaches images only on success, in completion order rather than pick
                // order.
                String url = uploadingUrls.remove(key);
                uploadingCount--;
                if (info != null && info.isOK() && url != null) {
                    images.add(url);
                } else {
                    showToast("图片上传失败");
                }
            }
        }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause so the analytics agent sees each time this screen is shown and left.
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPause(this);
    }
}
