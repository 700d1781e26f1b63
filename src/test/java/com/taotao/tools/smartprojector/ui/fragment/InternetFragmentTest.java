/*
 * Checks that the Internet tab loads the bundled start page into a WebView. A link the page tries
 * to follow must be intercepted and handed to DetailInternetActivity with the link in the "URL"
 * extra, and the search bar must open the search URL the same way. The JVM-wide default locale is
 * forced to CHINA for the test and restored in tearDown.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.DetailInternetActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InternetFragmentTest {
    /**
     * Captured when the test instance is constructed, before the test changes it.
     * Locale.setDefault affects the whole JVM and would otherwise leak into later tests.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        CastFixture.release();
    }

    @Test
    public void startPageLinksAndSearchOpenTheWebScreen() {
        // Set before the activity is built, so anything the fragment chooses by locale while it is
        // created sees the new value.
        Locale.setDefault(Locale.CHINA);
        CastFixture.bindUpnpService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_internet).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup box = activity.findViewById(R.id.internet_container);
        // The WebView is expected as the last child of internet_container, not at a fixed index.
        WebView web = (WebView) box.getChildAt(box.getChildCount() - 1);
        assertEquals("file:///android_asset/internet.html", shadowOf(web).getLastLoadedUrl());

        Uri link = Uri.parse("https://m.iqiyi.com/");
        // A dynamic proxy stands in for WebResourceRequest and answers only getUrl. Every other
        // method returns null, which would throw a NullPointerException if the client called a
        // method with a primitive return type.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? link : null);
        // A true return tells the WebView not to load the link itself, because the app has started
        // its own screen for it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request));
        assertOpened(activity, link);

        activity.findViewById(R.id.ll_search).performClick();
        assertOpened(activity, Uri.parse("https://m.baidu.com/s"));
    }

    /**
     * Each call consumes one intent from the shadow's started-activity queue, so calls must follow
     * the clicks in the same order. The "URL" extra is read back as a parcelable Uri.
     */
    private static void assertOpened(MainActivity activity, Uri url) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailInternetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getParcelableExtra("URL"));
    }
}
