/*
 * Loads one template banner ad and puts its rendered view into a container that the caller
 * supplies. showBanner builds a request for one ad at the given dp size and asks a TTAdNative,
 * created from the shared AdSdkManager, to load it. When the load succeeds, it attaches the click,
 * show, render and dislike listeners and then renders the ad. Only the callbacks change the
 * container: a successful render fills it, a chosen dislike reason empties it, and errors are just
 * logged.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.taotao.utils.LogUtil;

import java.util.List;

/**
 * Banner广告加载封装类
 */
public class BannerAdHelper {

    /**
     * Banner广告--模版方式
     *
     * @param activity  展示广告的 Activity
     * @param container 广告容器，渲染成功后放入广告view，用户选择不喜欢时清空
     * @param codeId    广告位ID
     * @param widthDp   期望模板广告view的宽（dp）
     * @param heightDp  期望模板广告view的高（dp）
     */
    public static void showBanner(final Activity activity, final ViewGroup container, String codeId, int widthDp, int heightDp) {

        //创建Banner广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(widthDp, heightDp) //期望模板广告view的size，单位dp
                .build();

        //请求广告
        AdSdkManager.getAdManager().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            // A load error is only logged. The container stays as it is.
            @Override
            public void onError(int code, String message) {
                LogUtil.log("onError code:" + code + ", msg:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list ends the load with a log line. Nothing is rendered and the
                // container stays as it was.
                if (ads == null || ads.size() == 0) {
                    LogUtil.log("onNativeExpressAdLoad ad list is null or empty");
                    return;
                }

                // Only the first ad is set up, rendered and shown.
                TTNativeExpressAd ad = ads.get(0);
                // The listeners capture the activity and container parameters, so both are
                // declared final.
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LogUtil.log("onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LogUtil.log("onAdShow");
                    }

                    // A render failure is only logged, so the container keeps whatever it showed
                    // before, such as an earlier banner.
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        LogUtil.log("onRenderFail");
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtil.log("onRenderSuccess");
                        // The rendered banner view replaces whatever the container held.
                        container.removeAllViews();
                        container.addView(view);
                    }
                });

                //dislike 回调
                ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                    // Any dislike reason empties the container. No new ad is loaded, so the banner
                    // area stays blank until showBanner runs again.
                    @Override
                    public void onSelected(int position, String value) {
                        LogUtil.log("点击 " + value);
                        //用户选择不喜欢原因后，移除广告展示
                        container.removeAllViews();
                    }

                    // Closing the dislike dialog without choosing a reason leaves the banner on
                    // screen.
                    @Override
                    public void onCancel() {
                        LogUtil.log("点击取消");
                    }
                });
                // Rendering starts last so that all listeners are in place before any render
                // result arrives.
                ad.render();
            }
        });
    }
}
