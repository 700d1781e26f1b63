/*
 * Checks the splash, banner and interstitial loaders under Robolectric, with ads queued through
 * TTAdManager.queueAd. Each test idles the main looper before it asserts, so any work the loaders
 * post there has run.
 */
package com.taotao.ads.toutiao.ad;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AdLoadersTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh activity and an
     * empty container.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout container = new FrameLayout(activity);

    /** An express ad that renders at once. */
    class Ad implements TTNativeExpressAd {
        final View view = new View(activity);
        ExpressAdInteractionListener listener;
        TTAdDislike.DislikeInteractionCallback dislike;
        Activity shownIn;
        public void setExpressInteractionListener(ExpressAdInteractionListener l) { listener = l; }
        public void setDislikeCallback(Activity a, TTAdDislike.DislikeInteractionCallback c) { dislike = c; }
        public int getInteractionType() { return 0; }
        public void setDownloadListener(TTAppDownloadListener l) { }
        /**
         * Reports success synchronously with a 320x50 size, so a loader must set the interaction
         * listener before it calls render.
         */
        public void render() { listener.onRenderSuccess(view, 320, 50); }
        public void showInteractionExpressAd(Activity a) { shownIn = a; }
    }

    @Test
    public void splashFinishesWhenNoAdComes() {
        boolean[] finished = {false};
        SplashAdLoader.loadSplashAd(activity, "id", container, () -> finished[0] = true);
        // No ad was queued, yet the finish callback must still have run.
        idleMainLooper();
        assertTrue(finished[0]);
    }

    @Test
    public void bannerShowsTheRenderedAdAndClearsItOnDislike() {
        BannerAdHelper.showBanner(activity, container, "id", 320, 50);
        idleMainLooper();
        // With no ad queued, the banner adds nothing.
        assertEquals(0, container.getChildCount());
        Ad ad = new Ad();
        TTAdManager.queueAd(ad);
        BannerAdHelper.showBanner(activity, container, "id", 320, 50);
        idleMainLooper();
        assertSame(ad.view, container.getChildAt(0));
        // Picking a dislike reason must remove the banner view again.
        ad.dislike.onSelected(0, "不感兴趣");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialShowsOnRenderSuccess() {
        Ad ad = new Ad();
        TTAdManager.queueAd(ad);
        InteractionAdLoader.loadInteractionExpressAd(activity, container, "id", 300, 300);
        idleMainLooper();
        // The loader is expected to show the ad in the given activity once rendering succeeds.
        assertSame(activity, ad.shownIn);
    }
}
