/*
 * Lets the user pick up to nine images with the Matisse picker, shows them in a three-column grid
 * and casts the selected one to the connected renderer through ProjectorManager. The picker opens
 * only after the hosting activity's permission checker grants storage access, and its result comes
 * back through onActivityResult. The shared field selectedPath is set either to the first picked
 * image or to a tapped grid cell, and play() reads it. Casting is gated in a fixed order: renderer
 * connected, a path chosen, then the reward-unlock check, and only then is the URL sent.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.taotao.ads.toutiao.ad.BannerAdHelper;
import com.taotao.ads.toutiao.ad.RewardVideoAdLoader;
import com.taotao.core.permission.PermissionCallback;
import com.taotao.core.util.Logger;
import com.taotao.core.util.ToastUtils;
import com.taotao.core.util.FastClickUtils;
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
import com.taotao.tools.smartprojector.util.ImageLoaderEngine;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.tools.smartprojector.ui.LocalPictureActivity;
import com.taotao.tools.smartprojector.ui.MainActivity;
import com.taotao.tools.smartprojector.ui.adapter.LocalImageAdapter;
import com.taotao.tools.smartprojector.ui.bean.VideoUrlHolder;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.ArrayList;
import java.util.List;

public class LocalImageFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private LocalImageAdapter adapter;
    /**
     * Local file path of the image to cast, converted from the content Uri by PathUtils; it stays
     * null until images are picked or a cell is tapped, and play() refuses to cast while it is
     * empty.
     */
    private String selectedPath;
    private View emptyView;
    private View selectButton;
    private View playButton;
    private View stopButton;
    /**
     * Request code passed to Matisse.forResult and matched in onActivityResult, so results from
     * other launches are ignored.
     */
    private final int pickRequestCode = 129;
    private ViewGroup adContainer;

    private int volume = 35;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so listener wiring, adapter creation and the banner request
        // run once per fragment instance; later calls return the same view and adapter instead of
        // rebuilding them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_image, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {

        selectButton = rootView.findViewById(R.id.btn_select);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is opened only from onGranted, so a denied storage permission never
                // reaches openPicker and only shows a toast.
                LocalPictureActivity activity = (LocalPictureActivity) getActivity();
                activity.permissionChecker.requestPermission(new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        openPicker();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show(getString(R.string.permission_storage));
                    }
                });
            }
        });

        playButton = rootView.findViewById(R.id.tv_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }

        });

        stopButton = rootView.findViewById(R.id.tv_stop);
        emptyView = rootView.findViewById(R.id.empty_view);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });

        recyclerView = rootView.findViewById(R.id.recyclerView);

        adapter = new LocalImageAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Three columns: nine picked images fill three rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter.setOnImageClickListener(new LocalImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(VideoUrlHolder holder, View view) {
                // The current cast is stopped before the new path is stored and played, so stop is
                // sent even when play() then bails out for no connection or a pending unlock.
                stop();
                selectedPath = PathUtils.getFilePath(getContext(), holder.getUri());
                play();

            }
        });

        // 显示banner广告
        adContainer = rootView.findViewById(R.id.ad_container);
        // The banner appears only when the "banner_ad" switch is on; the last two arguments are
        // the screen height and dpToPx of a quarter of the screen width, e.g. a width of 1080
        // passes dpToPx(270), and integer division turns 1081 into 270 as well.
        if (RewardLimiter.isSwitchOn(getActivity(), "banner_ad")) {
            Log.d("LocalScreenFragment", "banner show");
            BannerAdHelper.showBanner(getActivity(), adContainer, AdIdConfig.bannerId, ScreenUtils.getScreenHeight(getActivity()),
                    ScreenUtils.dpToPx(getActivity(), ScreenUtils.getScreenWidth(getActivity()) / 4));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker (any result other than RESULT_OK) leaves the grid and selectedPath as
        // they were.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);

            // This loop only logs each Uri with its converted path; the grid is filled by
            // addImages below.
            for (Uri uri : uris) {
                String path = PathUtils.getFilePath(getContext(), uri);
                Logger.debug("Uri: " + uri.toString() + ", path:" + path);
            }
            addImages(uris);
        }
    }

    /**
     * Wraps each Uri in a VideoUrlHolder and hands the list to the adapter; the first image is
     * marked selected and becomes selectedPath, so Play works without a tap. With an empty list
     * selectedPath keeps its previous value while the empty view is shown.
     */
    private void addImages(List<Uri> uris) {
        List<VideoUrlHolder> images = new ArrayList<>();
        for (Uri uri : uris) {
            images.add(new VideoUrlHolder(uri));
        }
        adapter.setImages(images);
        if (images.size() != 0) {
            VideoUrlHolder holder = images.get(0);
            holder.setSelected(true);
            selectedPath = PathUtils.getFilePath(getContext(), holder.getUri());
        }
        emptyView.setVisibility(images.size() == 0 ? View.VISIBLE : View.GONE);

    }

    private void openPicker() {

        // Debounce: a tap that FastClickUtils judges too quick after the last one opens nothing.
        if (FastClickUtils.isFastClick()) {
            return;
        }
        try {

            // Images only, numbered selection capped at 9, camera capture allowed, thumbnails at
            // 0.3 scale; the result is delivered to this fragment's onActivityResult under
            // pickRequestCode.
            Matisse.from(this)
                    .choose(MimeType.ofImage())
                    .countable(true)
                    .maxSelectable(9)
                    .theme(R.style.MatisseDracula)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .capture(true)
                    .thumbnailScale(0.3f)
                    .imageEngine(new ImageLoaderEngine())
                    .forResult(pickRequestCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void play() {
        // Refreshes the shared context in ContextUtils before any ProjectorManager call, as stop()
        // does too.
        ContextUtils.setContext(getContext());

        // The connection check comes first, so a disconnected user sees the connect tip and never
        // the unlock dialog.
        if (!ProjectorManager.getInstance().isConnected()) {
            ToastUtils.show(getString(R.string.connect_first_tip));
            return;
        }
        if (!TextUtils.isEmpty(selectedPath)) {

            // 判断是否需要看视频解锁
            // While the unlock dialog is shown, this tap does not cast. The user has to press Play
            // again after watching.
            if (showUnlockDialog()) {
                return;
            }

            // The cast URL is MainActivity.serverUrl followed directly by the local path, e.g. a
            // path of /sdcard/a.jpg is appended as-is, so serverUrl must not end in a slash for
            // the two to join cleanly.
            ProjectorManager.getInstance().play(MainActivity.serverUrl + selectedPath, 81);
            ToastUtils.show(getString(R.string.has_cast));
            Logger.debug("play: " + selectedPath);

            // 提示评分
            RatingPrompter.promptForRating(getActivity());

        } else {
            ToastUtils.show(getString(R.string.select_picture_first));
        }
    }


    private void stop() {
        ContextUtils.setContext(getContext());
        ProjectorManager.getInstance().stop();
    }

    /**
     * Returns true only when RewardLimiter says a local-picture reward is due; in that case the
     * dialog is shown, and play() aborts. Confirming loads a reward video, and only a completed
     * video records the unlock through markLocalPictureReward.
     */
    private boolean showUnlockDialog() {
        if (RewardLimiter.isLocalPictureRewardDue(getContext())) {
            RewardTracker.trackRewardMakeSureDialogShow("local_image");
            new CommonDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setMessage("您尚未解锁本地投照片功能，观看一段视频即可解锁，注意要看完整段视频才能成功解锁哦")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            RewardVideoAdLoader.loadRewardVideoAd(getActivity(), AdIdConfig.rewardVideoId,
                                    new RewardVideoAdLoader.RewardConfig(getActivity(), "解锁本地投照片"), new TTRewardVideoAd.RewardAdInteractionListener() {

                                        @Override
                                        public void onAdShow() {
                                            RewardTracker.trackRewardShow("local_image");
                                            // Sets the app-wide rewardSuppressed flag when the ad
                                            // appears; nothing in this file clears it.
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
                                            RewardTracker.trackRewardComplete("local_image");
                                            RewardLimiter.markLocalPictureReward(getActivity());
                                        }

                                        // Errors, skips, closes and reward verification are
                                        // ignored here, so only onVideoComplete records the
                                        // unlock.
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
