/*
 * Sends PACKAGE_ADDED to each receiver the manifest declares for it and counts the
 * shell_install_success events logged under the EventTracker tag, to check which package names get
 * recorded.
 */
package com.taotao.tools.smartprojector.receiver;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    /** Delivers PACKAGE_ADDED as the system does: to each receiver the manifest registers for it. */
    private static long packageAdded(String packageName) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // queryBroadcastReceivers resolves against the manifest filters Robolectric loaded. Each
        // receiver is created by reflection and its onReceive is called directly, with no real
        // broadcast.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        // ShadowLog keeps logs for the whole test, so the count is cumulative across calls within
        // it.
        return ShadowLog.getLogsForTag("EventTracker").stream()
                .filter(l -> l.msg.equals("shell_install_success")).count();
    }

    @Test
    public void recordsOnlyLockInstalls() throws Exception {
        assertEquals(0, packageAdded("com.example.other"));
        // The first package logged nothing, so the total of 1 comes from this package alone.
        assertEquals(1, packageAdded("com.taotao.lock.x"));
    }
}
