/*
 * Tests OnlineConfig against a local HttpServer. serve starts that server on the host port and
 * path of online_config_url, answers with the given JSON, fetches the URL and waits until isLoaded
 * is true. The test first lets fetches fail with no server running and checks that the defaults
 * hold, then serves a document and reads keys from it. stop shuts the server after each test.
 */
package com.taotao.utils.http;

import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.taotao.tools.smartprojector.CastFixture;
import com.taotao.tools.smartprojector.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class OnlineConfigTest {
    /**
     * Set by serve and closed by stop after each test, so one test's server never holds the port
     * into the next.
     */
    private static HttpServer server;

    /** Serves json at online_config_url, fetches it as the Application does and waits for it. */
    public static void serve(String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Uri url = Uri.parse(app.getString(R.string.online_config_url));
        // Binds to the exact port of online_config_url. That string must name a port, because
        // getPort gives -1 otherwise and InetSocketAddress rejects -1.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        server.createContext(url.getPath(), x -> {
            // A length of 0 selects chunked encoding, so the body may be any length; close ends
            // the exchange.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(json.getBytes("UTF-8"));
            x.close();
        });
        server.start();
        // Fetches the same URL the Application uses, so OnlineConfig reads from this server.
        OnlineConfig.getInstance().fetch(app, url.toString());
        CastFixture.await(() -> OnlineConfig.getInstance().isLoaded(app));
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    @Test
    public void loadsOnceServedAndKeepsDefaultsOtherwise() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        OnlineConfig config = OnlineConfig.getInstance();
        // The await needs two "fetch failed" logs under LogUtil, so neither fetch is still running
        // when serve brings the server up.
        config.fetch(app, app.getString(R.string.online_config_url));
        // the Application's own fetch and this one both fail
        CastFixture.await(() -> ShadowLog.getLogsForTag("LogUtil").stream()
                .filter(l -> l.msg.contains("fetch failed")).count() >= 2);
        assertFalse(config.isLoaded(app));
        // Before anything has loaded, getString returns the caller's default.
        assertEquals("d", config.getString(app, "comment", "d"));

        serve("{\"comment\": \"0\"}");
        assertEquals("0", config.getString(app, "comment", "d"));
        // A key the served JSON lacks still falls back to the default.
        assertEquals("d", config.getString(app, "rewardGap", "d"));
        // A fresh instance also reports loaded, so the loaded state outlives the object that did
        // the fetch.
        assertTrue(new OnlineConfig().isLoaded(app));
    }
}
