/*
 * Checks and requests Android runtime permissions for writing and reading external storage and for
 * the camera, each on behalf of the calling Activity. The check methods return true only when the
 * platform reports the permission as granted. The request methods each ask for a single
 * permission; the answer arrives later in the activity's onRequestPermissionsResult along with the
 * given code, so the caller can match the reply to its request.
 */
package com.gartetro.ipl2019.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Permission {
    /**
     * Shared by all three check methods as the result value that counts as granted.
     */
    static int GRANTED = PackageManager.PERMISSION_GRANTED;

    public static boolean checkPermission_write(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == GRANTED;
    }
    public static boolean checkPermission_read(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == GRANTED;
    }
    public static boolean checkPermission_camera(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA) == GRANTED;
    }

    /**
     * Returns immediately without waiting for the user's answer, so the caller must not assume the
     * camera is usable right after this call.
     */
    public static void requestPermission_camera(Activity context, int code) {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, code);
    }

    public static void requestPermission_write(Activity context, int code) {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
    }
    public static void requestPermission_read(Activity context, int code) {
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, code);
    }
}
