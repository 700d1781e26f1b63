/*
 * Listens for package broadcasts and, when the intent's data string contains the given package
 * name, records an install-success event; null intents and empty data are ignored.
 */
package com.taotao.tools.smartprojector.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.taotao.core.util.Logger;
import com.taotao.taotaodata.EventTracker;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("onReceive");
        if (intent == null) {
            return;
        }

        String packageName = intent.getDataString();
        if (TextUtils.isEmpty(packageName)) {
            Logger.debug("packageName is null");
            return;
        }

        // Substring match, because the data string is a URI rather than a bare package name.
        if (packageName.contains("com.taotao.lock")) {
            EventTracker.track("shell_install_success");
            Logger.debug("intall success");
        }
    }
}
