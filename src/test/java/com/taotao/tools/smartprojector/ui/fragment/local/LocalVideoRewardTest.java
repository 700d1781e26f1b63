/*
 * Checks the reward gate on casting a local video, switched by the online config key
 * local_reward_video. With the switch on, play shows a dialog. Confirming with no ad queued closes
 * the screen without casting. Confirming with a fake reward ad that completes stores an unlock
 * time, so the next play casts without asking. With the switch off, play casts at once. open must
 * run first in every test, because it sets the activity and tv fields the helpers use.
 */
package com.taotao.tools.smartprojector.ui.fragment.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.*;
import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.LocalVideoActivity;
import com.taotao.utils.http.OnlineConfigTest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoRewardTest {
    /**
     * Both fields are set only by open.
     */
    private LocalVideoActivity activity;
    private FakeTv tv;

    @After
    public void tearDown() {
        // Stops the config serving started by OnlineConfigTest.serve, then releases the UPnP
        // binding.
        new OnlineConfigTest().stop();
        CastFixture.release();
    }

    /** Serves the switch, opens the screen, connects the TV, picks path. */
    private void open(String localRewardVideo, String path) throws Exception {
        // The config is served before the activity is built, so the switch value is in place when
        // the screen loads it.
        OnlineConfigTest.serve("{\"local_reward_video\": \"" + localRewardVideo + "\"}");
        CastFixture.bindUpnpService();
        activity = Robolectric.buildActivity(LocalVideoActivity.class).setup().get();
        tv = CastFixture.connect();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent picker = CastFixture.tapSelect(activity);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
    }

    /**
     * The latest dialog may be left over from an earlier step, so play counts as asking only if a
     * dialog exists and is still showing.
     */
    private boolean playAsks() {
        activity.findViewById(R.id.tv_play).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted, such as loading and showing the ad, before the test
        // checks the outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void unlockWithNoAdClosesTheScreen() throws Exception {
        // Switch "1" turns the gate on, and no ad is queued for the confirm step.
        open("1", "/v/locked.mp4");
        assertTrue(playAsks());
        ok();
        CastFixture.await(activity::isFinishing);
        // String.valueOf turns a null URI into "null", so the check still works when nothing was
        // ever cast.
        assertFalse(String.valueOf(tv.getUri()).endsWith("/v/locked.mp4"));
    }

    @Test
    public void completedRewardVideoUnlocksTheNextPlay() throws Exception {
        open("1", "/v/unlocked.mp4");
        // The fake ad fires show, complete and close synchronously inside showRewardVideoAd, so
        // the whole reward flow ends within the ok click.
        TTAdManager.queueAd(new TTRewardVideoAd() {
            RewardAdInteractionListener listener;

            public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }
            public void setDownloadListener(TTAppDownloadListener l) { }
            public void showRewardVideoAd(Activity a) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
        assertTrue(playAsks());
        ok();
        // A completed video stores a nonzero unlock time in the "permission" preferences under
        // LOCAL_REWARD_VIDEO_TIME, and that time is what lets the next play skip the dialog.
        assertTrue(activity.getSharedPreferences("permission", 0).getLong("LOCAL_REWARD_VIDEO_TIME", 0) > 0);
        assertFalse(playAsks());
        CastFixture.await(() -> String.valueOf(tv.getUri()).endsWith("/v/unlocked.mp4") && "PLAYING".equals(tv.getState()));
    }

    @Test
    public void switchOffCastsAtOnce() throws Exception {
        // Switch "0" disables the gate, so play must cast with no dialog.
        open("0", "/v/free.mp4");
        assertFalse(playAsks());
        CastFixture.await(() -> String.valueOf(tv.getUri()).endsWith("/v/free.mp4") && "PLAYING".equals(tv.getState()));
    }
}
