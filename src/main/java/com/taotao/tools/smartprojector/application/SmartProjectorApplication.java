/*
 * Sets up process-wide helpers when the app starts. The toast and preference utilities get the
 * application context, the ad ids switch to the build's channel, and the online config fetch
 * begins.
 */
package com.taotao.tools.smartprojector.application;

import android.app.Application;
import android.content.pm.PackageManager;

import com.taotao.core.util.PreferenceUtils;
import com.taotao.core.util.ToastUtils;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.utils.http.OnlineConfig;

/**
 * The manifest's Application: sets up what the app needs once per process before any screen.
 */
public class SmartProjectorApplication extends Application {
    /**
     * Set by the reward dialogs as soon as a reward video shows.
     */
    public static boolean rewardSuppressed;

    @Override
    public void onCreate() {
        super.onCreate();
        // These calls run before any screen is created, so later calls to ToastUtils and
        // PreferenceUtils find a context.
        ToastUtils.init(this);
        PreferenceUtils.init(this);
        // readChannel returns null when the package info lookup fails, and applyChannel receives
        // that null unchanged.
        AdIdConfig.applyChannel(readChannel());
        // Fetched in the background; until it has loaded, every switch reads off.
        OnlineConfig.getInstance().fetch(this, getString(R.string.online_config_url));
    }

    /**
     * The build's channel, from the manifest's meta-data named "CHANNEL".
     */
    private String readChannel() {
        try {
            return getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
