/*
 * Drives the mirror tab, which MainActivity shows on start. A freshly started activity shows a
 * one-time overlay-permission tip whose OK button opens the overlay settings. Tapping mirror with
 * no device asks the user to connect and leads to ConnectActivity. With a saved device name and a
 * connection, tapping mirror toggles the status and button texts between casting and not casting.
 * The fields hold one controller and activity per test, built in start.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.storage.LastDeviceStore;
import com.taotao.tools.smartprojector.ui.ConnectActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MirrorFragmentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // floatWindowTipShown is static; clearing it before each build lets every test start with
        // the tip dialog, not just the first test in the JVM.
        MirrorFragment.floatWindowTipShown = false;
        CastFixture.bindUpnpService();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void release() {
        CastFixture.release();
    }

    @Test
    public void overlayTipOnceOpensSettings() {
        // The latest dialog at this point is the overlay tip shown during setup.
        clickOk(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and resuming must not show the tip again, so the count of shown dialogs stays at
        // 1.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noDeviceAsksToConnect() {
        tapMirror();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.have_not_connected), shadowOf(dialog).getMessage().toString());
        clickOk(dialog);
        assertEquals(ConnectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectedMirrorStartsAndStops() throws Exception {
        LastDeviceStore.getInstance(activity).saveDeviceName("客厅电视");
        // The pause/resume cycle makes the fragment read the stored device name again so tv_name
        // shows it.
        controller.pause().resume();
        assertEquals("客厅电视", text(R.id.tv_name));
        CastFixture.connect();
        tapMirror();
        // Status text and button label are joined with a space. The first tap must switch to the
        // casting pair and the second tap back to the idle pair.
        assertEquals("投屏中 结束投屏", text(R.id.tv_status) + " " + text(R.id.power_save_pro));
        tapMirror();
        assertEquals("未镜像投屏 镜像投屏", text(R.id.tv_status) + " " + text(R.id.power_save_pro));
    }

    private void tapMirror() {
        activity.findViewById(R.id.btn_mirror).performClick();
        // Advances the main looper clock by 600 ms, so work the click posts with a delay inside
        // that window runs before the texts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so the dialog's listener and anything it posts have finished before
     * the caller asserts.
     */
    private static void clickOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
