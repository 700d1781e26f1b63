/*
 * Plays Android's part for the cast tests. bindUpnpService must run before any bindService, so
 * that the app receives the UPnP service's binder. connect then runs the main looper until
 * discovery lists the shared FakeTv and selects it, and release in @After undoes both. tapSelect
 * and pick drive a screen's file-picker round trip. pauseStopAndVolume checks that control taps
 * reach the TV. All state is static: the TV is started once per JVM and reused, while the service
 * controller is made per test and cleared by release.
 */
package com.taotao.tools.smartprojector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.taotao.core.util.FastClickUtils;

import com.taotao.tools.smartprojector.upnp.ProjectorManager;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.jupnp.model.meta.Device;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import tvstandin.FakeTv;

/**
 * The host's part for the tests that cast: the system's side of bindService for the UPnP service,
 * one TV stand-in for the whole JVM (jUPnP serves one HTTP container per JVM), and the system's
 * picker.
 */
public final class CastFixture {
    /**
     * Started lazily by tv() and never stopped here, so later tests in the same JVM reuse it and
     * its friendly name.
     */
    private static FakeTv tv;
    /**
     * Set by bindUpnpService and cleared by release; null means no service is running.
     */
    private static ServiceController<AndroidUpnpServiceImpl> upnpService;

    /** Creates the UPnP service and hands its binder to every bindService call, as Android does. */
    public static void bindUpnpService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AndroidUpnpServiceImpl.class);
        // create() runs the service's onCreate as well as constructing it, so onBind below returns
        // a live binder.
        upnpService = Robolectric.buildService(AndroidUpnpServiceImpl.class, intent).create();
        Service service = upnpService.get();
        // Registers this binder for the intent's component, so the shadow application hands it to
        // every later bindService that targets AndroidUpnpServiceImpl.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    /**
     * synchronized so that concurrent callers share a single start.
     */
    public static synchronized FakeTv tv() throws Exception {
        if (tv == null) {
            tv = FakeTv.start("客厅电视");
        }
        return tv;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds. Each moves looper time by 50 ms, which runs posted and delayed tasks,
        // and sleeps 50 ms of real time so background threads can answer. A condition that already
        // holds returns at once.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a condition that turns true in the last round still
        // passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Starts the TV, waits until ProjectorManager lists it (the service must be bound) and picks it. */
    public static FakeTv connect() throws Exception {
        FakeTv tv = tv();
        // Blocks until discovery lists at least one device; if nothing is found within the limit,
        // await throws an AssertionError.
        await(() -> !ProjectorManager.getInstance().getDevices().isEmpty());
        // Takes index 0, so this is the TV only while no other device is listed.
        Device device = ProjectorManager.getInstance().getDevices().get(0);
        ProjectorManager.getInstance().selectDevice(device);
        return tv;
    }

    /** Call from @After: forgets the devices and stops the UPnP service. */
    public static void release() {
        // ProjectorManager is a singleton, so without this its devices and selection would carry
        // into the next test.
        ProjectorManager.getInstance().release();
        if (upnpService != null) {
            // destroy() runs the service's onDestroy. Nulling the field means a second release
            // does not destroy it again.
            upnpService.destroy();
            upnpService = null;
        }
    }

    /** Taps the screen's select button as a user would and returns the picker it started. */
    public static Intent tapSelect(Activity activity) throws ReflectiveOperationException {
        // FastClickUtils keeps the last tap in a static field, while the clock restarts in each test.
        Field lastClick = FastClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Clears the static last-tap time that an earlier tap in this JVM left, so performClick is
        // not discarded as a fast repeat.
        lastClick.setLong(null, 0);
        activity.findViewById(R.id.btn_select).performClick();
        // Returns the next intent the activity started, or null if the tap started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Writes the named files and hands them back as the system's document picker does. */
    public static File[] pick(Activity activity, Intent picker, String... names) throws Exception {
        // Each name becomes a one-byte file in the activity's cache directory; a repeated name
        // overwrites the same file.
        File[] files = new File[names.length];
        ClipData clip = null;
        for (int i = 0; i < names.length; i++) {
            files[i] = new File(activity.getCacheDir(), names[i]);
            Files.write(files[i].toPath(), new byte[]{1});
            ClipData.Item item = new ClipData.Item(Uri.fromFile(files[i]));
            // The first item creates the ClipData with no label and an empty MIME list, and later
            // items are added to it. With no names, clip stays null and the result carries no
            // ClipData.
            if (clip == null) {
                clip = new ClipData(null, new String[0], item);
            } else {
                clip.addItem(item);
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // picker must be the intent the activity started, as returned by tapSelect, so the result
        // is routed to its onActivityResult.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        // Runs whatever the result handler posted before the files are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return files;
    }

    /** Pause, stop and one volume step up and down, tapped on a screen's buttons, reach the TV. */
    public static void pauseStopAndVolume(FakeTv tv, View pause, View stop, View up, View down) throws Exception {
        pause.performClick();
        // Each step waits for the TV's reported state before the next tap, so stop is not sent
        // while pause is still in flight.
        await(() -> "PAUSED_PLAYBACK".equals(tv.getState()));
        stop.performClick();
        await(() -> "STOPPED".equals(tv.getState()));
        // Volume is checked relative to its starting value: from 30, up must reach 31 and down
        // must bring it back to 30.
        int volume = tv.getVolume();
        up.performClick();
        await(() -> tv.getVolume() == volume + 1);
        down.performClick();
        await(() -> tv.getVolume() == volume);
    }
}
