/*
 * Checks that PermissionRequester asks the system when a permission is missing, answers only after
 * the result arrives, and answers at once when the permission is already granted.
 */
package com.taotao.core.permission;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.taotao.tools.smartprojector.ui.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    @Test
    public void grantedAtOnceDeniedAfterTheAnswer() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> answers = new ArrayList<>();
        PermissionCallback callback = new PermissionCallback() {
            public void onGranted() {
                answers.add("granted");
            }

            public void onDenied() {
                answers.add("denied");
            }
        };
        PermissionRequester.request(activity, callback, storage);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, asked.requestedPermissions);
        // Nothing is reported while the request is still pending.
        assertTrue(answers.isEmpty());
        // The result is fed back with the request code the shadow recorded, so the requester can
        // match it to its request.
        activity.onRequestPermissionsResult(asked.requestCode, storage, new int[]{PERMISSION_DENIED});
        assertEquals(List.of("denied"), answers);

        shadowOf(activity.getApplication()).grantPermissions(storage);
        // With the permission now granted, onGranted comes synchronously, without a new result
        // call.
        PermissionRequester.request(activity, callback, storage);
        assertEquals(List.of("denied", "granted"), answers);
    }
}
