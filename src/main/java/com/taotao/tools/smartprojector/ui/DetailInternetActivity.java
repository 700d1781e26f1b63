/*
 * Hosts an InternetVideoFragment web page for finding online video to project, loading the Uri
 * passed in the "URL" extra. On creation it initialises ProjectorManager and binds the UPnP
 * service, requests permissions, and adds the fragment; without a URL it shows an error and
 * finishes. The search icon opens ConnectActivity with request 33, and a RESULT_OK reply rebinds
 * the service and records a link event. Each resume refreshes the title label from the connection
 * state. Back presses walk the web history before leaving.
 */
package com.taotao.tools.smartprojector.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.taotao.core.base.BaseActivity;
import com.taotao.core.permission.PermissionRequester;
import com.taotao.core.util.ToastUtils;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.ui.fragment.InternetVideoFragment;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;
import com.taotao.tools.smartprojector.util.PathUtils;
import com.taotao.tools.smartprojector.util.FeatureFlags;
import com.taotao.taotaodata.EventTracker;
import com.taotao.utils.http.NetworkChecker;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

public class DetailInternetActivity extends BaseActivity {
    private ImageView searchIcon;
    private TextView titleText;

    public static void start(final Context context, Uri url) {
        Intent starter = new Intent();
        // Every start variant puts a Uri under "URL", the key onCreate requires; "source" is
        // optional.
        starter.putExtra("URL", url);
        starter.setClass(context, DetailInternetActivity.class);
        context.startActivity(starter);
    }

    public static void start(final Context context, Uri url, String source) {
        Intent starter = new Intent();
        starter.putExtra("URL", url);
        starter.putExtra("source", source);
        starter.setClass(context, DetailInternetActivity.class);
        context.startActivity(starter);
    }

    public static void start(final Context context) {
        Intent starter = new Intent();
        // No URL given: a default search page is picked by the FeatureFlags.isChinese check.
        starter.putExtra("URL", Uri.parse(FeatureFlags.isChinese() ? "https://m.baidu.com/s" : "https://www.google.com"));
        starter.setClass(context, DetailInternetActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_internet);
        initTitleBar(getString(R.string.title_online_video), "#FFFFFF",
                R.drawable.icon_btn_back);

        titleText = findViewById(R.id.tv_title_message);
        searchIcon = findViewById(R.id.iv_search);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 33 is matched in onActivityResult; ConnectActivity answers
                // RESULT_OK after a device is chosen.
                startActivityForResult(new Intent(context, ConnectActivity.class), 33);
            }
        });

        bindServices();

        // With a network, location and phone-state permissions are requested as well; offline,
        // only storage.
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

        EventTracker.track("enter_online_all");

        // The fragment exists only on this branch; otherwise webFragment stays null, which
        // onKeyDown checks.
        if (getIntent() != null && getIntent().getParcelableExtra("URL") != null) {
            webFragment = new InternetVideoFragment();

            Bundle bundle = new Bundle();
            bundle.putParcelable("URL", getIntent().getParcelableExtra("URL"));
            if (getIntent().hasExtra("source")) {
                bundle.putString("source", getIntent().getStringExtra("source"));

                // A "small_video" source replaces the title set above.
                if (TextUtils.equals(getIntent().getStringExtra("source"), "small_video")) {
                    initTitleBar(getString(R.string.title_small_video), "#FFFFFF",
                            R.drawable.icon_btn_back);
                }
            }
            webFragment.setArguments(bundle);

            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(R.id.fragment_container, webFragment);
            beginTransaction.commit();
        } else {
            ToastUtils.show(getString(R.string.link_error));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 33 && resultCode == RESULT_OK) {
            // Each successful return runs bindServices again, re-initialising the manager and
            // binding with the same connection object.
            bindServices();
            EventTracker.track("link_success");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding must use the same ServiceConnection instance that bindServices bound with.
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

    InternetVideoFragment webFragment;
    @Override
    protected void onResume() {
        super.onResume();

        // When isConnected is true, a selected device is assumed to be present for its friendly
        // name.
        if(ProjectorManager.getInstance().isConnected()) {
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

        // Only the not-connected text (containing "尚未" or "No Devices") keeps the label, in
        // warning colours; a connected status is written and then hidden.
        if ((titleText.getText() != null && titleText.getText().toString().contains("尚未"))
                || titleText.getText().toString().contains("No Devices")) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setTextColor(Color.parseColor("#ff7043"));
            titleText.setBackgroundColor(Color.parseColor("#AA000000"));
        } else {
            titleText.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the fragment's web history first; only when it cannot go back
            // does the activity handle the key.
            if (webFragment != null && webFragment.canGoBack()) {
                webFragment.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
