/*
 * Writes each event as an info log line under the EventTracker tag. The line is either the name
 * alone or the name, a space and the map's toString.
 */
package com.taotao.taotaodata;

import android.util.Log;

import java.util.Map;

/**
 * Records named events, with optional parameters, in the log (tag "EventTracker").
 */
public class EventTracker {
    private static final String TAG = "EventTracker";

    public static void track(String name) {
        Log.i(TAG, name);
    }

    public static void trackWithParams(String name, Map<String, Object> params) {
        Log.i(TAG, name + " " + params);
    }
}
