/*
 * Runs HomeActivity's gallery-pick and collage actions only when write and read external storage
 * permissions are held. Otherwise it asks for them under request code 1 for the gallery and 0 for
 * the collage. The activity must pass its permission results to onPermissionsResult, which reruns
 * the matching action when PermissionUtils.verifyPermissions accepts the grant results.
 */
package com.miribex.snaplidow.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class StoragePermissionHelper {
    private static final String[] STORAGE_PERMISSIONS_REQ1 = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    // Request code 1 is answered in onPermissionsResult with pickFromGallery()
    static void pickFromGalleryWithPermissionCheck(HomeActivity target) {
        String[] PERMISSIONS = STORAGE_PERMISSIONS_REQ1;
        // If the permissions are already held, the action runs at once with no dialog.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.pickFromGallery();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, 1);
        }
    }

    /**
     * Unknown request codes are ignored. A denial leaves the action unrun and shows no message.
     */
    static void onPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCollage();
                }
                break;
            case 1:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickFromGallery();
                }
            default:
                break;
        }
    }

    private static final String[] STORAGE_PERMISSIONS_REQ0 = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    // Request code 0 is answered in onPermissionsResult with openCollage()
    static void openCollageWithPermissionCheck(HomeActivity target) {
        String[] PERMISSIONS = STORAGE_PERMISSIONS_REQ0;
        if (PermissionUtils.hasSelfPermissions(target, PERMISSIONS)) {
            target.openCollage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSIONS, 0);
        }
    }

}
