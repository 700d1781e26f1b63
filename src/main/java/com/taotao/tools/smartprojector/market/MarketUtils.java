package com.taotao.tools.smartprojector.market;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.taotao.core.util.Logger;

import java.util.Arrays;
import java.util.List;

public class MarketUtils {

    /**
     * List order is the fallback priority. Arrays.asList gives a fixed-size list, so adding or
     * removing entries at runtime throws, though the public field itself can be reassigned.
     */
    public static List<String> marketPackages = Arrays.asList(
            //腾讯应用宝
            "com.tencent.android.qqdownloader",
            //360手机助手
            "com.qihoo.appstore",
            //百度手机助手
            "com.baidu.appsearch",
            //小米应用商店
            "com.xiaomi.market",
            //华为应用市场
            "com.huawei.appmarket",
            //google Play
            "com.android.vending",
            //魅族应用商店
            "com.meizu.mstore",
            //豌豆荚
            "com.wandoujia.phoenix2",
            //91手机助手
            "com.dragon.android.pandaspace",
            //pp助手
            "com.pp.assistant",
            //OPPO应用市场
            "com.oppo.market",
            //vivo应用商店
            "com.bbk.appstore",
            //搜狗手机助手
            "com.sogou.androidtool",
            //三星应用商店
            "com.sec.android.app.samsungapps",
            //联想应用商店
            "com.lenovo.leos.appstore",
            //中兴应用商店
            "zte.com.market",
            //安卓市场
            "com.hiapk.marketpho",
            //应用汇
            "com.yingyonghui.market",
            //机锋市场
            "com.mappn.gfan",
            //安卓市场
            "com.hiapk.marketpho",
            //安智市场
            "cn.goapk.market",
            //酷派应用
            "com.yulong.android.coolmart",
            //酷安市场
            "com.coolapk.market",
            //金立应用商店
            "com.gionee.aora.market"
    );

    /**
     * The maker checks run before the generic loop, so the maker's store wins even when an earlier
     * list entry is also installed. For example, if the list's first package and the maker's store
     * are both present, the maker's store is returned.
     */
    public static String getPreferredMarketPackage(Context context) {
        if (isHuawei() && isPackageInstalled(context, "com.huawei.appmarket")) {
            return "com.huawei.appmarket";
        }

        if (isXiaomi() && isPackageInstalled(context, "com.xiaomi.market")) {
            return "com.xiaomi.market";
        }

        if (isOppo() && isPackageInstalled(context, "com.oppo.market")) {
            return "com.oppo.market";
        }

        if (isVivo() && isPackageInstalled(context, "com.bbk.appstore")) {
            return "com.bbk.appstore";
        }

        // Reached on other makers or when the maker's store is absent. It may test a package
        // already checked above, which only repeats a lookup.
        for (String marketPackage : marketPackages) {
            if (isPackageInstalled(context, marketPackage)) {
                return marketPackage;
            }
        }
        return null;
    }

    /**
     * Returns quietly on a null or empty marketPackage, so passing getPreferredMarketPackage's
     * null result opens nothing.
     */
    public static void openMarketDetail(Context context, String targetPackageName, String marketPackage) {
        try {
            if (TextUtils.isEmpty(marketPackage)) {
                return;
            }
            Logger.debug("Jump to market");
            Uri uri = Uri.parse("market://details?id=" + targetPackageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                goToMarket.setPackage(marketPackage);
            }
            // NEW_TASK lets a non-Activity context, such as the application context, start this
            // activity.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isXiaomi() {
        // Compares Build.MANUFACTURER ignoring case; the four maker checks differ only in the name
        // they match.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isHuawei() {
        if (("HUAWEI").equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isOppo() {
        if (("OPPO").equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    public static boolean isVivo() {
        if (("vivo").equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty names return false without a lookup. getPackageInfo throws
     * NameNotFoundException for a package it cannot find, which leaves info null and returns
     * false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }

        return true;
    }

}
