/*
 * A process-wide singleton that stores the last chosen device name in the "last_device"
 * preferences. It also relays the casting SDK's play start and stop events to one mirror listener.
 * The SDK play listener is registered once, when the instance is first built, and it reads
 * mirrorStateListener on every event. Because of that, replacing or clearing the listener later
 * takes effect without registering again. Connection state is not kept here; it is asked of
 * ProjectorManager.
 */
package com.taotao.tools.smartprojector.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;

/**
 * Keeps the name of the last picked device across starts and passes the casting SDK's mirror state
 * on to the mirror screen's listener.
 */
public class LastDeviceStore {

    private static final String PREFS = "last_device";
    private static final String KEY_NAME = "device_name";

    private static LastDeviceStore instance;

    private Context context;
    private MirrorStateListener mirrorStateListener;

    public interface MirrorStateListener {
        void onMirroring();

        void onMirrorStopped();
    }

    private LastDeviceStore() {
        LelinkSourceSDK.getInstance().setPlayListener(new ILelinkPlayerListener() {
            @Override
            public void onStart() {
                // With no listener set, start and stop events are dropped.
                if (mirrorStateListener != null) {
                    mirrorStateListener.onMirroring();
                }
            }

            @Override
            public void onStop() {
                if (mirrorStateListener != null) {
                    mirrorStateListener.onMirrorStopped();
                }
            }
        });
    }

    public static synchronized LastDeviceStore getInstance(Context context) {
        if (instance == null) {
            instance = new LastDeviceStore();
        }
        // Every getInstance call stores the caller's application context rather than an activity,
        // so the singleton does not hold on to a screen.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void saveDeviceName(String name) {
        prefs().edit().putString(KEY_NAME, name).apply();
    }

    public String getDeviceName() {
        // An empty string means no device name has been saved yet.
        return prefs().getString(KEY_NAME, "");
    }

    /** Connected means a device is selected in this run; a stored name alone is not a connection. */
    public boolean isConnected() {
        return ProjectorManager.getInstance().isConnected();
    }

    public void setMirrorStateListener(MirrorStateListener listener) {
        mirrorStateListener = listener;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
