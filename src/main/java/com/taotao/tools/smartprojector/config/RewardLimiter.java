/*
 * Gates reward features with remote on/off switches and a cooldown counted in days. Each feature's
 * last reward time is kept in the "permission" shared preferences file. A caller asks the
 * feature's Due method, which needs its switch on and at least rewardGap days since the stored
 * time. Once the reward is given, the caller calls the matching mark method, which stamps the
 * current time so the next check waits again. Each feature pairs one switch key with one TIME key,
 * while the day gap is shared by all of them.
 */
package com.taotao.tools.smartprojector.config;

import android.content.Context;
import android.text.TextUtils;

import com.taotao.core.util.Logger;
import com.taotao.tools.smartprojector.util.DateUtils;
import com.taotao.utils.http.OnlineConfig;

public class RewardLimiter {

    /**
     * Returns false until OnlineConfig reports it has loaded, so every gate stays closed before
     * remote config arrives. Once loaded, a missing key defaults to "1" and counts as on, and only
     * the exact string "1" means on.
     */
    public static boolean isSwitchOn(Context context, String key) {
        OnlineConfig config = OnlineConfig.getInstance();
        boolean loaded = config.isLoaded(context);
        if (!loaded) {
            return false;
        }
        String value = config.getString(context, key, "1");
        return TextUtils.equals("1", value);
    }

    /**
     * Unlike isSwitchOn, this does not require the config to be loaded. Empty or non-numeric
     * values give 1. The parsed number is not range-checked, so 0 or a negative gap makes every
     * due check pass.
     */
    public static int getRewardGap(Context context) {
        OnlineConfig config = OnlineConfig.getInstance();
        String value = config.getString(context, "rewardGap", "1");
        if (TextUtils.isEmpty(value)){
            return 1;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 1;
        }
    }


    public static boolean isLocalVideoRewardDue(Context context){
        if (!isSwitchOn(context, "local_reward_video")) {
            return false;
        }

        // With no stored time the default 0 makes the elapsed time huge, so the first check after
        // the switch turns on is due.
        long lastRewardTime = getLong(context, "LOCAL_REWARD_VIDEO_TIME", 0);
        long currentTime = System.currentTimeMillis();

        int rewardGap = getRewardGap(context);

        // the gap is configured in days
        if (currentTime - lastRewardTime < rewardGap * 24L * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markLocalVideoReward(Context context){
        // The date string is saved alongside the timestamp, but this class reads back only the
        // TIME key.
        saveString(context, "LOCAL_REWARD_VIDEO_DATE", DateUtils.currentDate());
        saveLong(context, "LOCAL_REWARD_VIDEO_TIME", System.currentTimeMillis());
    }

    /**
     * Same flow as isLocalVideoRewardDue, with its own switch key and its own TIME key.
     */
    public static boolean isLocalPictureRewardDue(Context context){
        if (!isSwitchOn(context, "local_reward_picture")) {
            return false;
        }

        long lastRewardTime = getLong(context, "LOCAL_REWARD_PICTURE_TIME", 0);
        long currentTime = System.currentTimeMillis();

        int rewardGap = getRewardGap(context);

        if (currentTime - lastRewardTime < rewardGap * 24L * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markLocalPictureReward(Context context){
        saveString(context, "LOCAL_REWARD_PICTURE_DATE", DateUtils.currentDate());
        saveLong(context, "LOCAL_REWARD_PICTURE_TIME", System.currentTimeMillis());
    }

    public static boolean isLocalMusicRewardDue(Context context){
        if (!isSwitchOn(context, "local_reward_music")) {
            return false;
        }

        long lastRewardTime = getLong(context, "LOCAL_REWARD_MUSIC_TIME", 0);
        long currentTime = System.currentTimeMillis();

        int rewardGap = getRewardGap(context);

        if (currentTime - lastRewardTime < rewardGap * 24L * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markLocalMusicReward(Context context){
        saveString(context, "LOCAL_REWARD_MUSIC_DATE", DateUtils.currentDate());
        saveLong(context, "LOCAL_REWARD_MUSIC_TIME", System.currentTimeMillis());
    }

    /**
     * Same check again, gated by the internet video switch and reading the key written by
     * markInternetVideoReward.
     */
    public static boolean isInternetVideoRewardDue(Context context){
        if (!isSwitchOn(context, "internet_reward_video")) {
            return false;
        }

        long lastRewardTime = getLong(context, "INTERNET_REWARD_VIDEO_TIME", 0);
        long currentTime = System.currentTimeMillis();

        int rewardGap = getRewardGap(context);

        if (currentTime - lastRewardTime < rewardGap * 24L * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markInternetVideoReward(Context context){
        saveString(context, "INTERNET_REWARD_VIDEO_DATE", DateUtils.currentDate());
        saveLong(context, "INTERNET_REWARD_VIDEO_TIME", System.currentTimeMillis());
    }

    public static boolean isOnlineEducationRewardDue(Context context){
        if (!isSwitchOn(context, "education_reward")) {
            return false;
        }

        long lastRewardTime = getLong(context, "ONLINE_EDUCATION_TIME", 0);
        long currentTime = System.currentTimeMillis();

        int rewardGap = getRewardGap(context);

        if (currentTime - lastRewardTime < rewardGap * 24L * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markMirrorReward(Context context) {
        saveString(context, "MIRROR_DATE", DateUtils.currentDate());
        saveLong(context, "MIRROR_TIME", System.currentTimeMillis());
    }

    /**
     * Reads the MIRROR_TIME key stamped by markMirrorReward above; the order of the methods in the
     * class has no effect.
     */
    public static boolean isMirrorRewardDue(Context context) {
        if (!isSwitchOn(context, "mirror_reward")) {
            return false;
        }

        long lastRewardTime = getLong(context, "MIRROR_TIME", 0);
        long currentTime = System.currentTimeMillis();

        int rewardGap = getRewardGap(context);

        if (currentTime - lastRewardTime < rewardGap * 24L * 60 * 60 * 1000){
            return false;
        }
        return true;
    }

    public static void markOnlineEducationReward(Context context) {
        saveString(context, "ONLINE_EDUCATION_DATE", DateUtils.currentDate());
        saveLong(context, "ONLINE_EDUCATION_TIME", System.currentTimeMillis());
    }

    /**
     * All three helpers use the same private "permission" file. apply writes to disk in the
     * background but updates the in-memory copy at once, so a getLong right after a save in the
     * same process sees the new value.
     */
    private static void saveString(Context context, String key, String value) {
        context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    private static void saveLong(Context context, String key, long value) {
        Logger.debug("key " + key + " value " + value);
        context.getSharedPreferences("permission", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    private static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences("permission", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }


}
