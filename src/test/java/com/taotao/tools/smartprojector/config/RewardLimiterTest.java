/*
 * Tests RewardLimiter's switches and its six reward-due checks against the two SharedPreferences
 * files they read. online_config is filled by config as a fetched config would be, and permission
 * holds the mark times. due and marks are paired by index: the i-th check reads what the i-th mark
 * writes.
 */
package com.taotao.tools.smartprojector.config;

import static com.taotao.tools.smartprojector.config.RewardLimiter.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;
import java.util.function.*;

@RunWith(RobolectricTestRunner.class)
public class RewardLimiterTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Predicate<Context>> due = List.of(RewardLimiter::isLocalVideoRewardDue,
            RewardLimiter::isLocalPictureRewardDue, RewardLimiter::isLocalMusicRewardDue,
            RewardLimiter::isInternetVideoRewardDue, RewardLimiter::isOnlineEducationRewardDue,
            RewardLimiter::isMirrorRewardDue);
    private final List<Consumer<Context>> marks = List.of(RewardLimiter::markLocalVideoReward,
            RewardLimiter::markLocalPictureReward, RewardLimiter::markLocalMusicReward,
            RewardLimiter::markInternetVideoReward, RewardLimiter::markOnlineEducationReward,
            RewardLimiter::markMirrorReward);

    /** Stores a loaded config of these pairs, as OnlineConfig's fetch does. */
    public static void config(String... pairs) {
        // clear() drops every key from an earlier call before the loaded flag and the pairs go in,
        // so each call states the whole config. Values are stored as strings.
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("online_config", 0).edit().clear().putBoolean("online_config_loaded", true);
        // pairs alternates key and value; an odd count throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            e.putString(pairs[i], pairs[i + 1]);
        }
        e.commit();
    }

    @Test
    public void switchesReadTheLoadedConfig() {
        // With no loaded config, every switch reads off and no reward is due.
        assertFalse(isSwitchOn(app, "banner_ad"));
        assertTrue(due.stream().noneMatch(d -> d.test(app)));
        config("mirror_reward", "0", "banner_ad", "1");
        // A loaded config turns on keys it does not mention, such as comment. Only an explicit 0
        // turns a switch off, and that also stops the mirror reward being due.
        assertTrue(isSwitchOn(app, "banner_ad") && isSwitchOn(app, "comment"));
        assertFalse(isSwitchOn(app, "mirror_reward") || isMirrorRewardDue(app));
        // Other rewards stay due, since only the mirror switch is off.
        assertTrue(isLocalVideoRewardDue(app));
    }

    @Test
    public void dueAgainAfterTheGap() {
        config("rewardGap", "2");
        long day = 86400_000L, now = System.currentTimeMillis();
        SharedPreferences permission = app.getSharedPreferences("permission", 0);
        for (int i = 0; i < due.size(); i++) {
            assertTrue(due.get(i).test(app));
            marks.get(i).accept(app);
            assertFalse(due.get(i).test(app));
        }
        // With rewardGap 2, a mark one day and one second ago is inside the two-day gap, so the
        // reward is not due; a mark two days and one second ago is past it, so it is due.
        permission.edit().putLong("LOCAL_REWARD_VIDEO_TIME", now - day - 1000).commit();
        assertFalse(isLocalVideoRewardDue(app));
        permission.edit().putLong("LOCAL_REWARD_VIDEO_TIME", now - 2 * day - 1000).commit();
        assertTrue(isLocalVideoRewardDue(app));
        config("rewardGap", "x");
        // A gap that does not parse falls back to one day.
        assertEquals(1, getRewardGap(app));
    }
}
