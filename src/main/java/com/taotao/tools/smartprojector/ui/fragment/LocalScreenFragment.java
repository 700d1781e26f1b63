/*
 * Entry screen for local media: three tiles each open their own activity for videos, pictures or
 * music, and a banner ad is placed when the "banner_ad" switch from RewardLimiter is on. Views are
 * wired once, on the first onCreateView, and the inflated rootView is reused afterwards.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.taotao.ads.toutiao.ad.BannerAdHelper;
import com.taotao.core.util.Logger;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.tools.smartprojector.config.RewardLimiter;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.tools.smartprojector.ui.LocalMusicActivity;
import com.taotao.tools.smartprojector.ui.LocalPictureActivity;
import com.taotao.tools.smartprojector.ui.LocalVideoActivity;

public class LocalScreenFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ViewGroup adContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_local_screen, container, false);
            // This runs only after a fresh inflation, so the listeners and the banner are set up
            // once per fragment instance.
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        rootView.findViewById(R.id.local_video).setOnClickListener(this);
        rootView.findViewById(R.id.local_picture).setOnClickListener(this);
        rootView.findViewById(R.id.local_music).setOnClickListener(this);

        adContainer = rootView.findViewById(R.id.ad_container);
        Log.d("LocalScreenFragment","initView");
        if(RewardLimiter.isSwitchOn(getActivity(), "banner_ad")){
            Log.d("LocalScreenFragment","banner show");
            // The banner width is the screen width in dp. Its height is a third of the screen
            // width in pixels, passed through px2dp: a 1080 px wide screen gives 360 px before
            // conversion, and integer division drops any remainder.
            BannerAdHelper.showBanner(getActivity(), adContainer, AdIdConfig.bannerId, ScreenUtils.getScreenWidthDp(getActivity()), ScreenUtils.px2dp(getActivity(), ScreenUtils.getScreenWidth(getActivity()) / 3));
        }
    }

    @Override
    public void onClick(View view) {
        Logger.debug(view.toString());
        // Any id other than the three tiles registered in initViews falls through without action.
        switch (view.getId()) {
            case R.id.local_music:
                LocalMusicActivity.start(getContext());
                break;
            case R.id.local_picture:
                LocalPictureActivity.start(getContext());
                break;
            case R.id.local_video:
                LocalVideoActivity.start(getContext());
                break;
        }
    }
}
