/*
 * Sends three reward-flow analytics events through EventTracker.trackWithParams. Each carries a
 * single "location" parameter in a fresh map built per call. Only the event name differs between
 * the methods.
 */
package com.taotao.tools.smartprojector.stats;

import com.taotao.taotaodata.EventTracker;

import java.util.HashMap;

public class RewardTracker {

    public static void trackRewardMakeSureDialogShow(String location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("location", location);
        EventTracker.trackWithParams("reward_make_sure_dialog_show", map);
    }

    public static void trackRewardShow(String location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("location", location);
        EventTracker.trackWithParams("reward_show", map);
    }

    public static void trackRewardComplete(String location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("location", location);
        EventTracker.trackWithParams("reward_complete", map);
    }

}
