// Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpServiceImpl: an Android Service that runs
// a jUPnP control point on the loopback interface only and hands it out through its binder.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public class AndroidUpnpServiceImpl extends Service {

    protected UpnpService upnpService;
    protected Binder binder = new Binder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing false gives this side no HTTP server, so it only searches and controls; Cling's
        // service also serves, and it uses the device's real network rather than loopback.
        upnpService = new UpnpServiceImpl(new LoopbackUpnpServiceConfiguration(false));
        upnpService.startup();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        upnpService.shutdown();
        super.onDestroy();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {

        @Override
        public UpnpService get() {
            return upnpService;
        }

        @Override
        public Registry getRegistry() {
            return upnpService.getRegistry();
        }

        @Override
        public ControlPoint getControlPoint() {
            return upnpService.getControlPoint();
        }
    }
}
