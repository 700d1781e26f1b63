/*
 * Tests ConnectActivity's device list, empty state and refresh escalation. The first test binds
 * the UPnP service through CastFixture and connects ProjectorManager through a wrapping connection
 * that also keeps the binder. It lets the shared FakeTv be discovered, removes it through the
 * registry, finds it again with onRefresh and picks it. The other tests bind no service, so the
 * list stays empty. release in @After stops the service and clears ProjectorManager's static
 * state.
 */
package com.taotao.tools.smartprojector.ui;

import static com.taotao.tools.smartprojector.CastFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.storage.LastDeviceStore;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectActivityTest {
    /**
     * Captured in onServiceConnected so the test can empty the registry directly.
     */
    private AndroidUpnpService upnp;

    @After
    public void release() {
        CastFixture.release();
    }

    @Test
    public void listsTvRefreshSearchesAndPickReturnsOk() throws Exception {
        CastFixture.bindUpnpService();
        Application app = RuntimeEnvironment.getApplication();
        ServiceConnection manager = ProjectorManager.getInstance().getServiceConnection();
        // The test's own connection stores the binder and forwards it to ProjectorManager's
        // connection, so both use the same service.
        app.bindService(new Intent(app, AndroidUpnpServiceImpl.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                upnp = (AndroidUpnpService) binder;
                manager.onServiceConnected(name, binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Ensures the TV is running before the activity starts searching.
        CastFixture.tv();
        ActivityController<ConnectActivity> controller = Robolectric.buildActivity(ConnectActivity.class).setup();
        ConnectActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        View empty = activity.findViewById(R.id.ll_unlink_container);
        await(() -> list.getChildCount() > 0);
        assertEquals(View.GONE, empty.getVisibility());
        Thread.sleep(4500); // answers to the first search (MX 3) come late
        // Removing devices from the registry empties the list without stopping the TV, so a later
        // search can find it again.
        upnp.getRegistry().removeAllRemoteDevices();
        await(() -> list.getChildCount() == 0);
        controller.pause().resume();
        assertEquals(View.VISIBLE, empty.getVisibility());
        activity.onRefresh();
        await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("客厅电视", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        // Clicking a row connects, stores the name in LastDeviceStore and finishes with RESULT_OK,
        // all synchronously, which is why no await follows.
        row.performClick();
        assertEquals("已连接：客厅电视", ShadowToast.getTextOfLatestToast());
        assertEquals("客厅电视", LastDeviceStore.getInstance(activity).getDeviceName());
        assertTrue(ProjectorManager.getInstance().isConnected());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyStateAndHelp() {
        // No service is bound in this test, so the list is empty from the start.
        ConnectActivity activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_unlink_container).getVisibility());
        activity.findViewById(R.id.iv_help).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyRefreshesEscalate() {
        // Four empty refreshes before any config is loaded show no dialog.
        refreshes(null, 4);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Marking the online config loaded with no switches set turns the escalation on, since a
        // loaded config reads unmentioned switches as on.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", 0).edit()
                .putBoolean("online_config_loaded", true).commit();
        // A fresh activity counts from zero. The latest dialog after 4 refreshes offers the video,
        // and after 6 and after 9 refreshes on the same activity it shows the two failure
        // messages.
        ConnectActivity on = refreshes(null, 4);
        assertTrue(message().startsWith("观看一段视频提升连接设备成功率"));
        refreshes(on, 2);
        assertEquals(on.getString(R.string.connect_failed_eight_time), message());
        refreshes(on, 3);
        assertEquals(on.getString(R.string.connect_failed_ele_time), message());
    }

    private static ConnectActivity refreshes(ConnectActivity activity, int count) {
        // null builds a new activity, whose refresh count starts at zero; passing one keeps
        // counting on it.
        if (activity == null) {
            activity = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        }
        for (int i = 0; i < count; i++) {
            activity.onRefresh();
        }
        return activity;
    }

    private static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
