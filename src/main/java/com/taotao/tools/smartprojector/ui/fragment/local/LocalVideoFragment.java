/*
 * Lets the user pick local videos and cast them to a connected receiver through the
 * ProjectorManager singleton. The select button asks the host activity for storage permission,
 * then opens the Matisse picker. The result returns in onActivityResult, and the picked videos
 * fill a three-column grid. The shared videoPath field is set by addVideos (first pick) or by
 * tapping a grid item, and startPlaying reads it. Playing checks, in order, that a receiver is
 * connected, that a path exists and that the unlock is not due; if the unlock is due, a reward-ad
 * dialog is shown instead of playing. A banner ad is added once, when the views are built, if its
 * switch is on.
 */
package com.taotao.tools.smartprojector.ui.fragment.local;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taotao.ads.toutiao.ad.BannerAdHelper;
import com.taotao.ads.toutiao.ad.RewardVideoAdLoader;
import com.taotao.core.permission.PermissionCallback;
import com.taotao.core.util.FastClickUtils;
import com.taotao.core.util.Logger;
import com.taotao.core.util.ToastUtils;
import com.taotao.core.views.dialog.CommonDialog;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.upnp.ProjectorManager;
import com.taotao.tools.smartprojector.application.SmartProjectorApplication;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.tools.smartprojector.config.RewardLimiter;
import com.taotao.tools.smartprojector.stats.RewardTracker;
import com.taotao.tools.smartprojector.market.RatingPrompter;
import com.taotao.tools.smartprojector.util.ContextUtils;
import com.taotao.tools.smartprojector.util.ImageLoaderEngine;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.tools.smartprojector.ui.LocalVideoActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;
import com.taotao.tools.smartprojector.ui.adapter.LocalVideoAdapter;
import com.taotao.tools.smartprojector.ui.bean.VideoUrlHolder;
import com.taotao.tools.smartprojector.util.PathUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoFragment extends Fragment {

    /**
     * Cached so the layout is inflated and initViews wires listeners only once per fragment
     * instance, even if onCreateView runs again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private LocalVideoAdapter videoAdapter;
    private View emptyView;
    private Button selectButton;
    private View playButton, pauseButton, stopButton;
    private View increaseButton, decreaseButton;
    private ViewGroup adContainer;

    /**
     * File path of the chosen video. It stays null until videos are picked or one is tapped, and
     * startPlaying refuses to play while it is empty.
     */
    private String videoPath;

    /**
     * Passed to Matisse.forResult and compared in onActivityResult, whose parameter has the same
     * name, hence this.requestCode there.
     */
    private final int requestCode = 130;

    public LocalVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call returns the same view with its listeners and adapter data intact instead of
        // inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_video, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        selectButton = rootView.findViewById(R.id.btn_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((LocalVideoActivity)getActivity()).permissionHelper.requestPermission(new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        pickVideos();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show(getString(R.string.permission_storage));
                    }
                });
            }
        });

        playButton = rootView.findViewById(R.id.tv_play);
        pauseButton = rootView.findViewById(R.id.tv_pause);
        stopButton = rootView.findViewById(R.id.tv_stop);
        emptyView = rootView.findViewById(R.id.empty_view);

        increaseButton = rootView.findViewById(R.id.tv_increase);
        decreaseButton = rootView.findViewById(R.id.tv_decrease);

        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseVolume();
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseVolume();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaying();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pausePlaying();
            }
        });

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaying();
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);
        videoAdapter = new LocalVideoAdapter(getContext());

        // Grid of three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(videoAdapter);

        videoAdapter.setOnVideoClickListener(new LocalVideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoUrlHolder holder, View view) {
                // Any current playback is stopped first, then the tapped item's Uri is resolved to
                // a file path, and startPlaying runs its connection and unlock checks on that new
                // path.
                stopPlaying();
                videoPath = PathUtils.getFilePath(getContext(), holder.getUri());

                startPlaying();
            }
        });


        adContainer = rootView.findViewById(R.id.ad_container);

        // Banner width is the screen width in dp, and height is a quarter of the screen width
        // converted to dp. For example, a 1080 px screen gives 1080/4 = 270 px before px2dp.
        if (RewardLimiter.isSwitchOn(getActivity(),"banner_ad")){
            Log.d("LocalScreenFragment","banner show");

            BannerAdHelper.showBanner(getActivity(), adContainer, AdIdConfig.bannerId,
                    ScreenUtils.getScreenWidthDp(getActivity()), ScreenUtils.px2dp(getActivity(), ScreenUtils.getScreenWidth(getActivity())/4));
        }
    }

    /**
     * Volume actions each vibrate, show a toast, and send one step to ProjectorManager. They do
     * not check the connection the way startPlaying does.
     */
    private void decreaseVolume() {
        ContextUtils.vibrate(getContext());
        ToastUtils.show(getString(R.string.action_volume_down));
        ProjectorManager.getInstance().volumeDown();
    }

    private void increaseVolume() {
        ContextUtils.vibrate(getContext());
        ToastUtils.show(getString(R.string.action_volume_up));
        ProjectorManager.getInstance().volumeUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with this fragment's code and RESULT_OK are handled. A cancelled
        // pick leaves the list and videoPath unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            // This loop only logs each Uri with its resolved path; addVideos resolves the paths
            // again on its own.
            for (Uri uri : uris) {
                String path = PathUtils.getFilePath(getContext(), uri);
                Logger.debug("Uri: " + uri.toString() + ", path:" + path);
            }

            addVideos(uris);
        }

    }

    /**
     * Builds a new holder list from this pick alone and hands it to the adapter. The first item is
     * marked selected and its path becomes videoPath, so play works without a tap. On an empty
     * pick, videoPath keeps its old value and the empty view is shown.
     */
    private void addVideos(List<Uri> uris) {
        List<VideoUrlHolder> videoUrlHolders = new ArrayList<>();
        for (Uri uri : uris) {
            VideoUrlHolder urlHolder = new VideoUrlHolder(uri);
            videoUrlHolders.add(urlHolder);
        }
        videoAdapter.setData(videoUrlHolders);
        if (videoUrlHolders.size() != 0) {
            VideoUrlHolder videoUrlHolder = videoUrlHolders.get(0);
            videoUrlHolder.setSelected(true);

            videoPath = PathUtils.getFilePath(getContext(), videoUrlHolder.getUri());

        }
        emptyView.setVisibility(videoUrlHolders.size() == 0 ? View.VISIBLE : View.GONE);
    }


    private void pickVideos() {

        // Repeated taps within FastClickUtils' window are dropped so the picker is not opened
        // twice.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        try {
            // Videos only, up to 9 with numbered selection, camera capture allowed, thumbnails at
            // 0.3 scale. The result arrives in onActivityResult under requestCode.
            Matisse.from(this).choose(MimeType.ofVideo()).countable(true).maxSelectable(9).theme(R.style.MatisseDracula).capture(true)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.3f).imageEngine(new ImageLoaderEngine()).forResult(requestCode);
        } catch (Exception e) {
            // Any failure while building or launching the picker is printed and swallowed, so the
            // tap does nothing.
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        ContextUtils.vibrate(getContext());
        ToastUtils.show(getString(R.string.action_stop));
        ProjectorManager.getInstance().stop();
    }

    private void pausePlaying() {
        ContextUtils.vibrate(getContext());
        ToastUtils.show(getString(R.string.action_pause));
        ProjectorManager.getInstance().pause();
    }

    /**
     * Each failed check shows its own toast and returns before any play command is sent.
     */
    private void startPlaying() {
        ContextUtils.vibrate(getContext());
        Logger.debug("play:" + videoPath);
        if (!ProjectorManager.getInstance().isConnected()) {
            ToastUtils.show(getString(R.string.connect_first_tip));
            return;
        }
        if (!TextUtils.isEmpty(videoPath)) {
            // When the unlock dialog is shown, this play request is dropped. The user must press
            // play again after the reward.
            if(showUnlockDialogIfLocked()) return;

            ToastUtils.show(getString(R.string.state_playing));
            Logger.debug("play:" + videoPath);
            //build url
            String url = MainActivity.serverUrl + videoPath;

            ProjectorManager.getInstance().play(url, 82);
            // A rating prompt is requested after every play command sent.
            RatingPrompter.promptForRating(getActivity());
        } else {
            ToastUtils.show(getString(R.string.select_video_first));
        }

    }


    /**
     * Returns true, after showing the dialog, only when RewardLimiter reports the local-video
     * reward as due. Otherwise it returns false and startPlaying goes on. The positive button
     * dismisses the dialog and loads a reward video ad.
     */
    private boolean showUnlockDialogIfLocked(){
        if (RewardLimiter.isLocalVideoRewardDue(getContext())){
            RewardTracker.trackRewardMakeSureDialogShow("local_video");
            new CommonDialog.Builder(getActivity()).setCancelable(true)
                    .setMessage("您尚未解锁本地投视频功能，观看一段视频即可解锁，注意要看完整段视频才能成功解锁哦")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RewardVideoAdLoader.loadRewardVideoAd(getActivity(),AdIdConfig.feedId, new RewardVideoAdLoader.RewardConfig(getActivity(),"解锁本地投视频"), new TTRewardVideoAd.RewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    RewardTracker.trackRewardShow("local_video");
                                    // Sets the application-wide rewardSuppressed flag once the ad
                                    // is on screen.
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
                                    // Only a completed video marks the reward. Closing, skipping
                                    // or an error leave it due, since those callbacks are empty.
                                    RewardTracker.trackRewardComplete("local_video");
                                    RewardLimiter.markLocalVideoReward(getActivity());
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
                    }).create().show();
                    return true;
        }else
        return false;
    }
}
