/*
 * Drives RatingPrompter.promptForRating on a plain Activity: it sets the last-prompt time in the
 * MARKET preferences and checks whether a new dialog shows. The @Before turns the comment switch
 * on through RewardLimiterTest.config. installMarket registers the market package, without which
 * nothing shows. Each test varies these three conditions: switch, market package and elapsed time.
 */
package com.taotao.tools.smartprojector.market;

import static com.taotao.tools.smartprojector.config.RewardLimiterTest.config;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RatingPrompterTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences market = activity.getSharedPreferences("MARKET", 0);

    private void installMarket() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.android.qqdownloader";
        // Only registers the package with the shadow package manager; no app code is installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Prompts with the last prompt hoursAgo; true when a new dialog shows. */
    private boolean prompts(long hoursAgo) {
        market.edit().putLong("LAST_COMMENT_TIME", System.currentTimeMillis() - hoursAgo * 3600_000).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        RatingPrompter.promptForRating(activity);
        Dialog after = ShadowDialog.getLatestDialog();
        // Compared with the latest dialog from before the call, so only a dialog this call opened
        // counts. With none shown, both are null and the result is false.
        return after != before && after.isShowing();
    }

    @Before
    public void switchOn() {
        config("comment", "1");
    }

    @Test
    public void dialogOpensTheMarketPage() {
        installMarket();
        assertTrue(prompts(25));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), intent.getDataString());
        assertEquals("com.tencent.android.qqdownloader", intent.getPackage());
        assertTrue(market.getBoolean("HAS_COMMENT", false));
    }

    @Test
    public void waitsOneDayBeforeAndSevenDaysAfterAComment() {
        installMarket();
        // Without a comment the wait is one day: 23 hours is too soon, 25 hours is enough.
        assertFalse(prompts(23));
        assertTrue(prompts(25));
        market.edit().putBoolean("HAS_COMMENT", true).commit();
        // After a comment the wait is seven days: 6 days 23 hours is too soon, 7 days 1 hour is
        // enough.
        assertFalse(prompts(6 * 24 + 23));
        assertTrue(prompts(7 * 24 + 1));
    }

    @Test
    public void nothingWithoutAMarketOrWithTheSwitchOff() {
        // The switch is on but no market package is installed, so no dialog opens.
        assertFalse(prompts(200));
        installMarket();
        config("comment", "0");
        assertFalse(prompts(200));
    }
}
