// Stand-in for Cling's org.fourthline.cling.android.AndroidUpnpService: what the bound service's binder
// hands out, here backed by jUPnP.
package org.fourthline.cling.android;

import org.jupnp.UpnpService;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.registry.Registry;

public interface AndroidUpnpService {

    /**
     * Cling's interface also declares getConfiguration.
     */
    UpnpService get();

    Registry getRegistry();

    ControlPoint getControlPoint();
}
