/*
 * Pairs a screen's activity with its fixed list of permissions, so callers pass only a callback.
 * Each requestPermission call goes through PermissionRequester and may answer at once if every
 * permission is already granted.
 */
package com.taotao.core.permission;

import android.app.Activity;

/**
 * Holds an activity and the permissions its screen needs, and requests them through
 * PermissionRequester when asked.
 */
public class PermissionHelper {
    private final Activity activity;
    private final String[] permissions;

    public PermissionHelper(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public void requestPermission(PermissionCallback callback) {
        PermissionRequester.request(activity, callback, permissions);
    }
}
