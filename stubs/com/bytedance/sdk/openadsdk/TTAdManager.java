// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): no ad service; every load answers "no ad" unless a test handed it an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

/**
 * Creates the ad loader. Each load answers on the main looper: with the ad a test queued for that
 * kind of load (taken once), otherwise onError(NO_AD, "no ad").
 */
public class TTAdManager {

    public static final int NO_AD = 20001;

    private static TTRewardVideoAd nextRewardVideoAd;
    private static TTNativeExpressAd nextExpressAd;

    /** For tests only: the next reward video load delivers this ad. */
    public static void queueAd(TTRewardVideoAd ad) {
        nextRewardVideoAd = ad;
    }

    /** For tests only: the next express load (interstitial or banner) delivers this ad. */
    public static void queueAd(TTNativeExpressAd ad) {
        nextExpressAd = ad;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                loadExpress(listener);
            }

            @Override
            public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                loadExpress(listener);
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                final TTRewardVideoAd ad = nextRewardVideoAd;
                nextRewardVideoAd = null;
                post(() -> {
                    if (ad == null) {
                        listener.onError(NO_AD, "no ad");
                    } else {
                        listener.onRewardVideoAdLoad(ad);
                    }
                });
            }

            @Override
            public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
                // Ignores timeout and never calls onTimeout or onSplashAdLoad, whereas the SDK
                // calls onTimeout when a splash load runs past the timeout.
                post(() -> listener.onError(NO_AD, "no ad"));
            }
        };
    }

    private static void loadExpress(TTAdNative.NativeExpressAdListener listener) {
        final TTNativeExpressAd ad = nextExpressAd;
        nextExpressAd = null;
        post(() -> {
            if (ad == null) {
                listener.onError(NO_AD, "no ad");
            } else {
                listener.onNativeExpressAdLoad(Collections.singletonList(ad));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
