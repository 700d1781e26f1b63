/*
 * Receives the outcome of a PermissionRequester request, one method for each outcome.
 */
package com.taotao.core.permission;

/**
 * Answer to a permission request: all of them granted, or at least one denied.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
