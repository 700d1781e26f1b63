/*
 * Main screen that holds four tab fragments in one container and switches between them with the
 * tab bar. onCreate reuses any fragments the FragmentManager already holds under the tags "tab0"
 * to "tab3" and adds only the missing ones. It then shows the first tab, initialises
 * ProjectorManager, binds the UPnP service through ProjectorManager's connection and starts the
 * file server. serverUrl and fileServer are static, so other screens can build cast URLs and the
 * server is started once per process even when this activity is recreated.
 */
package com.taotao.tools.smartprojector.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taotao.core.base.BaseActivity;
import com.taotao.core.util.Logger;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.server.FileServer;
import com.taotao.tools.smartprojector.ui.fragment.InternetFragment;
import com.taotao.tools.smartprojector.ui.fragment.LocalScreenFragment;
import com.taotao.tools.smartprojector.ui.fragment.MimeFragment;
import com.taotao.tools.smartprojector.ui.fragment.MirrorFragment;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;
import com.taotao.tools.smartprojector.util.PathUtils;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

import java.io.IOException;

/**
 * Launcher screen: the mirror, local, internet and mine tabs under one tab bar. It binds the UPnP
 * service and serves local files over HTTP on port 8192 for the TV.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Base of the URLs cast to the TV: serverUrl + a file's absolute path reaches that file.
     */
    public static String serverUrl;
    /**
     * One file server per process.
     */
    private static FileServer fileServer;

    /**
     * The index order matches tabs: 0 is mirror, 1 local, 2 internet and 3 mine.
     */
    private final Fragment[] fragments = new Fragment[4];
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_mirror), findViewById(R.id.tab_local),
                findViewById(R.id.tab_internet), findViewById(R.id.tab_mine)};

        // The fragments are added once; a recreated activity finds them again by tag.
        Fragment[] created = {new MirrorFragment(), new LocalScreenFragment(), new InternetFragment(),
                new MimeFragment()};
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Looking up each tag first stops a recreated activity from adding a second copy of a
            // fragment that was restored.
            fragments[i] = manager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                fragments[i] = created[i];
                transaction.add(R.id.fl_container, fragments[i], "tab" + i);
            }
            tabs[i].setOnClickListener(this);
        }
        // One transaction adds all the missing fragments, and select then commits its own show and
        // hide transaction after it.
        transaction.commit();
        select(0);

        bindServices();
        startFileServer();
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference, so only the four tab views select a tab.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == view) {
                select(i);
            }
        }
    }

    /**
     * Shows the tab at index and hides the others; the selected tab's text takes the accent colour.
     */
    private void select(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // Every tab's colour is set on each call, so no colour from an earlier selection is
            // left behind.
            tabs[i].setTextColor(Color.parseColor(i == index ? "#63D7DB" : "#8a8a8a"));
        }
        transaction.commit();
    }

    private void bindServices() {
        // init runs before the bind, so ProjectorManager is set up by the time its service
        // connection is handed to bindService.
        ProjectorManager.getInstance().init(this);
        bindService(new Intent(getApplicationContext(), AndroidUpnpServiceImpl.class),
                ProjectorManager.getInstance().getServiceConnection(),
                Context.BIND_AUTO_CREATE);
        // Rebuilt on every bind from the current local IP, with port 8192.
        serverUrl = "http://" + PathUtils.getLocalIpAddress(true) + ":8192";
    }

    private void startFileServer() {
        // A server started by an earlier instance of this activity is kept, since the field is
        // static and the port is always 8192.
        if (fileServer != null) {
            return;
        }
        fileServer = new FileServer(8192);
        try {
            fileServer.start();
        } catch (IOException e) {
            // A failed start is only logged. fileServer stays set, so later creations of this
            // screen do not try to start it again.
            Logger.log("file server not started: " + e);
        }
    }
}
