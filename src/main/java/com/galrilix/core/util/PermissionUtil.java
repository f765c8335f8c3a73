/*
 * Checks and requests camera and storage permissions in two fixed sets. A has-method is true only
 * when every permission in its set is granted. hasAll stops at the first one that is denied.
 * Requests carry code 101 for photo and 102 for storage, so the result callback can tell them
 * apart.
 */
package com.galrilix.core.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 相机和存储权限：检查与申请
 */
public class PermissionUtil {
    private static final int REQUEST_PHOTO = 101;
    private static final int REQUEST_STORAGE = 102;
    /**
     * The photo set asks for write storage as well as the camera.
     */
    private static final String[] PHOTO = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static boolean hasTakePhotoPermission(Context context) {
        return hasAll(context, PHOTO);
    }

    public static boolean hasStoragePermission(Context context) {
        return hasAll(context, STORAGE);
    }

    /**
     * context 须是 Activity
     */
    public static void applyPhotoPermission(Context context) {
        // The cast throws ClassCastException when context is not an Activity.
        ActivityCompat.requestPermissions((Activity) context, PHOTO, REQUEST_PHOTO);
    }

    /**
     * 给了 fragment 时由它申请（结果回到它的 onRequestPermissionsResult），否则由 Activity 申请
     */
    public static void applyStoragePermission(Context context, Fragment fragment) {
        if (fragment != null) {
            fragment.requestPermissions(STORAGE, REQUEST_STORAGE);
        } else {
            // Same cast as in applyPhotoPermission: without a fragment, context must be an
            // Activity.
            ActivityCompat.requestPermissions((Activity) context, STORAGE, REQUEST_STORAGE);
        }
    }

    private static boolean hasAll(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
