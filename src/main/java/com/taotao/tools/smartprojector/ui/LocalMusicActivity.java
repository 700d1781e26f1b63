/*
 * Screen for projecting local audio. On creation it initialises ProjectorManager, binds the UPnP
 * service and requests permissions; fewer permissions are asked for when offline. The search icon
 * opens ConnectActivity with request 33, and a RESULT_OK reply rebinds and records a link event.
 * Each resume writes the connection state into the title label.
 */
package com.taotao.tools.smartprojector.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taotao.core.base.BaseActivity;
import com.taotao.core.permission.PermissionRequester;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;
import com.taotao.tools.smartprojector.util.PathUtils;
import com.taotao.taotaodata.EventTracker;
import com.taotao.utils.http.NetworkChecker;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class LocalMusicActivity extends BaseActivity {
    private ImageView searchIcon;
    private TextView titleText;

    public static void start(Context context) {
        Intent starter = new Intent(context, LocalMusicActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        initTitleBar(getString(R.string.local_audio), "#FFFFFF",
                R.drawable.icon_btn_back);

        titleText = findViewById(R.id.tv_title_message);
        searchIcon = findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 33 must match the check in onActivityResult.
                startActivityForResult(new Intent(context, ConnectActivity.class), 33);
            }
        });

        bindServices();

        // Location and phone-state permissions are requested only when a network is available;
        // storage is always requested.
        if (NetworkChecker.getInstance().isAvailable(this)) {
            PermissionRequester.request(this,
                    new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                    });
        } else {
            PermissionRequester.request(this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    });
        }

        EventTracker.track("enter_local_music");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK) {
            // Rebinding after a device is chosen re-runs init and binds again with the same
            // connection object.
            bindServices();
            EventTracker.track("link_success");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pass the same ServiceConnection instance that bindServices used.
        unbindService(ProjectorManager.getInstance().getServiceConnection());
    }

    private void bindServices() {
        ProjectorManager.getInstance().init(this);
        bindService(new Intent(getApplicationContext(), AndroidUpnpServiceImpl.class),
                ProjectorManager.getInstance().getServiceConnection(),
                Context.BIND_AUTO_CREATE);
        // Shared static base address: this device's local IP on port 8192.
        MainActivity.serverUrl = "http://" + PathUtils.getLocalIpAddress(true) + ":8192";
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (ProjectorManager.getInstance().isConnected()) {
            // isConnected is relied on to mean a selected device exists, because its friendly name
            // is read unguarded.
            setConnectionStatus(getString(R.string.has_connected, ProjectorManager.getInstance().getSelectedDevice().getDetails().getFriendlyName()));
        } else {
            setConnectionStatus(getString(R.string.have_not_connect_any));
        }
    }

    void setConnectionStatus(String status) {
        if (TextUtils.isEmpty(status)) {
            titleText.setVisibility(View.GONE);
            titleText.setText("");
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(status);
        }

        // Unlike the online-video screen, the label stays visible in both cases: warning colours
        // for the not-connected text, accent colours otherwise.
        if ((titleText.getText() != null && titleText.getText().toString().contains("尚未"))
                || titleText.getText().toString().contains("No Devices")) {
            titleText.setTextColor(Color.parseColor("#ff7043"));
            titleText.setBackgroundColor(Color.parseColor("#AA000000"));
        } else {
            titleText.setTextColor(Color.parseColor("#63D7DB"));
            titleText.setBackgroundColor(Color.parseColor("#11000000"));
        }
    }
}
