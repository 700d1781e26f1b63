/*
 * Drives ProjectorManager against a FakeTv through a jUPnP control point on loopback, under
 * Robolectric. Before each test, bind binds AndroidUpnpServiceImpl and idles the main looper so
 * that the binder lands in upnp. connect then hands that binder to the manager's own
 * ServiceConnection and lets CastFixture return the TV, so connect must follow bind. Each test
 * sends play, pause, stop or volume commands and uses CastFixture.await to wait until the TV
 * reports the matching state; release in @After tears the fixture down. The last test also follows
 * the device list through release and a fresh init.
 */
package com.taotao.tools.smartprojector.upnp;

import static com.taotao.tools.smartprojector.CastFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.taotao.tools.smartprojector.CastFixture;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.jupnp.model.meta.Device;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class ProjectorManagerTest {
    /**
     * The instance from getInstance. deviceListOnAddAndRelease releases it and then calls init
     * again, so that test leaves the manager initialised with the Application.
     */
    private final ProjectorManager pm = ProjectorManager.getInstance();
    /**
     * The binder of AndroidUpnpServiceImpl. It is set only when onServiceConnected runs, and that
     * needs the main looper to be idled.
     */
    private IBinder upnp;

    @Before
    public void bind() {
        CastFixture.bindUpnpService();
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, AndroidUpnpServiceImpl.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                upnp = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Robolectric delivers onServiceConnected through the main looper, so without this idle
        // upnp would still be null when connect passes it to the manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FakeTv connect() throws Exception {
        // Calls the manager's connection callback directly with this test's binder, so the manager
        // works on the service bound above.
        pm.getServiceConnection().onServiceConnected(null, upnp);
        return CastFixture.connect();
    }

    @After
    public void release() {
        CastFixture.release();
    }

    @Test
    public void playSendsItemClassByTypeAndTransportReachesTv() throws Exception {
        FakeTv tv = connect();
        // Types 81, 82 and 83 index classes through type - 81: 81 gives imageItem, 82 gives
        // videoItem and 83 gives audioItem, and each is matched as object.item.* in the metadata
        // the TV received.
        String[] classes = {"imageItem", "videoItem", "audioItem"};
        for (int type = 81; type <= 83; type++) {
            // Each type gets its own URL, so the await on getUri cannot pass on the previous
            // item's state.
            String url = "http://127.0.0.1:8192/sdcard/m" + type;
            pm.play(url, type);
            await(() -> "PLAYING".equals(tv.getState()) && url.equals(tv.getUri()));
            assertTrue(tv.getMetadata(), tv.getMetadata().contains("object.item." + classes[type - 81]));
            // Traced: 81 plays and then pauses, 82 plays from PAUSED_PLAYBACK and then stops, and
            // 83 plays from STOPPED and then pauses, so play is checked from both earlier states.
            if (type == 82) {
                pm.stop();
                await(() -> "STOPPED".equals(tv.getState()));
            } else {
                pm.pause();
                await(() -> "PAUSED_PLAYBACK".equals(tv.getState()));
            }
        }
    }

    @Test
    public void stopSentRightAfterPlayEndsStopped() throws Exception {
        FakeTv tv = connect();
        int volume = tv.getVolume();
        String url = "http://127.0.0.1:8192/sdcard/stop.mp4";
        // Play, stop and a volume step go out back to back, with no wait between them.
        pm.play(url, 82);
        pm.stop();
        // The volume step serves as a marker. Once the TV's volume is one higher, the play and
        // stop sent before it count as handled, and the TV must have ended STOPPED with the URL
        // still set.
        pm.volumeUp();
        await(() -> tv.getVolume() == volume + 1);
        assertEquals(url, tv.getUri());
        assertEquals("STOPPED", tv.getState());
    }

    @Test
    public void volumeStepsSentBackToBackAllReachTv() throws Exception {
        FakeTv tv = connect();
        int start = tv.getVolume();
        // Three steps with no wait between them. The await on start + 3 fails unless every step
        // reaches the TV, with none dropped or merged, and the three downs must then bring the
        // volume back to start.
        pm.volumeUp();
        pm.volumeUp();
        pm.volumeUp();
        await(() -> tv.getVolume() == start + 3);
        pm.volumeDown();
        pm.volumeDown();
        pm.volumeDown();
        await(() -> tv.getVolume() == start);
    }

    @Test
    public void deviceListOnAddAndRelease() throws Exception {
        // The cast works because the service's Binder implements AndroidUpnpService.
        AndroidUpnpService service = (AndroidUpnpService) upnp;
        CastFixture.tv();
        // Searches with an MX of 1 second, then waits until the registry holds a remote device, so
        // one is known before the listener is attached.
        service.getControlPoint().search(1);
        await(() -> !service.getRegistry().getRemoteDevices().isEmpty());
        List<List<Device>> seen = new ArrayList<>();
        // Records every list the manager reports; the listener also asserts that it runs on the
        // main looper.
        pm.setDeviceChangeListener(list -> {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            seen.add(list);
        });
        connect();
        await(() -> !seen.isEmpty());
        // The first report's first device must carry the TV's friendly name.
        assertEquals("客厅电视", seen.get(0).get(0).getDetails().getFriendlyName());
        assertTrue(pm.isConnected());
        // release must empty the device list and drop the connection at once, with no await. init
        // with the Application must then fill the list again from the network.
        pm.release();
        assertTrue(pm.getDevices().isEmpty());
        assertFalse(pm.isConnected());
        pm.init(RuntimeEnvironment.getApplication());
        await(() -> !pm.getDevices().isEmpty());
    }
}
