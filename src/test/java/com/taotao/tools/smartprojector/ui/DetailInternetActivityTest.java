/*
 * Tests DetailInternetActivity, which loads a page in a WebView, injects the videocheck.js asset
 * to find videos, lists them in a projector dialog and casts the chosen one. open builds the
 * activity with an optional URL and source and takes the WebView as its container's first child.
 * sniff answers for the page by calling the callback the WebView last received. Every test binds
 * the UPnP service first and releases it after, but only the cast test connects the TV.
 */
package com.taotao.tools.smartprojector.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import tvstandin.FakeTv;

@RunWith(RobolectricTestRunner.class)
public class DetailInternetActivityTest {
    /** What videocheck.js returns for a page titled 两个视频 with a video src and a video source. */
    private static final String TWO_VIDEOS = "[{\"title\":\"两个视频\",\"type\":\"\",\"url\":\"http://127.0.0.1:1/a.mp4\"},"
            + "{\"title\":\"两个视频\",\"type\":\"application/x-mpegURL\",\"url\":\"http://127.0.0.1:1/b.m3u8\"}]";
    /**
     * Set by open; web is null when the activity has no container view.
     */
    private DetailInternetActivity activity;
    private WebView web;

    @Before
    public void setUp() {
        CastFixture.bindUpnpService();
    }

    @After
    public void tearDown() {
        CastFixture.release();
    }

    private void open(String url, String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailInternetActivity.class);
        if (url != null) {
            intent.putExtra("URL", Uri.parse(url));
        }
        if (source != null) {
            intent.putExtra("source", source);
        }
        activity = Robolectric.buildActivity(DetailInternetActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup before the test reads its views.
        idle();
        ViewGroup box = activity.findViewById(R.id.detail_internet_container);
        web = box == null ? null : (WebView) box.getChildAt(0);
    }

    private static void idle() {
        // idle() runs only tasks that are already due and does not move the clock, so delayed
        // tasks keep waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    /** The sniff script's result as WebView hands it to the injected script's callback. */
    private void sniff(String result) {
        // Only the last evaluation's callback is answered, so after the timer has re-injected the
        // script, the newest one receives the result.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(result);
        idle();
    }

    private Dialog projectorDialog() {
        // Taps the screen's projector button and returns the latest dialog, which is the one the
        // tap opened.
        click(activity.getWindow().getDecorView(), R.id.btn_projector);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutUrlToastsAndCloses() {
        open(null, null);
        // Without a URL extra, the activity shows the link-error toast and finishes during setup.
        assertEquals(activity.getString(R.string.link_error), toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sniffedVideosAreListedAndCastToTheTv() throws Exception {
        open("https://m.example.com/play?id=7", null);
        FakeTv tv = CastFixture.connect();
        assertEquals("https://m.example.com/play?id=7", shadowOf(web).getLastLoadedUrl());
        String script = new String(activity.getAssets().open("videocheck.js").readAllBytes(), StandardCharsets.UTF_8);
        // The injected script is the asset's full text, read as UTF-8.
        assertEquals(script, shadowOf(web).getLastEvaluatedJavascript());
        ValueCallback<String> first = shadowOf(web).getLastEvaluatedJavascriptCallback();
        // Three seconds of looper time bring a new evaluation with a new callback, so the script
        // runs again on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotSame(first, shadowOf(web).getLastEvaluatedJavascriptCallback());

        sniff(TWO_VIDEOS);
        // Two results give the sniff-success toast with the count 2 and make the red icon visible.
        assertEquals(activity.getString(R.string.videos_sniff_success, 2), toast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_icon).getVisibility());

        Dialog dialog = projectorDialog();
        ListView list = dialog.findViewById(R.id.lv_internet_list);
        // Both rows show even though their titles match, so entries with the same title are kept.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("两个视频", ((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        list.getChildAt(0).performClick(); // newest first: the video found last
        // Waits until the TV holds b.m3u8 and is playing; its metadata must mark it as a video
        // item.
        CastFixture.await(() -> "http://127.0.0.1:1/b.m3u8".equals(tv.getUri()) && "PLAYING".equals(tv.getState()));
        assertTrue(tv.getMetadata().contains("object.item.videoItem"));

        View buttons = dialog.getWindow().getDecorView();
        // Uses the dialog's own buttons for the shared pause, stop and volume round trip.
        CastFixture.pauseStopAndVolume(tv, buttons.findViewById(R.id.pause), buttons.findViewById(R.id.stop),
                buttons.findViewById(R.id.add), buttons.findViewById(R.id.reduce));
    }

    @Test
    public void playNeedsVideosAChoiceAndADevice() {
        open("https://m.example.com/play", null);
        Dialog dialog = projectorDialog();
        // Play with nothing found gives sniff_failed. The dialog is dismissed so that the next
        // projectorDialog opens a fresh one.
        click(dialog.getWindow().getDecorView(), R.id.play);
        assertEquals(activity.getString(R.string.sniff_failed), toast());
        dialog.dismiss();

        sniff(TWO_VIDEOS);
        dialog = projectorDialog();
        click(dialog.getWindow().getDecorView(), R.id.play);
        // With videos found but none chosen, play gives select_item.
        assertEquals(activity.getString(R.string.select_item), toast());

        ((ListView) dialog.findViewById(R.id.lv_internet_list)).getChildAt(1).performClick();
        idle();
        // Choosing a row while no device is connected raises the not-connected alert instead of
        // casting.
        AlertDialog notConnected = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.have_not_connected), shadowOf(notConnected).getMessage().toString());
        // Clears the intents started so far, so the next one read is the one the alert's button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        notConnected.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ConnectActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smallVideoKeepsFromAndUnderscoreAndBackWalksHistory() {
        open("https://m.example.com/v?from=app&x=1&_=9", "small_video");
        // For source small_video, only the from and _ parameters survive, in their order; x=1 is
        // dropped.
        assertEquals("https://m.example.com/v?from=app&_=9", shadowOf(web).getLastLoadedUrl());

        // With two history entries, the first back press goes back in the WebView, counted once,
        // and leaves the activity open. The second, with no history left, finishes it.
        shadowOf(web).pushEntryToHistory("https://m.example.com/v");
        shadowOf(web).pushEntryToHistory("https://m.example.com/v2");
        pressBack();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    private void pressBack() {
        // Sends down then up, as a real key press does; idle then runs what the handling posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
