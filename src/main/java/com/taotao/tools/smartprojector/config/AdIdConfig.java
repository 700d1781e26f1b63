/*
 * Holds the ad placement ids and the app id as mutable static strings that start from one default
 * set. applyChannel overwrites them according to a distribution channel name. Callers read the
 * fields directly, so any value read before applyChannel runs is an initial one.
 */
package com.taotao.tools.smartprojector.config;

import android.text.TextUtils;

public class AdIdConfig {
    public static String feedId = "943767504";

    public static String bannerId = "943721496";

    public static String popupId = "943767506";

    public static String splashId = "943767508";

    public static String nativeId = "943767509";

    public static String videoId = "943767600";

    public static String rewardVideoId = "943721497";

    public static String interstitialId = "943999271";

    public static String appId = "887289864";

    public static String secondaryBannerId = "945074025";

    /**
     * Matches with TextUtils.equals, so a null channel equals none of the names and drops to the
     * final branch. Three named channels get their own id sets. One named channel leaves the
     * fields untouched, so it keeps the initial ids only if no earlier call changed them. Any
     * other value, including null or empty, gets the first named channel's set, except
     * secondaryBannerId, which takes the second named channel's value. Every assigning branch sets
     * all ten fields, so a later call fully replaces an earlier one.
     */
    public static void applyChannel(String channel) {
        if (TextUtils.equals(channel, "xiaomi")) {
            feedId = "943767541";
            bannerId = "943767541";
            popupId = "943767541";
            splashId = "943767541";
            nativeId = "943767541";
            videoId = "943767541";
            rewardVideoId = "943999267";
            interstitialId = "943999280";
            appId = "887290181";
            secondaryBannerId = "945074026";
        } else if (TextUtils.equals(channel, "vivo")) {
            feedId = "943767542";
            bannerId = "945012366";
            popupId = "945012369";
            splashId = "945012372";
            nativeId = "945012375";
            videoId = "945012379";
            rewardVideoId = "943999268";
            interstitialId = "943999281";
            appId = "887290182";
            secondaryBannerId = "945074027";
        } else if (TextUtils.equals(channel, "oppo")) {
            feedId = "945055385";
            bannerId = "945055394";
            popupId = "945055395";
            splashId = "945055396";
            nativeId = "945055397";
            videoId = "945055400";
            rewardVideoId = "945055401";
            interstitialId = "945055405";
            appId = "887300206";
            secondaryBannerId = "945074029";
        } else if (TextUtils.equals(channel, "huawei")) {
            // huawei keeps the initial ids
        } else {
            feedId = "943767541";
            bannerId = "943767541";
            popupId = "943767541";
            splashId = "943767541";
            nativeId = "943767541";
            videoId = "943767541";
            rewardVideoId = "943999267";
            interstitialId = "943999280";
            appId = "887290181";
            secondaryBannerId = "945074027";
        }
    }
}
