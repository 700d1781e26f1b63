/*
 * Boots MainActivity under Robolectric with the UPnP service bound and checks that the four tab
 * fragments exist in a fixed order. Clicking each bottom tab must leave exactly one fragment
 * visible. It then checks that the app's embedded HTTP server on port 8192 serves a local file at
 * its absolute path and answers 404 for a path that does not exist. CastFixture.bindUpnpService
 * must run before the activity is built, and tearDown releases it so the next test starts unbound.
 */
package com.taotao.tools.smartprojector.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.application.SmartProjectorApplication;
import com.taotao.tools.smartprojector.ui.fragment.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        CastFixture.release();
    }

    @Test
    public void startsWithFourTabsAndServesFiles() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartProjectorApplication);
        CastFixture.bindUpnpService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Fragment> tabs = activity.getSupportFragmentManager().getFragments();
        // These arrays run in parallel. types is the order the fragment manager holds the tabs in,
        // ids is the click order, and shown[i] is the index in tabs expected to be visible after
        // clicking ids[i]. For example, i=0 clicks tab_internet and expects tabs[2], the
        // InternetFragment; i=3 clicks tab_mirror and expects tabs[0], the MirrorFragment.
        Class<?>[] types = {MirrorFragment.class, LocalScreenFragment.class, InternetFragment.class, MimeFragment.class};
        int[] ids = {R.id.tab_internet, R.id.tab_mine, R.id.tab_local, R.id.tab_mirror};
        int[] shown = {2, 3, 1, 0};
        assertEquals(4, tabs.size());
        for (int i = 0; i < 4; i++) {
            assertSame(types[i], tabs.get(i).getClass());
            activity.findViewById(ids[i]).performClick();
            // Lets the fragment transaction posted by the click run on the main looper; otherwise
            // the visibility checks would still see the previous tab.
            shadowOf(getMainLooper()).idle();
            for (int t = 0; t < 4; t++) {
                assertEquals(t == shown[i], tabs.get(t).isVisible());
            }
        }
        // serverUrl is static on MainActivity and must already hold the server's host and port
        // once setup() returns.
        assertTrue(MainActivity.serverUrl.matches("http://.+:8192"));

        File file = File.createTempFile("cast", ".mp4");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(file.toPath(), bytes);
        // The server maps the URL path straight to a file path. getAbsolutePath starts with "/",
        // so it joins the host part without an extra slash.
        HttpURLConnection found = get(file.getAbsolutePath());
        assertEquals(200, found.getResponseCode());
        assertArrayEquals(bytes, found.getInputStream().readAllBytes());
        assertEquals(404, get(file.getAbsolutePath() + ".missing").getResponseCode());
    }

    /**
     * Only opens the connection. The request is sent lazily when getResponseCode or getInputStream
     * is first called.
     */
    private static HttpURLConnection get(String path) throws Exception {
        return (HttpURLConnection) new URL("http://127.0.0.1:8192" + path).openConnection();
    }
}
