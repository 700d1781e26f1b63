/*
 * Requests template interstitial ads from the SDK and shows the first one returned once it has
 * rendered. loadInteractionExpressAd builds an AdSlot from the caller's ad-slot id and size. The
 * load listener then attaches an interaction listener, a dislike callback and, for download ads, a
 * download listener, and only after that calls render(). The SDK's render-success callback is what
 * finally shows the ad against the activity. Every callback only logs, except render success,
 * which shows the ad, and dislike selection, which clears the container.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taotao.utils.LogUtil;

import java.util.List;

/**
 * 插屏广告加载封装类
 *
 */
public class InteractionAdLoader {

    /**
     * 插屏广告--模版方式
     *
     * @param activity  展示广告的 Activity
     * @param container 广告容器，用户选择不喜欢时清空
     * @param codeId    广告位ID
     * @param width     期望模板广告view的宽
     * @param height    期望模板广告view的高
     */
    public static void loadInteractionExpressAd(final Activity activity, final ViewGroup container, final String codeId, final int width, final int height) {

        //创建插屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(3)
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size
                .setImageAcceptedSize(600, 600)
                .build();

        //请求广告
        AdSdkManager.getAdManager().createAdNative(activity).loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // Load failures are only logged; no retry is made and nothing is shown.
            @Override
            public void onError(int code, String message) {
                LogUtil.log("onError code:" + code + ", msg:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the flow here, so nothing is rendered or shown.
                if (ads == null || ads.size() == 0) {
                    LogUtil.log("onNativeExpressAdLoad ad list is null or empty");
                    return;
                }

                // The slot asks for up to three ads, but only the first in the list gets listeners
                // and is rendered; any others are left untouched.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.log("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.log("onAdShow");
                    }

                    // A failed render only logs, so the ad is not shown in that case.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.log("onRenderFail");
                    }

                    // Showing waits for this callback: render() at the end of the load handler
                    // starts rendering, and only a successful render reaches
                    // showInteractionExpressAd. The width and height here are the rendered size,
                    // and they shadow the requested-size parameters of the outer method.
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtil.log("onRenderSuccess");
                        ad.showInteractionExpressAd(activity);
                    }
                });

                //dislike 回调
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    // The container is not otherwise touched by this method, so clearing it
                    // removes whatever views the caller had placed there.
                    @Override
                    public void onSelected(int position, String value) {
                        LogUtil.log("点击 " + value);
                        //用户选择不喜欢原因后，移除广告展示
                        container.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.log("点击取消");
                    }
                });
                // 4：下载类广告
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            LogUtil.log("点击开始下载");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.log("下载中");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.log("下载暂停");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            LogUtil.log("下载失败");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            LogUtil.log("下载完成");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            LogUtil.log("安装完成");
                        }
                    });
                }
                // Must come after all the listeners above are set, since render success is the
                // only place the ad gets shown.
                ad.render();
            }
        });
    }
}
