/*
 * Keeps one process-wide list of UPnP MediaRenderer devices and drives the chosen one. Once the
 * Android UPnP service binds through getServiceConnection, listen() registers a registry listener,
 * replays the devices already known and starts a search; additions and removals update the list
 * and are posted to the main thread. Commands look up AVTransport or RenderingControl on the
 * selected device and are queued on a single thread. Follow-ups such as Play after
 * SetAVTransportURI run on that same thread. release() drops the list and the selection, and
 * init() starts listening again.
 */
package com.taotao.tools.smartprojector.upnp;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.taotao.core.util.Logger;

import org.fourthline.cling.android.AndroidUpnpService;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.registry.DefaultRegistryListener;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.Res;
import org.jupnp.support.model.item.AudioItem;
import org.jupnp.support.model.item.ImageItem;
import org.jupnp.support.model.item.Item;
import org.jupnp.support.model.item.VideoItem;
import org.jupnp.support.renderingcontrol.callback.GetVolume;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds DLNA renderers (MediaRenderer devices) through the bound UPnP service and sends the selected
 * one media and transport / volume commands. Commands without a selected device do nothing.
 */
public class ProjectorManager {

    private static final int TYPE_PICTURE = 81;
    private static final int TYPE_AUDIO = 83;
    private static final int VOLUME_STEP = 1;

    /**
     * Created eagerly, so every caller shares one device list, one selection and one command
     * thread.
     */
    private static final ProjectorManager instance = new ProjectorManager();

    /**
     * Null until the service binds and after it disconnects; search and init check it, while
     * execute and runInPlace use it directly.
     */
    private AndroidUpnpService upnpService;
    /**
     * Copy-on-write, so registry callbacks can change it while getDevices or notifyDeviceChanged
     * copy it.
     */
    private final List<Device> devices = new CopyOnWriteArrayList<>();
    /**
     * The device every command targets; null makes findService return null, and then each command
     * returns without sending.
     */
    private Device selectedDevice;
    private DeviceChangeListener deviceChangeListener;
    // One command at a time, in the order sent: a stop followed by a play must not overtake it.
    private final ExecutorService commands = Executors.newSingleThreadExecutor();

    public interface DeviceChangeListener {
        /** Called on the main thread with the current list. */
        void onDeviceChanged(List<Device> list);
    }

    private final RegistryListener registryListener = new DefaultRegistryListener() {
        @Override
        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            // Only renderers enter the list; other device types the registry reports are ignored.
            if ("MediaRenderer".equals(device.getType().getType())) {
                devices.add(device);
                notifyDeviceChanged();
            }
        }

        @Override
        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            // remove returns false for devices that were never listed, so removing a non-renderer
            // sends no notification.
            if (devices.remove(device)) {
                notifyDeviceChanged();
            }
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            upnpService = (AndroidUpnpService) service;
            // Listening starts only here or in init, so devices are reported only once the service
            // is bound.
            listen();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            upnpService = null;
        }
    };

    public static ProjectorManager getInstance() {
        return instance;
    }

    /** Listens and searches again once the service is connected, e.g. after release(). */
    public void init(Context context) {
        // Before binding there is nothing to listen to; onServiceConnected will call listen
        // itself.
        if (upnpService != null) {
            listen();
        }
    }

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public void search(int mxSeconds) {
        if (upnpService != null) {
            // The MX value is the number of seconds devices may wait before they answer; without a
            // service the call is dropped.
            upnpService.getControlPoint().search(mxSeconds);
        }
    }

    public List<Device> getDevices() {
        // A snapshot, so callers can neither change the list nor see it change later.
        return new ArrayList<>(devices);
    }

    public void setDeviceChangeListener(DeviceChangeListener listener) {
        deviceChangeListener = listener;
    }

    public void selectDevice(Device device) {
        selectedDevice = device;
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public boolean isConnected() {
        // True only means that a device is selected, not that it answered or is still on the
        // network.
        return selectedDevice != null;
    }

    /** Sets the URI with DIDL-Lite metadata whose item class follows the type, then plays. */
    public void play(String url, int type) {
        final Service avTransport = findService("AVTransport");
        if (avTransport == null) {
            return;
        }
        String title = url.substring(url.lastIndexOf('/') + 1);
        // The wildcard protocol info leaves the format to the renderer.
        Res res = new Res(new ProtocolInfo("http-get:*:*:*"), null, url);
        // 81 picture, 83 audio, anything else (82) video.
        Item item = type == TYPE_PICTURE ? new ImageItem("1", "0", title, null, res)
                : type == TYPE_AUDIO ? new AudioItem("1", "0", title, null, res)
                : new VideoItem("1", "0", title, null, res);
        String metadata;
        try {
            // If metadata generation fails, nothing is sent at all.
            metadata = new DIDLParser().generate(new DIDLContent().addItem(item));
        } catch (Exception e) {
            Logger.debug("DIDL-Lite failed: " + e);
            return;
        }
        // Play is sent only from the success callback, so the renderer never gets Play before it
        // has accepted the URI.
        execute(new SetAVTransportURI(avTransport, url, metadata) {
            @Override
            public void success(ActionInvocation invocation) {
                runInPlace(new Play(avTransport) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        Logger.debug("Play failed: " + defaultMsg);
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Logger.debug("SetAVTransportURI failed: " + defaultMsg);
            }
        });
    }

    public void pause() {
        Service avTransport = findService("AVTransport");
        if (avTransport != null) {
            execute(new Pause(avTransport) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Logger.debug("Pause failed: " + defaultMsg);
                }
            });
        }
    }

    public void stop() {
        Service avTransport = findService("AVTransport");
        if (avTransport != null) {
            execute(new Stop(avTransport) {
                @Override
                public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                    Logger.debug("Stop failed: " + defaultMsg);
                }
            });
        }
    }

    public void volumeUp() {
        changeVolume(VOLUME_STEP);
    }

    public void volumeDown() {
        changeVolume(-VOLUME_STEP);
    }

    /** Forgets devices and selection and stops listening; init() listens again. */
    public void release() {
        // Clearing the selection first makes every later command a no-op until a device is chosen
        // again.
        selectedDevice = null;
        devices.clear();
        if (upnpService != null) {
            upnpService.getRegistry().removeListener(registryListener);
            // So that the next search reports the renderers again as added.
            upnpService.getRegistry().removeAllRemoteDevices();
        }
    }

    private void listen() {
        // The listener is added before the registry is read. A device that arrives in between is
        // then either reported by the listener or found in the loop, and the contains check keeps
        // it from being listed twice.
        upnpService.getRegistry().addListener(registryListener);
        // Renderers the service found before the listener was added would never be reported.
        for (RemoteDevice device : upnpService.getRegistry().getRemoteDevices()) {
            if (!devices.contains(device)) {
                registryListener.remoteDeviceAdded(upnpService.getRegistry(), device);
            }
        }
        // The search fills the registry, and its additions then reach the listener.
        upnpService.getControlPoint().search();
    }

    /** Reads the volume, then sets it one step up or down, kept within 0..100. */
    private void changeVolume(final int step) {
        final Service renderingControl = findService("RenderingControl");
        if (renderingControl == null) {
            return;
        }
        execute(new GetVolume(renderingControl) {
            @Override
            public void received(ActionInvocation<?> invocation, int currentVolume) {
                // Clamped to 0..100: at 100 a step up stays at 100, at 0 a step down stays at 0,
                // and 37 becomes 38 or 36.
                long volume = Math.max(0, Math.min(100, currentVolume + step));
                runInPlace(new SetVolume(renderingControl, volume) {
                    @Override
                    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                        Logger.debug("SetVolume failed: " + defaultMsg);
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Logger.debug("GetVolume failed: " + defaultMsg);
            }
        });
    }

    private void execute(ActionCallback callback) {
        // The control point must be set before the callback runs; it is taken from the current
        // service at the time of queueing.
        callback.setControlPoint(upnpService.getControlPoint());
        // Queued rather than run here, so callers on the main thread do not wait for the network.
        commands.execute(callback);
    }

    /** Runs a follow-up command in place, on the command thread, right after the one it follows. */
    private void runInPlace(ActionCallback callback) {
        callback.setControlPoint(upnpService.getControlPoint());
        // Run directly instead of queued, so no other queued command can slip between the two
        // steps.
        callback.run();
    }

    private Service findService(String type) {
        // Null both when no device is selected and when the selected device lacks the service
        // type.
        return selectedDevice == null ? null : selectedDevice.findService(new UDAServiceType(type));
    }

    private void notifyDeviceChanged() {
        // The copy is taken now, on the calling thread, so the listener sees the list as it was
        // right after this change.
        final List<Device> list = getDevices();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted runnable runs, so a listener set or cleared
                // in the meantime is the one used.
                if (deviceChangeListener != null) {
                    deviceChangeListener.onDeviceChanged(list);
                }
            }
        });
    }
}
