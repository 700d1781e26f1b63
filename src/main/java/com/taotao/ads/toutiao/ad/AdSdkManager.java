/*
 * Gives every ad loader the same TTAdManager, which is created once when the class loads and kept
 * in a static field for the rest of the process.
 */
package com.taotao.ads.toutiao.ad;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 广告SDK管理类：持有唯一的 TTAdManager
 */
public class AdSdkManager {

    private static final TTAdManager adManager = new TTAdManager();

    /**
     * The SDK's manager, one for the whole process. Loaders create their TTAdNative from it.
     */
    public static TTAdManager getAdManager() {
        return adManager;
    }
}
