/*
 * Screen-mirroring control page built on the Lelink source SDK. A click on the mirror button
 * either stops playback or, when the label shows the start text, first checks whether a rewarded
 * video is owed and then plays the button animation. When the animation ends, mirroring starts if
 * LastDeviceStore reports a connected device; otherwise a dialog leads to ConnectActivity. The
 * resulting mirror state comes back through a listener registered on the shared LastDeviceStore
 * instance, which updates the status text and the button and records events. On resume the device
 * name is refreshed and, once per process, a dialog asks for the overlay permission.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.taotao.ads.toutiao.ad.RewardVideoAdLoader;
import com.taotao.core.util.Logger;
import com.taotao.core.views.dialog.CommonDialog;
import com.taotao.taotaodata.EventTracker;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.application.SmartProjectorApplication;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.tools.smartprojector.config.RewardLimiter;
import com.taotao.tools.smartprojector.stats.RewardTracker;
import com.taotao.tools.smartprojector.storage.LastDeviceStore;
import com.taotao.tools.smartprojector.util.FloatWindowUtils;
import com.taotao.tools.smartprojector.ui.ConnectActivity;
import com.taotao.tools.smartprojector.ui.views.MirrorButton;

import per.goweii.anypermission.AnyPermission;
import per.goweii.anypermission.RequestListener;

public class MirrorFragment extends Fragment implements View.OnClickListener{
    /**
     * This flag is static, so the overlay tip is shown at most once per process across all
     * instances of this fragment. It is set before the dialog opens, so cancelling the dialog does
     * not bring the tip back.
     */
    public static boolean floatWindowTipShown;
    private MirrorButton mirrorButton;
    private TextView statusText;
    private TextView nameText;
    private View rootView;
    private TextView powerSaveText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mirror, container, false);
        }
        // This runs on every onCreateView, even when rootView is reused, so views are looked up
        // again and the listeners below are registered afresh for the current instance.
        initViews();
        return rootView;
    }


    private void initViews() {
        mirrorButton = rootView.findViewById(R.id.btn_mirror);
        mirrorButton.setOnClickListener(this);
        mirrorButton.setCallback(new MirrorButton.AnimationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
                // The connection is checked only after the animation finishes, not at the moment
                // of the click.
                if (!LastDeviceStore.getInstance(getContext()).isConnected()) {
                    new CommonDialog.Builder(getActivity())
                            .setCancelable(true)
                            .setMessage(getString(R.string.have_not_connected))
                            .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The dialog is dismissed first, then ConnectActivity opens
                                    // for a result. Mirroring is not started from this path, so
                                    // the user taps again after connecting.
                                    startActivityForResult(new Intent(getActivity(), ConnectActivity.class), 33);
                                }
                            })
                            .create()
                            .show();
                } else {
                    // The SDK's play state reaches the listener below through LastDeviceStore.
                    LelinkSourceSDK.getInstance().startMirror();
                }
            }
        });
        statusText = rootView.findViewById(R.id.tv_status);
        // The store calls back onMirroring or onMirrorStopped; each one updates the text, flips
        // the button via updateState and sends a success or fail tracking event, so the shown
        // state follows the SDK rather than the click.
        LastDeviceStore.getInstance(getContext()).setMirrorStateListener(new LastDeviceStore.MirrorStateListener() {
            @Override
            public void onMirroring() {
                statusText.setText("投屏中");
                mirrorButton.updateState(true);
                EventTracker.track("mirror_success");
            }

            @Override
            public void onMirrorStopped() {
                statusText.setText("当前未镜像投屏");
                mirrorButton.updateState(false);
                EventTracker.track("mirror_fail");
            }
        });
        nameText = rootView.findViewById(R.id.tv_name);
        powerSaveText = rootView.findViewById(R.id.power_save_pro);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_mirror) {
            // The branch is chosen from the current text of power_save_pro, compared with a fixed
            // literal: a match takes the start path, and any other text takes the stop path.
            if(TextUtils.equals(powerSaveText.getText().toString() ,"镜像投屏")){
                // A true result means a reward dialog is up; the animation, and with it the
                // connection check and startMirror, are held back until a later click.
                if (!showRewardPromptIfNeeded()) {
                    // start mirror
                    mirrorButton.startAnimation();
                }
            }else{
                // stop mirror
                LelinkSourceSDK.getInstance().stopPlay();
                // The button and status are set right away here rather than waiting for
                // onMirrorStopped.
                mirrorButton.updateState(false);
                statusText.setText("未镜像投屏");
            }
        }
    }

    /**
     * Returns true when RewardLimiter says a mirror reward is due and a confirm dialog has been
     * shown; confirming loads the rewarded video with AdIdConfig.rewardVideoId. Only
     * onVideoComplete records the reward, and mirroring never starts from inside this flow, so the
     * user taps the button again and the check runs anew.
     */
    private boolean showRewardPromptIfNeeded() {
        if (RewardLimiter.isMirrorRewardDue(getContext())) {
            Logger.debug("need reward");
            RewardTracker.trackRewardMakeSureDialogShow("mirror");
            new CommonDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setMessage("您尚未解锁镜像投屏功能，观看一段视频即可解锁，注意要看完整段视频才能成功解锁哦")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RewardVideoAdLoader.loadRewardVideoAd(
                                    getActivity()
                                    , AdIdConfig.rewardVideoId, new RewardVideoAdLoader.RewardConfig(getActivity(), "镜像投屏")
                                    , new TTRewardVideoAd.RewardAdInteractionListener() {
                                        @Override
                                        public void onAdShow() {
                                            RewardTracker.trackRewardShow("mirror");
                                            // This sets the application-wide rewardSuppressed flag
                                            // as soon as the ad is on screen, whether or not the
                                            // video is then watched to the end.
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
                                            RewardTracker.trackRewardComplete("mirror");
                                            // Only a completed video records the reward. Closing
                                            // or skipping early leaves isMirrorRewardDue true.
                                            RewardLimiter.markMirrorReward(getActivity());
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
                    })
                    .create()
                    .show();
            return true;
        }
        Logger.debug("not need reward");
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the store's listener stops it from touching this fragment's views after
        // destruction.
        LastDeviceStore.getInstance(getContext()).setMirrorStateListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name is read again on each resume, so a change made while another screen was open
        // appears on return.
        nameText.setText(LastDeviceStore.getInstance(getContext()).getDeviceName());
        showOverlayPermissionTip();
    }

    private void showOverlayPermissionTip() {
        // The tip is skipped when it was already shown in this process or FloatWindowUtils reports
        // the permission as granted.
        if (!floatWindowTipShown &&
                !FloatWindowUtils.hasPermission(getContext())) {
            floatWindowTipShown = true;
            new CommonDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setMessage("温馨提示\n由于系统限制，镜像投屏功能稳定运行需要开启悬浮窗权限")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Both outcomes of the overlay request are ignored; the page neither
                            // checks nor reacts to the result.
                            AnyPermission.with(getActivity()).overlay().request(new RequestListener() {
                                @Override
                                public void onSuccess() {
                                    // doing nothing
                                }

                                @Override
                                public void onFailed() {

                                }
                            });
                        }
                    })
                    .create()
                    .show();
        }
    }

}
