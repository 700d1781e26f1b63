/*
 * Answers connectivity questions from the active network's NetworkInfo, through one shared
 * instance.
 */
package com.taotao.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network, from ConnectivityManager.
 */
public class NetworkChecker {
    private static final NetworkChecker INSTANCE = new NetworkChecker();

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    /**
     * True when there is an active, connected network.
     */
    public boolean isAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // With no active network the info is null, and the result is false rather than an
        // exception.
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A Wi-Fi network that is not the active one, while mobile data is, still gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network; both callers check for that.
        return manager.getActiveNetworkInfo();
    }
}
