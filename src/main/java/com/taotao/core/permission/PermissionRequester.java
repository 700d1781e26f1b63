/*
 * Handles runtime permission requests using one static pending-callback slot and the fixed request
 * code 1001. request answers immediately when every permission is already held. Otherwise it
 * stores the callback and asks the system, and the forwarded result later clears the slot and
 * reports one combined answer.
 */
package com.taotao.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: permissions already granted call back at once; otherwise the system asks
 * the user and the answer, which BaseActivity hands to
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[])}, reaches the callback.
 */
public class PermissionRequester {
    private static final int REQUEST_CODE = 1001;

    // the callback of the request that is waiting for the user's answer
    private static PermissionCallback pendingCallback;

    /**
     * Without a callback the system dialog still appears, but its answer is dropped because the
     * pending slot is null.
     */
    public static void request(Activity activity, String[] permissions) {
        request(activity, null, permissions);
    }

    public static void request(Activity activity, PermissionCallback callback, String[] permissions) {
        if (allGranted(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        // There is a single slot: a second request made before the first answer replaces the first
        // callback, which then never fires.
        pendingCallback = callback;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        PermissionCallback callback = pendingCallback;
        // The slot is cleared before the callback runs, so a callback that starts a new request
        // keeps that new request's pending callback.
        pendingCallback = null;
        if (callback == null) {
            return;
        }

        // an empty result means the request was cancelled
        boolean granted = grantResults.length > 0;
        // One denial makes the whole answer a denial. For example, results {GRANTED, DENIED} call
        // onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * An empty permission array counts as all granted.
     */
    private static boolean allGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
