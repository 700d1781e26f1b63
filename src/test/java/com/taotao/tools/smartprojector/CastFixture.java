package com.taotao.tools.smartprojector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.taotao.tools.smartprojector.upnp.ProjectorManager;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.jupnp.model.meta.Device;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import tvstandin.FakeTv;

/**
 * The host's part for the tests that cast: the system's side of bindService for the UPnP service,
 * and one TV stand-in for the whole JVM (jUPnP serves one HTTP container per JVM).
 */
public final class CastFixture {
    private static FakeTv tv;
    private static ServiceController<AndroidUpnpServiceImpl> upnpService;

    /** Creates the UPnP service and hands its binder to every bindService call, as Android does. */
    public static void bindUpnpService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AndroidUpnpServiceImpl.class);
        upnpService = Robolectric.buildService(AndroidUpnpServiceImpl.class, intent).create();
        Service service = upnpService.get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
    }

    public static synchronized FakeTv tv() throws Exception {
        if (tv == null) {
            tv = FakeTv.start("客厅电视");
        }
        return tv;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Starts the TV, waits until ProjectorManager lists it (the service must be bound) and picks it. */
    public static FakeTv connect() throws Exception {
        FakeTv tv = tv();
        await(() -> !ProjectorManager.getInstance().getDevices().isEmpty());
        Device device = ProjectorManager.getInstance().getDevices().get(0);
        ProjectorManager.getInstance().selectDevice(device);
        return tv;
    }

    /** Call from @After: forgets the devices and stops the UPnP service. */
    public static void release() {
        ProjectorManager.getInstance().release();
        if (upnpService != null) {
            upnpService.destroy();
            upnpService = null;
        }
    }
}
