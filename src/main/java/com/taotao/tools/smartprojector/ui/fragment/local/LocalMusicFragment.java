/*
 * Lets the user pick one audio file through the system ACTION_PICK screen on the MediaStore audio
 * collection, shows its path and casts it at once through ProjectorManager. It also offers play,
 * pause, stop and volume controls for the connected renderer. The picker result stores the path in
 * selectedPath and calls play(), which checks in order for a connection, a chosen path and the
 * reward unlock before sending the URL. The permissions requested before picking depend on whether
 * Wi-Fi is connected.
 */
package com.taotao.tools.smartprojector.ui.fragment.local;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taotao.ads.toutiao.ad.BannerAdHelper;
import com.taotao.ads.toutiao.ad.RewardVideoAdLoader;
import com.taotao.core.util.Logger;
import com.taotao.core.util.ToastUtils;
import com.taotao.core.util.FastClickUtils;
import com.taotao.core.permission.PermissionCallback;
import com.taotao.core.permission.PermissionRequester;
import com.taotao.core.views.dialog.CommonDialog;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;
import com.taotao.tools.smartprojector.util.PathUtils;
import com.taotao.tools.smartprojector.application.SmartProjectorApplication;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.tools.smartprojector.config.RewardLimiter;
import com.taotao.tools.smartprojector.stats.RewardTracker;
import com.taotao.tools.smartprojector.market.RatingPrompter;
import com.taotao.tools.smartprojector.util.ContextUtils;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.tools.smartprojector.ui.MainActivity;
import com.taotao.utils.http.NetworkChecker;

public class LocalMusicFragment extends Fragment {

    /**
     * Request code for the audio picker; the onActivityResult parameter has the same name, so the
     * field is read there as this.requestCode.
     */
    private final int requestCode = 131;
    private View rootView;
    private View selectButton;
    private View playButton;
    private View pauseButton;
    private View stopButton;
    private TextView selectedAudioText;
    private View increaseButton;
    private View decreaseButton;
    /**
     * Local path of the chosen audio, converted from the picker's Uri; play() shows a select-music
     * tip while it is empty.
     */
    private String selectedPath;
    private ViewGroup adContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused, so listeners and the banner are not
        // set up again on later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_audio, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        selectedAudioText = rootView.findViewById(R.id.tv_selected_audio);
        selectButton = rootView.findViewById(R.id.btn_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAudio();
            }
        });

        playButton = rootView.findViewById(R.id.tv_play);
        pauseButton = rootView.findViewById(R.id.tv_pause);
        stopButton = rootView.findViewById(R.id.tv_stop);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

        increaseButton = rootView.findViewById(R.id.tv_increase);
        decreaseButton = rootView.findViewById(R.id.tv_decrease);
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeDown();
            }
        });
        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeUp();
            }
        });

        // 显示banner广告
        adContainer = rootView.findViewById(R.id.ad_container);
        // Same switch-gated banner as the image tab: the arguments are the screen height and
        // dpToPx of screen width / 4, e.g. a width of 1080 gives dpToPx(270).
        if (RewardLimiter.isSwitchOn(getActivity(), "banner_ad")) {
        Log.d("LocalScreenFragment", "banner show");
        BannerAdHelper.showBanner(getActivity(), adContainer, AdIdConfig.bannerId, ScreenUtils.getScreenHeight(getActivity()),
                ScreenUtils.dpToPx(getActivity(), ScreenUtils.getScreenWidth(getActivity()) / 4));
    }
    }

    /**
     * Unlike play(), no connection check is done here; the toast always appears and the command
     * goes straight to ProjectorManager.
     */
    private void volumeDown() {
        ContextUtils.setContext(getContext());
        ToastUtils.show(getString(R.string.action_volume_down));
        ProjectorManager.getInstance().volumeDown();
    }

    /**
     * Same pattern as volumeDown: context refresh, toast, then the command with no connection
     * check.
     */
    private void volumeUp() {
        ContextUtils.setContext(getContext());
            ToastUtils.show(getString(R.string.action_volume_up));
            ProjectorManager.getInstance().volumeUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's picker result with RESULT_OK is handled; a cancel leaves the
        // previous selection in place.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A null Intent leaves the label, selectedPath and the cast untouched.
            if (null != data) {
                Uri audioUri = data.getData();

                // The converted path is shown in the label and in a toast, stored in selectedPath,
                // and then play() runs immediately, so choosing a file casts it when connected and
                // unlocked.
                String selectedAudioPath = PathUtils.getFilePath(getContext(), audioUri);
                showSelectedAudio(selectedAudioPath);
                Logger.debug("video select : " + selectedAudioPath);
                ToastUtils.show(selectedAudioPath);

                this.selectedPath = selectedAudioPath;
                play();
            }
        }
    }

    private void showSelectedAudio(String selectedAudioPath) {
        selectedAudioText.setText(selectedAudioPath);
    }

    private void pickAudio() {
        // Debounce: a tap that comes too soon after the last one is ignored before any permission
        // request.
        if (FastClickUtils.isFastClick()) {
            return;
        }

        // With Wi-Fi connected, fine and coarse location and phone state are requested along with
        // storage; otherwise only storage. Both branches open the same picker on grant and show
        // the same storage toast on denial.
        if (NetworkChecker.getInstance().isWifiConnected(getActivity())) {
            PermissionRequester.request(getActivity(), new PermissionCallback() {
                        @Override
                        public void onGranted() {

                            try {
                                // ACTION_PICK on the external audio collection; the chosen item's
                                // Uri comes back through data.getData() in onActivityResult.
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                );
                                startActivityForResult(intent, requestCode);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(getString(R.string.permission_storage));
                        }
                    },
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
        } else {
            // Non-Wi-Fi branch: identical picker launch, but only WRITE_EXTERNAL_STORAGE is
            // requested.
            PermissionRequester.request(getActivity(), new PermissionCallback() {
                        @Override
                        public void onGranted() {

                            try {
                                Intent intent = new Intent(
                                        Intent.ACTION_PICK,
                                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                );
                                startActivityForResult(intent, requestCode);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(getString(R.string.permission_storage));
                        }
                    },
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }

    }

    /**
     * The stop toast is shown before the command, whether or not anything is casting.
     */
    private void stop() {
        ContextUtils.setContext(getContext());
        ToastUtils.show(getString(R.string.action_stop));
        ProjectorManager.getInstance().stop();
    }

    /**
     * Pause is sent without a connection or selection check; the toast appears first either way.
     */
    private void pause() {
        ContextUtils.setContext(getContext());
        ToastUtils.show(getString(R.string.action_pause));
        ProjectorManager.getInstance().pause();
    }

    /**
     * Also called automatically from onActivityResult, so every check here applies to a freshly
     * picked file as well as to the Play button.
     */
    private void play() {
        ContextUtils.setContext(getContext());

        if (!ProjectorManager.getInstance().isConnected()) {
            ToastUtils.show(getString(R.string.connect_first_tip));
            return;
        }
        if (!TextUtils.isEmpty(selectedPath)) {
            // 判断是否需要看视频解锁
            // While the unlock dialog is shown, this call does not cast, including the automatic
            // play after picking a file.
            if (showUnlockDialog()) {
                return;
            }

            ToastUtils.show(getString(R.string.action_play));

            Logger.debug("play:" + selectedPath);
            // The URL is MainActivity.serverUrl with the local path appended directly, e.g.
            // /sdcard/song.mp3 is added after serverUrl as-is.
            ProjectorManager.getInstance().play(MainActivity.serverUrl + selectedPath, 83);

            // 提示评分
            RatingPrompter.promptForRating(getActivity());

        } else {
            ToastUtils.show(getString(R.string.select_music_first));
        }

    }

    /**
     * Returns true, after showing the dialog, only when RewardLimiter reports a local-music reward
     * due, and play() then stops. This path loads the ad under AdIdConfig.popupId, not
     * rewardVideoId as the image tab does, and records the unlock through markLocalMusicReward.
     */
    private boolean showUnlockDialog() {
        if (RewardLimiter.isLocalMusicRewardDue(getContext())) {
            RewardTracker.trackRewardMakeSureDialogShow("local_music");
            new CommonDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setMessage("您尚未解锁本地投音频功能，观看一段视频即可解锁，注意要看完整段视频才能成功解锁哦")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            RewardVideoAdLoader.loadRewardVideoAd(getActivity(), AdIdConfig.popupId,
                                    new RewardVideoAdLoader.RewardConfig(getActivity(), "解锁本地投音乐"), new TTRewardVideoAd.RewardAdInteractionListener() {

                                        @Override
                                        public void onAdShow() {
                                            RewardTracker.trackRewardShow("local_music");
                                            // Raises the app-wide rewardSuppressed flag once the
                                            // ad is on screen; it is not reset in this file.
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
                                            RewardTracker.trackRewardComplete("local_music");
                                            // Only a fully watched video records the unlock;
                                            // skips, errors and early closes leave the reward
                                            // still due.
                                            RewardLimiter.markLocalMusicReward(getActivity());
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
        return false;
    }
}
