/*
 * Lists the projection devices that ProjectorManager knows about and lets the user pick one.
 * Creation starts Lelink browsing and registers a listener that pushes each new device list into
 * the adapter. Destruction stops browsing and clears that listener. Tapping a device selects it,
 * remembers its name and finishes with RESULT_OK. Pull-to-refresh starts a search and advances a
 * counter. When the list is still empty at certain counter values, it offers a reward video, a
 * retry dialog or an exit dialog; retries tear down ProjectorManager and re-initialise it after a
 * delay.
 */
package com.taotao.tools.smartprojector.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.taotao.ads.toutiao.ad.RewardVideoAdLoader;
import com.taotao.core.base.BaseActivity;
import com.taotao.core.decoration.ListDividerDecoration;
import com.taotao.core.util.Logger;
import com.taotao.core.util.ToastUtils;
import com.taotao.core.views.dialog.CommonDialog;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.application.SmartProjectorApplication;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.tools.smartprojector.config.RewardLimiter;
import com.taotao.tools.smartprojector.stats.RewardTracker;
import com.taotao.tools.smartprojector.storage.LastDeviceStore;
import com.taotao.tools.smartprojector.ui.adapter.ConnectDeviceAdapter;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;
import com.taotao.taotaodata.EventTracker;
import com.taotao.utils.http.NetworkChecker;

import java.util.List;

import org.jupnp.model.meta.Device;

public class ConnectActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Self reference, used as the Context inside anonymous listeners.
     */
    private ConnectActivity activity;
    private View unlinkContainer;
    private View helpIcon;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    /**
     * Latest device list; onResume shows the empty-state view when this is null or empty.
     */
    private List<Device> devices;
    private ConnectDeviceAdapter deviceAdapter;

    /**
     * Starts at 3 and rises on every refresh, even when devices are listed. The refreshes that see
     * 6, 8 and 11 are therefore the 4th, 6th and 9th.
     */
    private int connectFailures = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);

        activity = this;
        initTitleBar(getString(R.string.connect_device), "#FFFFFF",
                R.drawable.icon_btn_back);

        setupViews();
        EventTracker.track("enter_connect");
        // Browsing started here is stopped in onDestroy.
        LelinkSourceSDK.getInstance().startBrowse();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LelinkSourceSDK.getInstance().stopBrowse();
        // Clearing the listener stops the shared manager from calling back into this finished
        // activity's views.
        ProjectorManager.getInstance().setDeviceChangeListener(null);
    }

    private void setupViews() {
        unlinkContainer = findViewById(R.id.ll_unlink_container);
        helpIcon = findViewById(R.id.iv_help);

        swipeRefreshLayout = findViewById(R.id.srl_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = findViewById(R.id.rv_devices);
        recyclerView.addItemDecoration(new ListDividerDecoration(activity, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        deviceAdapter = new ConnectDeviceAdapter(activity);
        recyclerView.setAdapter(deviceAdapter);

        // Seeds the list with devices the manager already holds, so earlier discoveries show at
        // once.
        devices = ProjectorManager.getInstance().getDevices();
        deviceAdapter.setDevices(devices);

        deviceAdapter.setOnDeviceClickListener(new ConnectDeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onDeviceClick(int position, View view, Device device) {
                ToastUtils.show(getString(R.string.has_connected, device.getDetails().getFriendlyName()));
                // Selecting, saving the name and returning RESULT_OK is what screens waiting on
                // request 33 react to by rebinding.
                ProjectorManager.getInstance().selectDevice(device);
                LastDeviceStore.getInstance(activity).saveDeviceName(device.getDetails().getFriendlyName());
                setResult(RESULT_OK);
                finish();
            }
        });

        ProjectorManager.getInstance().setDeviceChangeListener(new ProjectorManager.DeviceChangeListener() {
            @Override
            public void onDeviceChanged(List<Device> list) {
                Logger.debug("onDeviceChanged devices:" + list.size());

                devices = list;
                // Any change notification hides the empty-state view, whatever the list size; only
                // onResume shows it again.
                unlinkContainer.setVisibility(View.GONE);
                deviceAdapter.setDevices(devices);
            }
        });

        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpActivity.start(ConnectActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (devices == null || devices.size() <= 0) {
            unlinkContainer.setVisibility(View.VISIBLE);
        } else {
            unlinkContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        ProjectorManager.getInstance().search(10);
        // The spinner is stopped at once rather than when the search finishes.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Dialogs are considered only while the adapter holds no devices, checked right after
        // starting the search.
        if (deviceAdapter.getDevices() == null || deviceAdapter.getDevices().size() == 0) {

            // Both early returns still advance the counter, so a missing network or an off switch
            // skips the reward offer for good rather than deferring it.
            if (connectFailures == 6) {

                if (!NetworkChecker.getInstance().isAvailable(this)) {
                    connectFailures++;
                    return;
                }

                if (!RewardLimiter.isSwitchOn(this, "fivetimes_connect_failed")) {
                    connectFailures++;
                    return;
                }

                RewardTracker.trackRewardMakeSureDialogShow("connect");
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage("观看一段视频提升连接设备成功率，注意要看完整段视频才能有效提升哦")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();

                                RewardVideoAdLoader.loadRewardVideoAd(
                                        ConnectActivity.this, AdIdConfig.videoId,
                                        new RewardVideoAdLoader.RewardConfig(ConnectActivity.this, "提升连接设备成功率"),
                                        new TTRewardVideoAd.RewardAdInteractionListener() {
                                            @Override
                                            public void onAdShow() {
                                                RewardTracker.trackRewardShow("connect");
                                                SmartProjectorApplication.rewardSuppressed = true;
                                            }

                                            @Override
                                            public void onAdVideoBarClick() {

                                            }

                                            @Override
                                            public void onAdClose() {

                                            }

                                            @Override
                                            public void onVideoComplete() {
                                                restartDiscovery();
                                                RewardTracker.trackRewardComplete("connect");
                                            }

                                            @Override
                                            public void onVideoError() {

                                            }

                                            @Override
                                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                                            }

                                            @Override
                                            public void onSkippedVideo() {

                                            }
                                        });
                            }
                        });
                builder.create().show();

            } else if (connectFailures == 8) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(getString(R.string.connect_failed_eight_time))
                        .setPositiveButton(getString(R.string.connect_failed_eight_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        restartDiscovery();
                    }
                });
                builder.create().show();
            } else if(connectFailures == 11) {
                CommonDialog.Builder builder = new CommonDialog.Builder(this);
                builder.setMessage(getString(R.string.connect_failed_ele_time))
                        .setPositiveButton(getString(R.string.connect_failed_ele_button), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                exitApp();
                            }
                        });
                builder.create().show();
            }
        }

        // Shared increment for every path that does not return early.
        connectFailures++;
    }

    void exitApp() {
        finish();
        // Kills the process after finishing, so other activities in the task do not survive.
        System.exit(0);
    }

    /**
     * Release first, then re-init after 3 seconds on a Handler bound to the calling thread's
     * looper.
     */
    private void restartDiscovery() {
        ProjectorManager.getInstance().release();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ProjectorManager.getInstance().init(ConnectActivity.this);
            }
        }, 3000);
    }
}
