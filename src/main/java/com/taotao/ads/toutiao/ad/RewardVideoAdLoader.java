/*
 * Loads a rewarded video ad and plays it as soon as it arrives, relaying playback and reward
 * events to a listener supplied by the caller. loadRewardVideoAd turns a RewardConfig into an
 * AdSlot sized to the activity's screen and asks the SDK for an ad. When the SDK delivers the ad,
 * the load listener attaches a forwarding interaction listener and a logging download listener,
 * then shows the ad on the same activity. A load error closes that activity instead. RewardConfig
 * fills in a user id when none is given: it tries the device id first and falls back to a
 * generated id.
 */
package com.taotao.ads.toutiao.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taotao.utils.DeviceUtil;
import com.taotao.utils.LogUtil;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.utils.id.IdGenerator;

/**
 * 激励式视屏广告加载
 */
public class RewardVideoAdLoader {

    /**
     * 创建激励视频广告
     *
     * @param activity       展示广告的 Activity，加载失败时关闭
     * @param codeId         广告位Id
     * @param rewardConfig   奖励机制设置
     * @param rewardListener 激励视屏广告监听
     */
    public static void loadRewardVideoAd(final Activity activity, String codeId, RewardConfig rewardConfig,
                                         final TTRewardVideoAd.RewardAdInteractionListener rewardListener) {

        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(activity), ScreenUtils.getScreenHeight(activity)) // 使用屏幕尺寸作为广告尺寸
                .setRewardName(rewardConfig.getRewardName())
                .setRewardAmount(rewardConfig.getRewardAmount())
                .setUserID(rewardConfig.getUserId())//用户id
                .setOrientation(rewardConfig.getOrientation())//期望视频的播放方向
                .build();
        //请求广告，对请求回调的广告作渲染处理
        AdSdkManager.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // Holds the ad delivered to this load listener; it is set in onRewardVideoAdLoad
            // before any listeners are attached to it.
            private TTRewardVideoAd rewardVideoAd;

            @Override
            public void onError(int code, String message) {
                LogUtil.log("onError code:" + code + ", msg:" + message);
                // A failed load closes the host activity; rewardListener is not called in this
                // case.
                activity.finish();
            }

            // Runs when the SDK delivers the ad. It keeps the ad, wires up the interaction and
            // download listeners, and then shows the ad on the activity that was passed to
            // loadRewardVideoAd.
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogUtil.log("onRewardVideoAdLoad ");
                // The ad is shown from this method without waiting for onRewardVideoCached, which
                // only logs.
                rewardVideoAd = ad;
                /**
                 * 监听视频播放的状态和回调
                 */
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogUtil.log("onAdShow");
                        // Each callback logs first and then forwards to rewardListener only when
                        // it is non-null, so passing null is allowed and simply drops the events.
                        if (rewardListener != null) {
                            rewardListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogUtil.log("onAdVideoBarClick");
                        if (rewardListener != null) {
                            rewardListener.onAdVideoBarClick();
                        }
                    }

                    // onAdClose is forwarded like the other events. This class takes no action of
                    // its own when the ad closes, so anything that should follow, such as leaving
                    // the activity, is up to rewardListener.
                    @Override
                    public void onAdClose() {
                        LogUtil.log("onAdClose");
                        if (rewardListener != null) {
                            rewardListener.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        LogUtil.log("onVideoComplete");
                        if (rewardListener != null) {
                            rewardListener.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogUtil.log("onVideoError");
                        if (rewardListener != null) {
                            rewardListener.onVideoError();
                        }
                    }

                    /**
                     * 奖励验证回调
                     * @param rewardVerify 奖励验证是否成功
                     * @param rewardAmount 奖励数量
                     * @param rewardName 奖励名称
                     */
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // The verification result, amount and name are passed on unchanged;
                        // deciding whether to grant the reward is left to rewardListener.
                        LogUtil.log("onRewardVerify rewardVerify：" + rewardVerify + "，rewardAmount：" + rewardAmount + "，rewardName：" + rewardName);
                        if (rewardListener != null) {
                            rewardListener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogUtil.log("onSkippedVideo");
                        if (rewardListener != null) {
                            rewardListener.onSkippedVideo();
                        }
                    }

                });

                /**
                 * 监听App下载的状态回调
                 */
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    // Download progress for app-install ads is only logged and is never forwarded
                    // to rewardListener.
                    @Override
                    public void onIdle() {
                        LogUtil.log("onIdle");
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.log("onDownloadActive totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.log("onDownloadPaused totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtil.log("onDownloadFailed totalBytes:" + totalBytes + ",currBytes:" + currBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtil.log("onDownloadFinished totalBytes:" + totalBytes + ",fileName:" + fileName + ",appName:" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtil.log("onInstalled fileName:" + fileName + ",appName:" + appName);
                    }
                });

                // Called last so that both listeners are in place before playback starts.
                rewardVideoAd.showRewardVideoAd(activity);

            }

            @Override
            public void onRewardVideoCached() {
                // Only logged; playback was already started in onRewardVideoAdLoad.
                LogUtil.log("onRewardVideoCached ");
            }

        });
    }

    /**
     * 激励视频奖励配置
     */
    public static class RewardConfig {

        /**
         * 用户ID
         */
        private String userId;

        /**
         * 奖励 名称
         */
        private String rewardName;
        /**
         * 奖励数量
         */
        private int rewardAmount;

        /**
         * 期望视频的播放方向
         */
        private int orientation;

        /**
         * 用户ID自动获取，奖励数量为 1
         */
        public RewardConfig(Context context, String rewardName) {
            // The empty userId triggers the device-id lookup in the full constructor. For example,
            // new RewardConfig(ctx, "coin") ends with the device id as userId, rewardName "coin",
            // rewardAmount 1 and orientation 1.
            this(context, "", rewardName, 1);
        }

        /**
         * 奖励机制相关配置
         *
         * @param context      userId 为空时用于获取设备ID
         * @param userId       传空则使用设备ID
         * @param rewardName   奖励名称
         * @param rewardAmount 奖励数额
         */
        public RewardConfig(Context context, String userId, String rewardName, int rewardAmount) {
            // Orientation defaults to 1 when it is not given.
            this(context, userId, rewardName, rewardAmount, 1);
        }

        /**
         * 奖励机制相关配置
         *
         * @param context      userId 为空时用于获取设备ID
         * @param userId       用户ID，传空则使用设备ID
         * @param rewardName   奖励名称
         * @param rewardAmount 奖励数额
         * @param orientation  期望视频的播放方向
         */
        public RewardConfig(Context context, String userId, String rewardName, int rewardAmount, int orientation) {

            // Both null and empty userId take this branch, since TextUtils.isEmpty treats them
            // alike.
            if (TextUtils.isEmpty(userId)) {
                try {
                    this.userId = DeviceUtil.getDeviceId(context);
                } catch (Exception e) {
                    // If reading the device id throws for any reason, the id is instead produced
                    // by IdGenerator from the current time in milliseconds, converted to a string.
                    this.userId = IdGenerator.generate(String.valueOf(System.currentTimeMillis()));
                }
            } else {
                this.userId = userId;
            }
            // rewardName, rewardAmount and orientation are stored without checks and go straight
            // into the AdSlot built by loadRewardVideoAd.
            this.rewardName = rewardName;
            this.rewardAmount = rewardAmount;
            this.orientation = orientation;
        }

        public String getUserId() {
            return userId;
        }

        public String getRewardName() {
            return rewardName;
        }

        public int getRewardAmount() {
            return rewardAmount;
        }

        public int getOrientation() {
            return orientation;
        }
    }
}
