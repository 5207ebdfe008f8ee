package com.talrorel.student.common.pickimage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import permissions.dispatcher.PermissionRequest;

/**
 * Stand-in for the class the runtime-permission library's annotation processor makes from
 * CropPictureFragment's @RuntimePermissions, @NeedsPermission and @OnShowRationale: runs the
 * @NeedsPermission method when its permission is granted, else shows the @OnShowRationale
 * rationale (whose PermissionRequest asks) or asks Android for the permission.
 */
final class CropPictureFragmentPermissionsDispatcher {

    private static final int REQUEST_PICK_IMAGE = 0;
    private static final int REQUEST_SAVE_CROPPED_IMAGE = 1;
    private static final String[] PERMISSION_PICK_IMAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_SAVE_CROPPED_IMAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private CropPictureFragmentPermissionsDispatcher() {
    }

    static void pickImageWithCheck(CropPictureFragment target) {
        if (granted(target, PERMISSION_PICK_IMAGE)) {
            target.pickImage();
        } else if (target.shouldShowRequestPermissionRationale(PERMISSION_PICK_IMAGE[0])) {
            target.showRationaleForPick(new Request(target, PERMISSION_PICK_IMAGE, REQUEST_PICK_IMAGE));
        } else {
            target.requestPermissions(PERMISSION_PICK_IMAGE, REQUEST_PICK_IMAGE);
        }
    }

    static void saveCroppedImageWithCheck(CropPictureFragment target) {
        if (granted(target, PERMISSION_SAVE_CROPPED_IMAGE)) {
            target.saveCroppedImage();
        } else if (target.shouldShowRequestPermissionRationale(PERMISSION_SAVE_CROPPED_IMAGE[0])) {
            target.showRationaleForCrop(new Request(target, PERMISSION_SAVE_CROPPED_IMAGE, REQUEST_SAVE_CROPPED_IMAGE));
        } else {
            target.requestPermissions(PERMISSION_SAVE_CROPPED_IMAGE, REQUEST_SAVE_CROPPED_IMAGE);
        }
    }

    static void onRequestPermissionsResult(CropPictureFragment target, int requestCode, int[] grantResults) {
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            target.pickImage();
        } else if (requestCode == REQUEST_SAVE_CROPPED_IMAGE) {
            target.saveCroppedImage();
        }
    }

    private static boolean granted(CropPictureFragment target, String[] permissions) {
        return ContextCompat.checkSelfPermission(target.getActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED;
    }

    private static final class Request implements PermissionRequest {

        private final CropPictureFragment target;
        private final String[] permissions;
        private final int requestCode;

        Request(CropPictureFragment target, String[] permissions, int requestCode) {
            this.target = target;
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            target.requestPermissions(permissions, requestCode);
        }

        @Override
        public void cancel() {
        }
    }
}
