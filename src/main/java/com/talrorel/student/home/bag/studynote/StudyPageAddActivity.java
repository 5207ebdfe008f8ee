/*
 * Lets a user write one page of a study note and post it to the server for the note id passed in
 * the "id" extra; a page has a title, text, a plan flag and up to five pictures. Each picked
 * picture is decoded at a reduced size and shown as a thumbnail in one of five image slots. It is
 * then uploaded in two steps: a token request to the app's server, then a Qiniu storage upload
 * whose download URL is kept in pictureUrls. uploadingCount tracks pictures still in flight and
 * blocks saving until it drops to zero. After a successful save the activity returns RESULT_OK and
 * closes.
 */
package com.talrorel.student.home.bag.studynote;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.talrorel.student.R;
import com.talrorel.student.android.lib.activity.BaseActivity;
import com.talrorel.student.common.SelectPictureActivity;
import com.talrorel.student.vender.api.ApiConfig;
import com.talrorel.student.vender.common.HashUtil;
import com.talrorel.student.vender.common.IoUtils;
import com.talrorel.student.vender.common.JsonUtil;
import com.talrorel.student.vender.common.MessageUtil;
import com.talrorel.student.vender.common.RequestException;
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

public class StudyPageAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the picture selector; onActivityResult passes results that carry it to
     * addPicture.
     */
    private static final int PICTURE_REQUEST_CODE = 100;

    private Button addButton1;
    private Button addButton2;
    private Button saveButton;

    private ToggleButton planToggle;

    private RelativeLayout backLayout;

    private EditText titleEdit;
    private EditText contentEdit;

    private ImageView sign1Image;
    private ImageView sign2Image;
    private ImageView sign3Image;
    private ImageView sign4Image;
    private ImageView sign5Image;

    private ProgressDialog progressDialog;
    /**
     * Holds whichever task was started last, either the save request or the most recent picture's
     * token request, since both assign it.
     */
    private AsyncTask<String, String, Map<String, Object>> submitTask;

    private String studyNoteId;
    /**
     * A RESULT_OK reply under this request code closes this screen with RESULT_OK too. Being a
     * final field set to a constant, it can serve as a switch label.
     */
    private final int finishRequestCode = 4;

    /**
     * Download URLs, in the order their upload-token requests succeed; a URL whose storage upload
     * fails is taken out again. These are joined with commas into "studyphotos" on save.
     */
    private List<String> pictureUrls = new ArrayList<String>();
    /**
     * Thumbnails in the order the pictures were picked; its size decides which image slots and add
     * buttons refreshPictureViews shows. Entries are only ever added, so a picture whose upload
     * fails keeps its thumbnail while its URL leaves pictureUrls.
     */
    private List<Drawable> pictureDrawables = new ArrayList<Drawable>();
    /**
     * Pictures whose token request or storage upload has not finished yet.
     */
    private int uploadingCount = 0;

    @Override
    public void initData() {
        // Without a note id there is nothing to attach the page to, so the activity closes before
        // any layout is set.
        studyNoteId = getIntent().getStringExtra("id");
        if (studyNoteId == null) {
            finish();
        } else {
            setContentView(R.layout.activity_studypage_add);
        }
    }

    @Override
    public void initViews() {
        progressDialog = new ProgressDialog(this);

        backLayout = (RelativeLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);

        titleEdit = (EditText) findViewById(R.id.name);
        // These filters limit text by width units rather than by characters; see titleFilter and
        // contentFilter below.
        titleEdit.setFilters(new InputFilter[] { titleFilter });

        contentEdit = (EditText) findViewById(R.id.content);
        contentEdit.setFilters(new InputFilter[] { contentFilter });

        sign1Image = (ImageView) findViewById(R.id.img_sign1);
        sign2Image = (ImageView) findViewById(R.id.img_sign2);
        sign3Image = (ImageView) findViewById(R.id.img_sign3);
        sign4Image = (ImageView) findViewById(R.id.img_sign4);
        sign5Image = (ImageView) findViewById(R.id.img_sign5);

        addButton1 = (Button) findViewById(R.id.img_add1);
        addButton2 = (Button) findViewById(R.id.img_add2);
        saveButton = (Button) findViewById(R.id.save);
        planToggle = (ToggleButton) findViewById(R.id.btn_plan);
    }

    @Override
    public void initListeners() {
        addButton1.setOnClickListener(this);
        addButton2.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // 页面关闭前若键盘在显示，需要在关闭前隐藏键盘
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.save:
                // The checks run in order, and the first one that fails shows a toast and stops
                // the save: empty title, title over 25 characters, a picture still uploading, then
                // neither text nor a picture.
                if ((titleEdit.getText() + "").length() == 0) {
                    super.showToast("请输入标题");
                    break;
                } else if (titleEdit.getText().length() > 25) {
                    super.showToast("标题不能多于25个字");
                    break;
                } else if (uploadingCount > 0) {
                    super.showToast("图片正在上传，请稍候");
                    break;
                } else if ((contentEdit.getText() + "").length() == 0 &&
                        pictureUrls.size() == 0) {
                    super.showToast("请输入文字或上传图片");
                    break;
                }
                // The toggle's checked state is sent as isplanit, 1 or 0.
                submitStudyPage((titleEdit.getText() + ""), (contentEdit.getText() + ""),
                        planToggle.isChecked() ? 1 : 0);
                break;
            // Both add buttons open the same selector; refreshPictureViews decides which one is
            // visible.
            case R.id.img_add1:
                openPictureSelector();
                break;
            case R.id.img_add2:
                openPictureSelector();
                break;
            default:
                break;
        }
    }

    /**
     * Posts the page in the background while the dialog is shown. A thrown exception becomes an
     * error map through MessageUtil.buildErrorMap, so onPostExecute reports network errors and
     * server errors alike by showing errorStr.
     */
    private void submitStudyPage(final String title, final String content, final int isPlan) {

        submitTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("studynoteid", studyNoteId);
                param.put("title", title);
                param.put("studycontent", content);
                // "studyphotos" is left out when no picture has uploaded; otherwise the URLs are
                // joined, e.g. "a" and "b" become "a,b".
                if (pictureUrls.size() > 0) {
                    param.put("studyphotos", StringUtils.join(pictureUrls, ","));
                }
                param.put("isplanit", isPlan);
                Map<String, Object> retMap;
                try {
                    retMap = JsonUtil.request(ApiConfig.studyPageAddUrl,
                            0, param, null);
                } catch (Exception e) {
                    retMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return retMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                progressDialog.dismiss();
                // Appending "" turns the code into a string, so both a numeric 0 and the text "0"
                // count as success.
                if ("0".equals(result.get("errorCode") + "")) {
                    showToast("添加成功");
                    // StudyPageListActivity reloads its first page when it gets RESULT_OK back
                    // from this screen.
                    StudyPageAddActivity.this.setResult(Activity.RESULT_OK);
                    StudyPageAddActivity.this.finish();
                } else {
                    showToast(result.get("errorStr") + "");
                }
            }
        };
        submitTask.execute("do");
    }

    /**
     * Asks the selector for one picture per visit; the chosen file path comes back in the
     * "intent_picture_path" extra.
     */
    private void openPictureSelector() {
        Intent intent = new Intent();
        intent.setClass(StudyPageAddActivity.this, SelectPictureActivity.class);
        intent.putExtra("intent_max_num", 1);
        intent.putExtra("title",
                getString(R.string.add_question));
        startActivityForResult(intent, PICTURE_REQUEST_CODE);
    }


    /**
     * The thumbnail is shown first and the upload starts afterwards, so the slot appears before
     * any network work is done.
     */
    private void addPicture(Uri path) {
        Bitmap bp = loadBitmap(path);
        BitmapDrawable bd = new BitmapDrawable(bp);

        pictureDrawables.add(bd);
        Log.d("dsize", "" + pictureDrawables.size());
        refreshPictureViews();

        // IoUtils.getFilePath turns the Uri back into a file path, which the MD5, the size and the
        // storage upload all need.
        File selectFile = new File(IoUtils.getFilePath(this, path));
        uploadPicture(selectFile);
    }

    /**
     * Caps decoding at 1000 pixels on the longer side; any exception is logged and null is
     * returned.
     */
    private Bitmap loadBitmap(Uri imgPath) {
        Bitmap bp = null;
        try {
            bp = decodeSampledBitmap(imgPath, 1000);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + imgPath);
            e.printStackTrace();
        }
        return bp;
    }

    /**
     * Decodes in two passes so that a large photo is never loaded at full size: the first pass
     * reads only the dimensions, and the second decodes with a sample size chosen from them.
     */
    public Bitmap decodeSampledBitmap(Uri pathName, int maxSize) throws FileNotFoundException, IOException {
        Bitmap bitmap = null;
        InputStream in = getContentResolver().openInputStream(pathName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, options);
        // The bounds pass reads from the stream, so it is closed here and a fresh stream is opened
        // for the real decode.
        in.close();
        // Dimensions of -1 mean the bounds pass could not read the image, and the method then
        // returns null.
        if (options.outWidth != -1 && options.outHeight != -1) {
            int scale = options.outHeight > options.outWidth ? options.outHeight : options.outWidth;
            double inSampleSize = 1.0D;
            // Integer division: a 3000x2000 photo gives 3000 / 1000 = 3, and 1500x800 gives 1.
            // When the longer side is 1000 or less, the ratio stays 1.0.
            if (scale > maxSize) inSampleSize = scale / maxSize;
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = calculateSampleSize(inSampleSize);
            options2.inDither = true;
            options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = getContentResolver().openInputStream(pathName);
            bitmap = BitmapFactory.decodeStream(in, null, options2);
            in.close();
        }
        return bitmap;
    }

    /**
     * Rounds the ratio down to a power of two: 3.0 becomes 2, 6.0 becomes 4, and 1.0 stays 1. A
     * value below 1 floors to 0, for which highestOneBit returns 0, and the fallback turns that
     * into 1. So the 3000-pixel photo decodes at 1500 pixels on its long side.
     */
    private static int calculateSampleSize(double size) {
        int initialSize = Integer.highestOneBit((int) Math.floor(size));
        if (initialSize == 0)
            initialSize = 1;

        return initialSize;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case finishRequestCode:
                    StudyPageAddActivity.this.setResult(Activity.RESULT_OK);
                    StudyPageAddActivity.this.finish();
                    break;
                case PICTURE_REQUEST_CODE:
                    // A picture is added only when a non-blank path comes back and the file
                    // exists, so an empty pick changes nothing.
                    if (data != null) {
                        String path = data.getStringExtra("intent_picture_path");
                        if (!StringUtils.isBlank(path)) {
                            File selectFile = new File(path);
                            if (selectFile.exists()) {
                                Uri pathUri = Uri.fromFile(selectFile);
                                addPicture(pathUri);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Shows one image slot per picture, filled in pick order, and moves the add button: addButton1
     * for 0 to 2 pictures, addButton2 for 3 or 4, and neither at 5, so no add button remains once
     * five are picked. Any size above 5 leaves the views unchanged.
     */
    private void refreshPictureViews() {
        switch (pictureDrawables.size()) {
            case 1:
                addButton1.setVisibility(View.VISIBLE);
                addButton2.setVisibility(View.GONE);
                sign1Image.setVisibility(View.VISIBLE);
                sign2Image.setVisibility(View.GONE);
                sign3Image.setVisibility(View.GONE);
                sign4Image.setVisibility(View.GONE);
                sign5Image.setVisibility(View.GONE);
                sign1Image.setBackgroundDrawable(pictureDrawables.get(0));
                break;
            case 2:
                addButton1.setVisibility(View.VISIBLE);
                addButton2.setVisibility(View.GONE);
                sign1Image.setVisibility(View.VISIBLE);
                sign2Image.setVisibility(View.VISIBLE);
                sign3Image.setVisibility(View.GONE);
                sign4Image.setVisibility(View.GONE);
                sign5Image.setVisibility(View.GONE);
                sign1Image.setBackgroundDrawable(pictureDrawables.get(0));
                sign2Image.setBackgroundDrawable(pictureDrawables.get(1));
                break;
            case 3:
                addButton1.setVisibility(View.GONE);
                addButton2.setVisibility(View.VISIBLE);
                sign1Image.setVisibility(View.VISIBLE);
                sign2Image.setVisibility(View.VISIBLE);
                sign3Image.setVisibility(View.VISIBLE);
                sign4Image.setVisibility(View.GONE);
                sign5Image.setVisibility(View.GONE);
                sign1Image.setBackgroundDrawable(pictureDrawables.get(0));
                sign2Image.setBackgroundDrawable(pictureDrawables.get(1));
                sign3Image.setBackgroundDrawable(pictureDrawables.get(2));
                break;
            case 4:
                addButton1.setVisibility(View.GONE);
                addButton2.setVisibility(View.VISIBLE);
                sign1Image.setVisibility(View.VISIBLE);
                sign2Image.setVisibility(View.VISIBLE);
                sign3Image.setVisibility(View.VISIBLE);
                sign4Image.setVisibility(View.VISIBLE);
                sign5Image.setVisibility(View.GONE);
                sign1Image.setBackgroundDrawable(pictureDrawables.get(0));
                sign2Image.setBackgroundDrawable(pictureDrawables.get(1));
                sign3Image.setBackgroundDrawable(pictureDrawables.get(2));
                sign4Image.setBackgroundDrawable(pictureDrawables.get(3));
                break;
            case 5:
                addButton1.setVisibility(View.GONE);
                addButton2.setVisibility(View.GONE);
                sign1Image.setVisibility(View.VISIBLE);
                sign2Image.setVisibility(View.VISIBLE);
                sign3Image.setVisibility(View.VISIBLE);
                sign4Image.setVisibility(View.VISIBLE);
                sign5Image.setVisibility(View.VISIBLE);
                sign1Image.setBackgroundDrawable(pictureDrawables.get(0));
                sign2Image.setBackgroundDrawable(pictureDrawables.get(1));
                sign3Image.setBackgroundDrawable(pictureDrawables.get(2));
                sign4Image.setBackgroundDrawable(pictureDrawables.get(3));
                sign5Image.setBackgroundDrawable(pictureDrawables.get(4));
                break;
            case 0:
                addButton1.setVisibility(View.VISIBLE);
                addButton2.setVisibility(View.GONE);
                sign1Image.setVisibility(View.GONE);
                sign2Image.setVisibility(View.GONE);
                sign3Image.setVisibility(View.GONE);
                sign4Image.setVisibility(View.GONE);
                sign5Image.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for an upload token, keyed by the file's MD5 and size. On success it starts
     * the storage upload and records the download URL at the same time; the upload's completion
     * callback takes the URL out again if the upload fails. This task replaces
     * submitTask.
     */
    private void uploadPicture(final File file) {

        submitTask = new AsyncTask<String, String, Map<String, Object>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The count rises before the request starts, so a save tapped during the token
                // request is already blocked.
                uploadingCount++;
            }

            @Override
            protected Map<String, Object> doInBackground(String... params) {
                Map retMap = null;
                Map<String, Object> map = new HashMap<String, Object>();
                // The server receives the file's MD5, its length in bytes and a fixed "jpg" type,
                // whatever format the picked file really has.
                map.put("md5", HashUtil.fileMd5(file));
                map.put("filesize", file.length());
                map.put("filetype", "jpg");
                // A RequestException is turned into an error map so that onPostExecute reports it
                // as a toast.
                try {
                    retMap = JsonUtil.request(ApiConfig.baseUrl + ApiConfig.qiniuUploadTokenPath,
                            0, map, null);
                } catch (RequestException e) {
                    retMap = MessageUtil.buildErrorMap(e.getMessage());
                }
                return retMap;
            }

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The URL is added once the token call succeeds. The storage upload's completion
                // callback removes it again if that upload fails.
                if ("0".equals(result.get("errorCode") + "")) {
                    // The "results" map of the token response supplies uploadToken, SaveKey (the
                    // storage key to write under) and urlDownload.
                    Map results = (Map) result.get("results");
                    String url = (String) results.get("urlDownload");
                    uploadToQiniu(file, results.get("uploadToken") + "", results.get("SaveKey") + "", url);
                    pictureUrls.add(url);
                } else {
                    // The token request failed, so no storage upload will run, and the count is
                    // released here instead of in the completion callback.
                    uploadingCount--;
                    showToast(result.get("errorStr") + "");
                }
            }
        };

        submitTask.execute("");
    }

    /**
     * Files over 512 KB are sent in 256 KB chunks. On failure the picture's download URL is
     * dropped and a toast is shown.
     */
    private void uploadToQiniu(final File file, String uploadToken, String saveKey, final String url) {

        Configuration config = new Configuration.Builder()
                .chunkSize(256 * 1024)             // 分片上传时，每片的大小
                .putThreshhold(512 * 1024)         // 启用分片上传阀值
                .connectTimeout(10)                // 链接超时
                .responseTimeout(60)               // 服务器响应超时
                .recorder(null)                    // 分片上传时，已上传片记录器
                .recorder(null, null)              // 片记录器及其上传记录标识符生成器
                .build();

        // A new UploadManager is built for each picture.
        UploadManager uploadManager = new UploadManager(config);

        // put returns at once; the handler below runs when the upload ends, whether it succeeded
        // or not.
        uploadManager.put(file.getPath(),
                saveKey,
                uploadToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject response) {
                        // Every completion releases one count, whatever the outcome, so
                        // uploadingCount returns to zero once every started upload has finished.
                        uploadingCount--;
                        if (info == null || !info.isOK()) {
                            // remove(Object) drops the first equal URL string, so the saved photo
                            // list leaves this picture out while its thumbnail stays on screen.
                            pictureUrls.remove(url);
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

    // 为约束添加过滤器，限制标题不能超过50个宽度
    final int titleMaxWidth = 50;
    /**
     * Measures width, not characters: each char below 0x80 counts 1 and any other char counts 2.
     * It first adds up the width of the whole current text, then lets in as much of the incoming
     * text as fits in the width that remains, cutting at the first char that would overflow.
     */
    InputFilter titleFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest, int dstart, int dend) {
            // 判断原字符串的长度
            int dstLength = 0;
            int i = 0;
            while (dstLength <= titleMaxWidth && i < dest.length()) {
                int c = (int) dest.charAt(i++);
                // ASCII 字符计 1 个宽度，其余计 2 个
                if (c < 0x80)
                    dstLength = dstLength + 1;
                else
                    dstLength = dstLength + 2;
            }
            if (dstLength > titleMaxWidth)
                return dest.subSequence(0, i - 1);
            // 要添加字符串的长度
            int srcLength = 0;
            int j = 0;
            // Example with 48 units already used: typing "ab" reaches exactly 50 and is kept
            // whole. "abc" reaches 51 on 'c', so only "ab" is returned. A single Chinese char
            // typed at 49 units reaches 51 and is dropped.
            while (dstLength + srcLength <= titleMaxWidth
                    && j < source.length()) {
                int c = (int) source.charAt(j++);
                if (c < 0x80)
                    srcLength = srcLength + 1;
                else
                    srcLength = srcLength + 2;
            }
            if (dstLength + srcLength > titleMaxWidth)
                return source.subSequence(0, j - 1);
            // When everything fits, the whole incoming text is returned.
            return source.subSequence(0, j);
        }
    };
    // 为约束添加过滤器，限制描述不能超过400个宽度
    final int contentMaxWidth = 400;
    /**
     * Counts the same way as titleFilter but with a 400-unit limit, so 200 Chinese characters or
     * 400 ASCII characters fill the content box.
     */
    InputFilter contentFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source,
                                   int start, int end, Spanned dest, int dstart, int dend) {
            // 判断原字符串的长度
            int dstLength = 0;
            int i = 0;
            while (dstLength <= contentMaxWidth && i < dest.length()) {
                int c = (int) dest.charAt(i++);
                // ASCII 字符计 1 个宽度，其余计 2 个
                if (c < 0x80)
                    dstLength = dstLength + 1;
                else
                    dstLength = dstLength + 2;
            }
            if (dstLength > contentMaxWidth)
                return dest.subSequence(0, i - 1);
            // 要添加字符串的长度
            int srcLength = 0;
            int j = 0;
            while (dstLength + srcLength <= contentMaxWidth
                    && j < source.length()) {
                int c = (int) source.charAt(j++);
                if (c < 0x80)
                    srcLength = srcLength + 1;
                else
                    srcLength = srcLength + 2;
            }
            if (dstLength + srcLength > contentMaxWidth)
                return source.subSequence(0, j - 1);
            return source.subSequence(0, j);
        }
    };
}
