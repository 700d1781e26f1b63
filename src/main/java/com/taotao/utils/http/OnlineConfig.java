/*
 * Keeps a remote key/value config in SharedPreferences. fetch downloads a JSON object on its own
 * thread and replaces the stored pairs in one commit. getString and isLoaded read them back, so
 * values from an earlier run serve until a new fetch succeeds.
 */
package com.taotao.utils.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taotao.utils.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * 在线参数：启动时从网络拉取一个字符串键值的 JSON 对象，保存在 SharedPreferences 中
 */
public class OnlineConfig {

    private static final String PREFS = "online_config";
    private static final String KEY_LOADED = "online_config_loaded";
    private static final OnlineConfig instance = new OnlineConfig();

    public static OnlineConfig getInstance() {
        return instance;
    }

    /**
     * True once a fetch has succeeded, on this run or an earlier one.
     */
    public boolean isLoaded(Context context) {
        return prefs(context).getBoolean(KEY_LOADED, false);
    }

    /**
     * The stored value of key, or def when the key was not in the last fetched config.
     */
    public String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    /**
     * Fetches the config in a background thread. A success replaces the stored pairs and marks the
     * config loaded; any failure keeps what was stored and is only logged.
     */
    public void fetch(Context context, final String url) {
        // The application context is kept because the thread can outlive the caller.
        final Context appContext = context.getApplicationContext();
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                String body;
                // A status of 400 or more makes getInputStream throw; an empty body makes next() throw.
                try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
                    // The \A delimiter matches only the start of the input, so next() returns the
                    // whole body as one token.
                    body = scanner.useDelimiter("\\A").next();
                }
                JSONObject json = JSON.parseObject(body);
                // Clearing first drops keys the new config no longer has, including the loaded
                // flag, which is put back below.
                SharedPreferences.Editor editor = prefs(appContext).edit().clear();
                for (String key : json.keySet()) {
                    // Non-string JSON values are stored as their text, so 3 is stored as "3".
                    editor.putString(key, json.getString(key));
                }
                // commit writes synchronously, which is fine on this background thread, and all
                // pairs are written together.
                editor.putBoolean(KEY_LOADED, true).commit();
                LogUtil.log("OnlineConfig loaded " + json.size() + " keys");
            } catch (Exception e) {
                LogUtil.log("OnlineConfig fetch failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
