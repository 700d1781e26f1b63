/*
 * Covers the "mine" tab. Each row must start its screen, the uninstall row must ask the system to
 * delete this package, and the version row must only show a toast. The feedback and help rows must
 * log tracking events, and FeatureFlags.feedbackHidden must hide the feedback row. It also checks
 * that FeedbackActivity's back key walks WebView history before closing. setUp binds the UPnP
 * service for every test, and tearDown resets the static flag and releases the binding.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.*;
import com.taotao.tools.smartprojector.util.FeatureFlags;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MimeFragmentTest {
    @Before
    public void setUp() {
        CastFixture.bindUpnpService();
    }

    @After
    public void tearDown() {
        // feedbackHidden is static, so it is put back here; otherwise the hidden state would reach
        // every later test in the JVM.
        FeatureFlags.feedbackHidden = false;
        CastFixture.release();
    }

    /**
     * Builds a fresh MainActivity and switches to the mine tab, idling so the tab switch has run
     * before any view is looked up.
     */
    private static MainActivity mine() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns null when the click started no activity, which is how the version row is checked.
     */
    private static Intent tap(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity a = mine();
        assertTrue(a.findViewById(R.id.rl_feedback).isShown());
        assertEquals(PrivacyActivity.class.getName(), tap(a, R.id.rl_about).getComponent().getClassName());
        assertEquals(DonateActivity.class.getName(), tap(a, R.id.rl_donate).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), tap(a, R.id.rl_feedback).getComponent().getClassName());
        assertEquals(HelpActivity.class.getName(), tap(a, R.id.rl_introduce).getComponent().getClassName());
        Intent uninstall = tap(a, R.id.rl_uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.taotao.tools.smartprojector", uninstall.getDataString());
        assertNull(tap(a, R.id.rl_version));
        assertEquals(a.getString(R.string.is_newest_version), ShadowToast.getTextOfLatestToast());
        // Only the feedback and help rows log to the "EventTracker" tag, in the order they were
        // tapped.
        assertEquals("[enter_feedback, enter_help]", ShadowLog.getLogsForTag("EventTracker").stream()
                .map(l -> l.msg).toList().toString());

        // The flag is set before building a new activity, because the first activity was laid out
        // with the row shown.
        FeatureFlags.feedbackHidden = true;
        a = mine();
        assertEquals(View.GONE, a.findViewById(R.id.mr_feedback_back).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.gap_feedback).getVisibility());
    }

    @Test
    public void feedbackPageBackWalksHistory() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ViewGroup container = a.findViewById(R.id.feedback_container);
        WebView web = (WebView) container.getChildAt(container.getChildCount() - 1);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().startsWith("https://support.qq.com/"));
        // With history available, back must call goBack once and keep the activity open. Without
        // history it must finish, and the goBack count must stay at 1.
        shadow.setCanGoBack(true);
        back(a);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadow.setCanGoBack(false);
        back(a);
        assertEquals(1, shadow.getGoBackInvocations());
        assertTrue(a.isFinishing());
    }

    /**
     * Sends both a down and an up event so the activity sees a complete back key press.
     */
    private static void back(FeedbackActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
