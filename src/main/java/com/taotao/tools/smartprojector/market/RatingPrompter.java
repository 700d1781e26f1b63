/*
 * Decides when to show a rate-this-app dialog and sends the user to a store page from it.
 * promptForRating is the entry point: it needs a context and the remote "comment" switch. It then
 * waits one day after the last prompt, or seven days once the user has tapped through to the
 * store. showRatingDialog records the prompt time and shows the dialog. On confirm, the dialog
 * opens this app's store page and sets the commented flag that lengthens later waits.
 */
package com.taotao.tools.smartprojector.market;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.taotao.core.util.PreferenceUtils;
import com.taotao.core.views.dialog.CommonDialog;
import com.taotao.taotaodata.EventTracker;
import com.taotao.tools.smartprojector.config.RewardLimiter;

public class RatingPrompter {

    public static void promptForRating(Context context) {
        if (context == null) {
            return;
        }

        if (!RewardLimiter.isSwitchOn(context, "comment")) {
            return;
        }

        if (hasCommented(context)) {
            long lastCommentTime = getLastCommentTime(context);
            // The int product 604,800,000 ms stays below Integer.MAX_VALUE, so no long literal is
            // needed. A stored time of 0 (the default) passes either wait.
            if (System.currentTimeMillis() - lastCommentTime > 7 * 24 * 60 * 60 * 1000) {
                RatingPrompter.showRatingDialog(context);
            }
        } else {
            long lastCommentTime = getLastCommentTime(context);
            if (System.currentTimeMillis() - lastCommentTime > 24 * 60 * 60 * 1000) {
                RatingPrompter.showRatingDialog(context);
            }
        }

    }

    /**
     * Returns before recording the time when no store is installed, so the next promptForRating
     * call tries again.
     */
    public static void showRatingDialog(final Context context) {
        String marketPackage = MarketUtils.getPreferredMarketPackage(context);
        if (TextUtils.isEmpty(marketPackage)) {
            return;
        }
        // Recorded before the dialog shows, so the time is set whether the user confirms or
        // cancels.
        PreferenceUtils.putLong("MARKET", "LAST_COMMENT_TIME", System.currentTimeMillis());

        EventTracker.track("go_to_comment");
        new CommonDialog.Builder(context)
                .setCancelable(true)
                .setMessage("喜欢我，就来评分吧！\r\n用几秒时间鼓励我做得更好。")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Resolves the store again at click time rather than reusing the outer
                        // value.
                        String marketPackage = MarketUtils.getPreferredMarketPackage(context);
                        MarketUtils.openMarketDetail(context, context.getPackageName(), marketPackage);
                        // Set after the open attempt even if the store page failed to open, since
                        // openMarketDetail swallows failures. Cancelling the dialog never sets it.
                        setHasCommented(context);
                        EventTracker.track("go_to_comment_success");
                    }
                })
                .create()
                .show();
    }

    private static long getLastCommentTime(Context context) {
        return context.getSharedPreferences("MARKET", Context.MODE_PRIVATE)
                .getLong("LAST_COMMENT_TIME", 0);
    }

    private static void setHasCommented(Context context) {
        // commit writes synchronously, unlike the apply used elsewhere.
        context.getSharedPreferences("MARKET", Context.MODE_PRIVATE).edit()
                .putBoolean("HAS_COMMENT", true).commit();
    }

    private static boolean hasCommented(Context context) {
        return context.getSharedPreferences("MARKET", Context.MODE_PRIVATE)
                .getBoolean("HAS_COMMENT", false);
    }

}
