/*
 * Lets the user pick an image from the device gallery or take a new photo, then crops it, shrinks
 * and recompresses it. It returns the file path, or, when launched with addAudio set to 1, the
 * answer produced by AddAnswerAudiosActivity. onCreate builds the views and loads every MediaStore
 * image into a combined folder plus one folder per parent directory; the directory list switches
 * currentFolder, and the grid shows that folder with a camera tile first. Selected paths are kept
 * in selectedPaths up to maxCount. Results flow from camera to crop to compression to the optional
 * audio step, with cameraPath and tempUri carrying files between steps and across recreation.
 */
package com.talrorel.student.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrorel.student.R;
import com.talrorel.student.common.pickimage.CropPictureActivity;
import com.talrorel.student.home.bag.faq.AddAnswerAudiosActivity;
import com.litesuits.common.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectPictureActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index 0 is the combined folder, added in initViews before loadImages appends one folder per
     * directory.
     */
    private ArrayList<ImageFolder> folders = new ArrayList<>();

    private Context context;

    // 所有的相片
    private ImageFolder allImagesFolder;
    // 当前的相片文件夹
    private ImageFolder currentFolder;

    /**
     * REQUEST_CAMERA, REQUEST_CROP and REQUEST_ADD_ANSWER route onActivityResult, while
     * REQUEST_CAMERA_PERMISSION is matched only in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 10;
    private static final int REQUEST_CROP = 11;
    private static final int REQUEST_CAMERA_PERMISSION = 0;
    private static final int REQUEST_ADD_ANSWER = 1;
    // 已经选择的图片
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Read from intent_max_num with a default of 1; it caps selectedPaths for both the camera tile
     * and grid taps.
     */
    private int maxCount;

    private DirAdapter dirAdapter;
    private GridAdapter gridAdapter;

    private TextView rightText;
    private TextView countText;
    private Button selectButton;
    private ListView dirListView;
    private GridView gridView;

    // 显示选项
    private DisplayImageOptions displayOptions;

    /**
     * Absolute path of the file the camera was told to write, set by createImageUri; a camera
     * result is used only while this is non-null.
     */
    private String cameraPath = null;
    /**
     * Crop output file; it stays Uri.EMPTY until startPhotoZoom creates a temp file, and it is
     * reset to EMPTY after the audio step starts so the next crop gets a fresh file.
     */
    private Uri tempUri = Uri.EMPTY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_picture);
        setTitle(getIntent().getStringExtra("title"));
        showLeftBack();
        showRightButton(R.string.next, 0, this);

        maxCount = getIntent().getIntExtra("intent_max_num", 1);

        /*
         * Uri.EMPTY实际是""
         * 判断uri是否为空，为空调用的是
         * if (uri != Uri.EMPTY)
         * 而不能调用
         * if (uri != null)
         * if(StringUtils.isBlank(uri))
         * */


        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_picture_loading)
                .showImageForEmptyUri(R.mipmap.ic_picture_loadfailed)
                .showImageOnFail(R.mipmap.ic_picture_loadfailed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)// 设置图片显示的大小
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        initViews();

        requestCameraPermission();// 兼容 Android 6.0，在使用之前动态申请权限
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.e("SelectPictureActivity", "onSaveInstanceState");
        // Keeps the pending camera file and crop file in case the activity is destroyed while the
        // camera or cropper is in front, so onActivityResult can still find them after recreation.
        if (!StringUtils.isBlank(cameraPath)) {
            outState.putString("cameraPath", cameraPath);
        }
        if (tempUri != Uri.EMPTY) {
            outState.putString("uritempFile", tempUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.e("SelectPictureActivity", "onRestoreInstanceState");
        String cameraPaths = savedInstanceState.getString("cameraPath");
        String tempUris = savedInstanceState.getString("uritempFile");
        // Blank saved values leave the defaults, null and Uri.EMPTY, in place.
        if (!StringUtils.isBlank(cameraPaths)) {
            cameraPath = cameraPaths;
        }
        if (!StringUtils.isBlank(tempUris)) {
            tempUri = Uri.parse(tempUris);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Toggles the folder list. Hiding animates first and sets GONE only when the slide ends;
     * showing makes the list visible before it slides in, and refreshes the rows so the check mark
     * follows currentFolder.
     */
    public void select(View v) {
        if (dirListView.getVisibility() == View.VISIBLE) {
            hideDirList();
        } else {
            dirListView.setVisibility(View.VISIBLE);
            showDirList();
            dirAdapter.notifyDataSetChanged();
        }
    }

    // 显示目录列表动画
    public void showDirList() {
        // Slides up from one own height below its resting place (Y offset 1) to 0 over 200 ms.
        TranslateAnimation animas = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animas.setDuration(200);
        dirListView.startAnimation(animas);
    }

    // 隐藏目录列表动画
    public void hideDirList() {
        // Reverse slide from 0 to 1 own height; the list stays visible until onAnimationEnd so the
        // motion can be seen.
        TranslateAnimation animas = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animas.setDuration(200);
        dirListView.startAnimation(animas);
        animas.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dirListView.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        countText = (TextView) findViewById(R.id.tv_count);
        // Starts at 0/maxCount, for example 0/1 with the default limit.
        countText.setText(selectedPaths.size() + "/" + maxCount);

        // setDir on this path yields a name equal to the whole string, because its only slash is
        // the first character.
        allImagesFolder = new ImageFolder();
        allImagesFolder.setDir("/所有图片");
        currentFolder = allImagesFolder;
        folders.add(allImagesFolder);
        // loadImages runs before the adapters exist, so their first getCount already sees every
        // folder and image.
        loadImages();

        rightText = (TextView) findViewById(R.id.tv_right);
        selectButton = (Button) findViewById(R.id.btn_select);

        gridView = (GridView) findViewById(R.id.gridview);
        gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);

        dirListView = (ListView) findViewById(R.id.listview);
        dirAdapter = new DirAdapter();
        dirListView.setAdapter(dirAdapter);

        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match folders because DirAdapter reads the same list in the same
                // order.
                currentFolder = folders.get(position);
                Log.d("picker", position + "-------" + currentFolder.getName() + "----" + currentFolder.images.size());
                hideDirList();
                gridAdapter.notifyDataSetChanged();
                selectButton.setText(currentFolder.getName());
            }
        });
    }

    protected void openCamera() {
        // Counts the photo about to be taken as one more selection: with maxCount 1 and one path
        // already selected, 2 > 1, so the camera does not open.
        if (selectedPaths.size() + 1 > maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Without mounted storage no EXTRA_OUTPUT is set, and this call leaves cameraPath
            // unchanged.
            if (isSdCardMounted()) {
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, createImageUri());
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    private boolean isSdCardMounted() {
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            return true;
        else {
            Toast.makeText(this, getResources().getString(R.string.please_check_sdcard), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected Uri createImageUri() {

        // Returns null if the app's folder under public Pictures cannot be created. Otherwise it
        // returns a file Uri for a new IMG_<timestamp>.jpg and stores that file's path in
        // cameraPath for the result handler.
        Uri imageFilePath = null;
        File mediaStorageDir = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "TALROREL");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return imageFilePath;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getAbsoluteFile() + File.separator + "IMG_" + timeStamp + ".jpg");

        cameraPath = mediaFile.getAbsolutePath();

        return Uri.fromFile(mediaFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK advances the flow; a cancel just hides any progress indicator, and other
        // codes do nothing.
        if (resultCode == RESULT_OK) {
            // 如果选择了图片并且点击了下一步按钮
            if (requestCode == REQUEST_CROP) {
                showProgress();
                // The crop output is decoded with 1920 by 1080 bounds; the check below scales it
                // further only if it still exceeds that box in its own orientation.
                Bitmap bitmap = BitmapUtil.getSmallBitmap(tempUri.getPath(), 1920, 1080);
                int bitWidth = bitmap.getWidth();
                int bitHeight = bitmap.getHeight();
                float scale = 1;
                // Landscape fits a box 1920 wide by 1080 high; portrait and square fit 1080 by
                // 1920. For example, 3000x2000 gives min(1080/2000, 1920/3000) = min(0.54, 0.64) =
                // 0.54, so 1620x1080, and a 2000x3000 portrait also gets 0.54, so 1080x1620.
                // Images already inside the box keep scale 1.
                if (bitWidth > bitHeight) {
                    if (bitHeight > 1080 || bitWidth > 1920) {
                        scale = Math.min((float) 1080 / bitHeight, (float) 1920 / bitWidth);
                    }
                } else {
                    if (bitHeight > 1920 || bitWidth > 1080) {
                        scale = Math.min((float) 1920 / bitHeight, (float) 1080 / bitWidth);
                    }
                }
                Bitmap bb = BitmapUtil.scaleImage(bitmap, scale, scale);
                // Overwrites the crop file in place as JPEG at quality 50; a failed save hides
                // progress and shows a message without finishing.
                if (BitmapUtil.saveBitmap(bb, tempUri.getPath(), Bitmap.CompressFormat.JPEG, 50)) {
                    // When addAudio is 1 the picture goes on to the audio step, whose result
                    // arrives as REQUEST_ADD_ANSWER; otherwise the path is returned right away.
                    if (getIntent().getIntExtra("addAudio", -1) == 1) {
                        Intent intents = new Intent();
                        intents.setClass(SelectPictureActivity.this, AddAnswerAudiosActivity.class);
                        intents.putExtra("answerPic", tempUri.getPath());
                        // 为了保存语音内容，在AddAnswerAudiosActivity录制语音,得到answer
                        startActivityForResult(intents, REQUEST_ADD_ANSWER);
                        // Clearing tempUri after its path was passed on makes the next
                        // startPhotoZoom create a new temp file instead of overwriting this one.
                        if (tempUri != Uri.EMPTY) {
                            tempUri = Uri.EMPTY;
                        }
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } else {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // The compressed file is announced to the gallery, added to selectedPaths
                        // and returned under intent_picture_path.
                        CommonUtils.updateAlbum(tempUri);
                        selectedPaths.add(tempUri.getPath());
                        Intent intent = new Intent();
                        intent.putExtra("intent_picture_path", tempUri.getPath());
                        // 返回图片路径
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    hideProgress();
                    showMessage(R.string.compress_bitmap_failed);
                }
            } else if (requestCode == REQUEST_CAMERA && cameraPath != null) {
                Uri uri = Uri.fromFile(new File(cameraPath));
                // 通知系统图库更新
                CommonUtils.updateAlbum(uri);
                startPhotoZoom(uri);
            } else if (requestCode == REQUEST_ADD_ANSWER) {
                // The audio step's answer string is passed back under intent_add_answer, and the
                // activity finishes.
                String answer = data.getStringExtra("answer");
                Intent intent = new Intent();
                intent.putExtra("intent_add_answer", answer);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == RESULT_CANCELED) {
            hideProgress();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 如果选择了相片并且点了下一步
            case R.id.rl_right:
                // Only the first selected path, in tap order, goes to the cropper.
                if (selectedPaths.isEmpty()) {
                    showMessage(R.string.rc_notice_select_one_picture_at_last);
                } else {
                    startPhotoZoom(Uri.fromFile(new File(selectedPaths.get(0))));
                }
                break;
        }
    }

    private void loadImages() {
        // Maps each directory path to its index in folders, so an image's folder is found without
        // scanning the list.
        HashMap<String, Integer> folderMaps = new HashMap<>();

        // Sorted newest first, so each folder's firstImagePath, set when the folder is created, is
        // its newest image and serves as its thumbnail.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, "", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // An empty result skips the loop and leaves only the combined folder.
        if (cursor.moveToFirst()) {
            int pathIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                String path = cursor.getString(pathIndex);
                // Every image goes into the combined folder, and also into its directory's folder
                // when it has a parent. The same path can therefore sit in two folders, and
                // because selection is by path its check mark shows in both.
                allImagesFolder.images.add(new ImageItem(path));
                File parentFile = new File(path).getParentFile();
                if (parentFile != null) {
                    String dir = parentFile.getAbsolutePath();
                    ImageFolder folder;
                    if (!folderMaps.containsKey(dir)) {
                        folder = new ImageFolder();
                        folder.setDir(dir);
                        folder.setFirstImagePath(path);
                        folders.add(folder);
                        // ImageFolder does not override equals, so indexOf finds this exact
                        // object, the one just appended at the end.
                        folderMaps.put(dir, folders.indexOf(folder));
                    } else {
                        folder = folders.get(folderMaps.get(dir));
                    }
                    folder.images.add(new ImageItem(path));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    class ImageItem {
        String path;

        public ImageItem(String path) {
            this.path = path;
        }

    }

    /**
     * A gallery directory, or the combined list, holding the image items the grid shows when it is
     * current.
     */
    class ImageFolder {
        private String dir;
        private String firstImagePath;
        private String name;
        public List<ImageItem> images = new ArrayList<>();

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
            // The name is the text from the last slash on, slash included: "/storage/DCIM/Camera"
            // gives "/Camera".
            int lastIndexOf = this.dir.lastIndexOf("/");
            this.name = this.dir.substring(lastIndexOf);
        }

        public String getFirstImagePath() {
            return firstImagePath;
        }

        public void setFirstImagePath(String firstImagePath) {
            this.firstImagePath = firstImagePath;
        }

        public String getName() {
            return name;
        }

    }

    class DirHolder {
        ImageView thumbView;
        ImageView checkView;
        TextView nameView;
        TextView countView;
    }

    /**
     * Lists folders in the order of the folders list and marks the one that is currentFolder,
     * compared by reference.
     */
    class DirAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return folders.size();
        }

        public ImageFolder getFolder(int position) {
            return folders.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getFolder(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirHolder holder;
            // Rows are inflated once and recycled through the DirHolder tag, so every bound field
            // is reset on each call.
            if (convertView == null) {
                convertView = View.inflate(SelectPictureActivity.this, R.layout.list_dir_item, null);
                holder = new DirHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_dir_item_name);
                holder.countView = (TextView) convertView.findViewById(R.id.id_dir_item_count);
                holder.checkView = (ImageView) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (DirHolder) convertView.getTag();
            }

            ImageFolder folder = getFolder(position);
            ImageLoader.getInstance().displayImage("file://" + folder.getFirstImagePath(), holder.thumbView, displayOptions);

            holder.countView.setText(folder.images.size() + "张");
            holder.nameView.setText(folder.getName());
            holder.checkView.setVisibility(currentFolder == folder ? View.VISIBLE : View.GONE);
            return convertView;
        }

    }

    class GridHolder {
        ImageView thumbView;
        ImageView checkView;
    }

    /**
     * Position 0 is the camera tile, so the count is one more than the current folder's images and
     * image positions are shifted by one.
     */
    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentFolder.images.size() + 1;
        }

        public ImageItem getImage(int position) {
            // Position 0 gets a placeholder item with an empty path, which is never checked
            // against selectedPaths.
            ImageItem imageItem = new ImageItem("");
            return position == 0 ? imageItem : currentFolder.images.get(position - 1);
        }

        @Override
        public Object getItem(int position) {
            return getImage(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolder holder;
            if (convertView == null) {
                convertView = View.inflate(SelectPictureActivity.this, R.layout.grid_item_picture, null);
                holder = new GridHolder();
                holder.thumbView = (ImageView) convertView.findViewById(R.id.iv_image);
                holder.checkView = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            final ImageItem item = getImage(position);
            // Recycled views keep their old listeners and state, so both branches set the image,
            // check mark and click handler every time.
            if (position == 0) {
                ImageLoader.getInstance().displayImage("drawable://" + R.mipmap.ic_take_photo, holder.thumbView, displayOptions);
                holder.checkView.setVisibility(View.INVISIBLE);
                holder.checkView.setSelected(false);
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage("file:///" + item.path, holder.thumbView, displayOptions);

                final int sdkVersion = Build.VERSION.SDK_INT;
                if (selectedPaths.contains(item.path)) {
                    // setImageAlpha exists from API 16, so older devices show only the check mark;
                    // selected images are drawn at alpha 100 of 255.
                    if (sdkVersion >= 16) {
                        holder.thumbView.setImageAlpha(100);
                    }
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setSelected(true);
                } else {
                    if (sdkVersion >= 16) {
                        holder.thumbView.setImageAlpha(255);
                    }
                    holder.checkView.setVisibility(View.INVISIBLE);
                    holder.checkView.setSelected(false);
                }

                // The click handler reads the holder captured here, and item is final, so each
                // listener keeps the image it was bound to.
                final GridHolder clickHolder = holder;
                holder.thumbView.setOnClickListener(new View.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(View v) {
                        // A tap that would add a picture past maxCount is refused, but unselecting
                        // is always allowed; the check mark's visibility stands in for "already
                        // selected".
                        if (clickHolder.checkView.getVisibility() != View.VISIBLE &&
                                selectedPaths.size() + 1 > maxCount) {
                            showMessage("最多选择" + maxCount + "张");
                            return;
                        }
                        final int sdkVersion = Build.VERSION.SDK_INT;
                        if (selectedPaths.contains(item.path)) {
                            selectedPaths.remove(item.path);

                            if (sdkVersion >= 16) {
                                clickHolder.thumbView.setImageAlpha(255);
                            }
                            clickHolder.checkView.setVisibility(View.INVISIBLE);
                            clickHolder.checkView.setSelected(false);
                        } else {
                            selectedPaths.add(item.path);
                            if (sdkVersion >= 16) {
                                clickHolder.thumbView.setImageAlpha(100);
                            }
                            clickHolder.checkView.setVisibility(View.VISIBLE);
                            clickHolder.checkView.setSelected(true);
                        }
                        // The right button is enabled only while something is selected, and the
                        // counter shows, for example, 2/3.
                        rightText.setEnabled(selectedPaths.size() > 0);
                        countText.setText(selectedPaths.size() + "/" + maxCount);
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Sends the image to CropPictureActivity with tempUri as output_path. An existing tempUri,
     * such as one restored after recreation, is reused; otherwise a new temp .jpg is created in
     * the shared temp dir, and if that fails the crop is not started.
     */
    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.e("tag", "The uri is not exist.");
        } else {
            final Intent intent = new Intent(SelectPictureActivity.this, CropPictureActivity.class);
            intent.setData(uri);
            if (tempUri == Uri.EMPTY) {
                try {
                    tempUri = Uri.fromFile(File.createTempFile(
                            "picture", ".jpg", CommonUtils.getTempDir()));
                } catch (IOException e) {
                    Log.v("Exception in CreateFile",
                            e.toString());
                    return;
                }
            }
            intent.putExtra("output_path", tempUri);
            startActivityForResult(intent, REQUEST_CROP);
        }
    }

    /**
     * Asked from onCreate; the outcome only shows a message.
     */
    private void requestCameraPermission() {
        // 如果没有获取相机权限，那么申请获取权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request permission to read the CAMERA
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * when system take the given action for a permission, this method
     * will be called.
     * 根据requestCode判断是不是自己发出的请求，然后判断grantResults的值处理结果
     */

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION: {
                // An empty grantResults, as when the request is interrupted, counts as refused.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessage(R.string.get_camera_permission_success);
                } else {
                    showMessage(R.string.get_camera_permission_failed);
                }
                return;
            }
            // Results for other request codes are ignored here.
            default:
                break;
        }
    }

}
