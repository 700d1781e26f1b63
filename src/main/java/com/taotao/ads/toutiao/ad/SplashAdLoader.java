/*
 * Keeps app-wide splash settings and loads a full-screen splash ad into a container supplied by
 * the caller. init stores a slot id and the activity to open afterward in static fields, and the
 * getters throw IllegalStateException until init has supplied them. loadSplashAd requests the ad
 * with a timeout and places the SDK's splash view into the container. Load error, timeout, skip
 * and countdown end all report through SplashCallback.onSplashFinish, where the caller decides
 * what to do next.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.taotao.utils.LogUtil;

/**
 * 启动闪屏配置
 */
public class SplashAdLoader {

    /**
     * 开屏广告CodeId
     */
    private static String splashCodeId;

    /**
     * 开屏广告完毕后跳转 Activity
     */
    private static Class<? extends Activity> splashTargetActivity;

    /**
     * 设置开屏广告CodeId及广告完毕后跳转的 Activity
     */
    public static void init(String codeId, Class<? extends Activity> targetActivity) {
        splashCodeId = codeId;
        splashTargetActivity = targetActivity;
    }

    /**
     * Throws for both null and empty ids. Calling this before init, or after init with an empty
     * id, therefore fails at once instead of producing a request with no slot id.
     */
    public static String getSplashCodeId() {
        if (TextUtils.isEmpty(splashCodeId))
            throw new IllegalStateException("sSplashCodeId has not init");
        return splashCodeId;
    }

    public static Class<? extends Activity> getSplashTargetActivity() {
        if (splashTargetActivity == null)
            throw new IllegalStateException("sSplashTargetActivity has not init");
        return splashTargetActivity;
    }

    /**
     * Uses the codeId argument directly rather than the id stored by init.
     */
    public static void loadSplashAd(final Activity activity, String codeId, final ViewGroup container, final SplashCallback callback) {

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        AdSdkManager.getAdManager().createAdNative(activity).loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                LogUtil.log("loadSplashAd code:" + errCode + ",message:" + errMsg);
                if (callback != null) {
                    callback.onSplashFinish();
                }
            }

            // Fires when no ad arrives within the 5000 passed as the last argument of the load
            // call, and ends the splash the same way as an error does.
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onSplashFinish();
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                //获取SplashView
                if (ad == null) {
                    LogUtil.log("loadSplashAd null");
                    return;
                }
                LogUtil.log("loadSplashAd onSplashAdLoad " + ad.getInteractionType());
                LogUtil.log("loadSplashAd success");
                View splashView = ad.getSplashView();
                // Clearing first leaves only the splash view in the container, even if
                // loadSplashAd runs again with the same container.
                container.removeAllViews();
                //把SplashView 添加到ViewGroup中
                container.addView(splashView);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    // Clicks and shows only log; from here, the splash ends only through a skip or
                    // the countdown running out.
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.log("Splash ad onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.log("onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        LogUtil.log("Splash ad onAdSkip");
                        if (callback != null) {
                            callback.onSplashFinish();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        LogUtil.log("Splash ad onAdTimeOver");
                        if (callback != null) {
                            callback.onSplashFinish();
                        }
                    }
                });
            }

        }, 5000);
    }

    /**
     * onSplashFinish can be reached from four places: load error, timeout, skip and countdown end.
     * A null callback is allowed and just skips the notification.
     */
    public interface SplashCallback {

        /**
         * 启动闪屏执行结束（或加载失败，或加载超时）处理内容
         */
        void onSplashFinish();
    }
}
