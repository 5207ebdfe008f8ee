/*
 * A crop screen built on SimpleCropView's CropImageView. It shows the source image, changes crop
 * mode or rotation from buttons, can pick another image, and saves the crop as JPEG to the output
 * uri. Picking and saving go through CropPictureFragmentPermissionsDispatcher, which checks the
 * storage permission and then calls pickImage or saveCroppedImage, first showing a rationale
 * dialog when needed. Loading and saving each show a progress dialog fragment that the load and
 * save callbacks remove. A successful save passes the written uri to the host activity, which must
 * implement OnSaveSuccessListener.
 */
package com.talrorel.student.common.pickimage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.talrorel.student.R;
import com.talrorel.student.common.widget.SysProgressDialogFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

@RuntimePermissions
public class CropPictureFragment extends Fragment {

    /**
     * Separate request codes tell a GET_CONTENT result (before API 19) apart from an OPEN_DOCUMENT
     * result, which is loaded through a different path in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 10011;
    private static final int REQUEST_PICK_DOCUMENT = 10012;

    private static final String ARG_SOURCE_URI = "param1";
    private static final String ARG_OUTPUT_URI = "param2";
    private static final String TAG_PROGRESS_DIALOG = "ProgressDialog";

    private Uri sourceUri;
    private Uri outputUri;
    private CropImageView cropImageView;
    private OnSaveSuccessListener listener;

    public static CropPictureFragment newInstance(Uri sourceUri, Uri outputUri) {
        CropPictureFragment fragment = new CropPictureFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SOURCE_URI, sourceUri);
        args.putParcelable(ARG_OUTPUT_URI, outputUri);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A single listener serves every button and dispatches by view id. Ratio, shape and rotation
     * buttons change the view directly, while Done and Pick go through the permission dispatcher.
     */
    private final View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonDone:
                    CropPictureFragmentPermissionsDispatcher.saveCroppedImageWithCheck(CropPictureFragment.this);
                    break;
                case R.id.buttonFitImage:
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.buttonFree:
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.buttonCircle:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
                case R.id.buttonCustom:
                    // Sets a fixed 7:5 crop ratio.
                    cropImageView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonRotateLeft:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonPickImage:
                    CropPictureFragmentPermissionsDispatcher.pickImageWithCheck(CropPictureFragment.this);
                    break;
            }
        }
    };

    /**
     * Both outcomes only remove the progress dialog shown in onActivityResult; a load error shows
     * no message.
     */
    private final LoadCallback cropCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            dismissProgressDialog();
        }

        @Override
        public void onError() {
            dismissProgressDialog();
        }
    };

    /**
     * Both branches are empty; the saved result is delivered only through saveCallback.
     */
    private final CropCallback bitmapCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap bitmap) {
        }

        @Override
        public void onError() {
        }
    };

    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
            dismissProgressDialog();
            // listener is set in onAttach, and the host's onSaveSuccess then opens the preview.
            listener.onSaveSuccess(outputUri);
        }

        @Override
        public void onError() {
            dismissProgressDialog();
        }
    };

    public CropPictureFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            sourceUri = getArguments().getParcelable(ARG_SOURCE_URI);
            outputUri = getArguments().getParcelable(ARG_OUTPUT_URI);
        }
        // Because the instance is retained, sourceUri, outputUri and the callback fields survive a
        // configuration change, while the views are rebuilt through onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_crop_picture, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindButtons(view);
        // The source is displayed through Universal Image Loader rather than startLoad, so no
        // progress dialog is involved. The guard skips this only when the newly bound view already
        // holds a bitmap.
        if (cropImageView.getImageBitmap() == null && sourceUri != null)
            ImageLoader.getInstance().displayImage(sourceUri.toString(), cropImageView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            cropImageView.startLoad(data.getData(), cropCallback);
        } else if (requestCode == REQUEST_PICK_DOCUMENT && resultCode == Activity.RESULT_OK) {
            showProgressDialog();
            // The whole result intent is passed to the library's ensureUriPermission helper, and
            // the uri it returns is loaded.
            cropImageView.startLoad(com.isseiaoki.simplecropview.util.Utils.ensureUriPermission(getContext(), data), cropCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can call pickImage or saveCroppedImage once the
        // permission is granted.
        CropPictureFragmentPermissionsDispatcher.onRequestPermissionsResult(CropPictureFragment.this, requestCode, grantResults);
    }

    private void bindButtons(View rootView) {
        cropImageView = (CropImageView) rootView.findViewById(R.id.cropImageView);
        // Crops are saved in JPEG format.
        cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        rootView.findViewById(R.id.buttonDone).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonFitImage).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.button1_1).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.button3_4).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.button4_3).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.button9_16).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.button16_9).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonFree).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonPickImage).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonRotateLeft).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonRotateRight).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonCustom).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonCircle).setOnClickListener(buttonClickListener);
        rootView.findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(buttonClickListener);
    }

    @NeedsPermission("android.permission.READ_EXTERNAL_STORAGE")
    public void pickImage() {
        // OPEN_DOCUMENT does not exist below API 19, so older devices use GET_CONTENT instead.
        if (Build.VERSION.SDK_INT < 19) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                    REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_DOCUMENT);
        }
    }

    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void saveCroppedImage() {
        showProgressDialog();
        // Writes to the outputUri taken from the arguments. The dialog shown here is removed by
        // saveCallback on either outcome.
        cropImageView.startCrop(outputUri, bitmapCallback, saveCallback);
    }

    @OnShowRationale("android.permission.READ_EXTERNAL_STORAGE")
    public void showRationaleForPick(PermissionRequest request) {
        showRationale(R.string.permission_pick_rationale, request);
    }

    @OnShowRationale("android.permission.WRITE_EXTERNAL_STORAGE")
    public void showRationaleForCrop(PermissionRequest request) {
        showRationale(R.string.permission_crop_rationale, request);
    }

    public void showProgressDialog() {
        SysProgressDialogFragment fragment = SysProgressDialogFragment.newInstance();
        // The tag is how dismissProgressDialog finds this dialog. commitAllowingStateLoss avoids
        // an exception if the state has already been saved.
        getFragmentManager().beginTransaction()
                .add(fragment, TAG_PROGRESS_DIALOG)
                .commitAllowingStateLoss();
    }

    public void dismissProgressDialog() {
        // Callbacks can arrive after the fragment is detached, and this check returns before the
        // fragment manager is used in that state.
        if (!isAdded()) return;

        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            SysProgressDialogFragment fragment
                    = (SysProgressDialogFragment) manager.findFragmentByTag(TAG_PROGRESS_DIALOG);
            if (fragment != null) {
                manager.beginTransaction()
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Not cancelable, so the user must choose: Allow continues to the system permission request
     * and Deny abandons it.
     */
    private void showRationale(@StringRes int messageResId, final PermissionRequest request) {
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog,  int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(messageResId)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails on attach, with a clear message, if the host does not implement the listener,
        // rather than failing later when saveCallback calls it.
        try {
            listener = (OnSaveSuccessListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnSaveSuccessListener");
        }
    }

    /**
     * Implemented by the host activity to receive the uri the crop was saved to.
     */
    public interface OnSaveSuccessListener {
        void onSaveSuccess(Uri uri);
    }
}
