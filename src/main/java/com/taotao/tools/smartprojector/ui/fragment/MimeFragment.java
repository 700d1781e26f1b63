/*
 * Settings page whose rows open privacy, donate, feedback and help screens, start the system
 * uninstall flow, or show a latest-version toast, with a banner ad placed when the "banner_ad"
 * switch is on. initViews looks up and wires the views once, on the first onCreateView, and stores
 * them in fields that later callbacks depend on. onViewCreated and onResume both hide the
 * permission question row, so it stays gone however the page is shown again. The feedback block
 * and its gap are removed when FeatureFlags.isFeedbackHidden() is true.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.taotao.ads.toutiao.ad.BannerAdHelper;
import com.taotao.core.util.ToastUtils;
import com.taotao.taotaodata.EventTracker;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.config.AdIdConfig;
import com.taotao.tools.smartprojector.config.RewardLimiter;
import com.taotao.tools.smartprojector.util.FeatureFlags;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.tools.smartprojector.ui.DonateActivity;
import com.taotao.tools.smartprojector.ui.FeedbackActivity;
import com.taotao.tools.smartprojector.ui.HelpActivity;
import com.taotao.tools.smartprojector.ui.PrivacyActivity;

public class MimeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private View permissionQuestion;
    private View logoutButton;
    private View feedbackItem;
    private View aboutItem;
    private View versionItem;
    private View introduceItem;
    private ViewGroup adContainer;
    private FrameLayout adLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mime, container, false);
            initViews();
        }
        return rootView;
    }

    /**
     * This runs after onCreateView, so permissionQuestion has already been set by initViews when
     * hideQuestion is called here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady();
        hideQuestion();
    }

    /**
     * This method is package-private and needs initViews to have run first, because
     * permissionQuestion is null until then.
     */
    void hideQuestion() {
        permissionQuestion.setVisibility(View.GONE);
    }

    private void initViews() {
        permissionQuestion = rootView.findViewById(R.id.ll_permission_question);

        logoutButton = rootView.findViewById(R.id.btn_logout);
        refreshState();
        aboutItem = rootView.findViewById(R.id.rl_about);
        feedbackItem = rootView.findViewById(R.id.rl_feedback);
        introduceItem = rootView.findViewById(R.id.rl_introduce);
        versionItem = rootView.findViewById(R.id.rl_version);
        adLayout = rootView.findViewById(R.id.ad_layout);

        logoutButton.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        introduceItem.setOnClickListener(this);
        rootView.findViewById(R.id.rl_uninstall).setOnClickListener(this);
        rootView.findViewById(R.id.rl_donate).setOnClickListener(this);

        adContainer = rootView.findViewById(R.id.ad_container);
        Log.d("LocalScreenFragment","initView");
        // Same banner sizing as the local screen: full screen width in dp, and a height of one
        // third of the screen pixel width, converted by px2dp.
        if(RewardLimiter.isSwitchOn(getActivity(), "banner_ad")){
            Log.d("LocalScreenFragment","banner show");
            BannerAdHelper.showBanner(getActivity(), adContainer, AdIdConfig.bannerId, ScreenUtils.getScreenWidthDp(getActivity()), ScreenUtils.px2dp(getActivity(), ScreenUtils.getScreenWidth(getActivity()) / 3));
        }

        View back = rootView.findViewById(R.id.mr_feedback_back);
        View gap = rootView.findViewById(R.id.gap_feedback);
        // This hides the feedback block and the spacer after it. The flag is read only here, when
        // the views are first wired.
        if (FeatureFlags.isFeedbackHidden()) {
            back.setVisibility(View.GONE);
            gap.setVisibility(View.GONE);
        }
    }


    private void refreshState() {
    }

    @Override
    public void onResume() {
        // Hiding the row again on resume covers returns from other activities, where onViewCreated
        // does not run again.
        super.onResume();
        refreshState();
        hideQuestion();
    }

    @Override
    public void onClick(View view) {
        // Rows not listed here do nothing. The feedback and help entries also send a tracking
        // event after their screen is started.
        switch (view.getId()) {
            case R.id.iv_portrait:
                changeAvatar();
                break;
            case R.id.rl_about:
                PrivacyActivity.start(getContext());
                break;
            case R.id.rl_donate:
                DonateActivity.start(getContext());
                break;
            case R.id.rl_feedback:
                FeedbackActivity.start(getContext());
                EventTracker.track("enter_feedback");
                break;
            case R.id.rl_introduce:
                HelpActivity.start(getContext());
                EventTracker.track("enter_help");
                break;
            case R.id.rl_uninstall:
                uninstall();
                break;
            case R.id.btn_logout:
                logout();
                break;
            case R.id.rl_version:
                // No update check is made here; this row always shows the latest-version string.
                ToastUtils.show(getString(R.string.is_newest_version));
                break;
        }
    }

    /**
     * Opens the system's uninstall screen for this app.
     */
    private void uninstall() {
        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + getContext().getPackageName())));
    }

    private void logout() {
    }

    private final int requestCode = 0x81;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry this fragment's request code, RESULT_OK and non-null data reach
        // onAvatarPicked; any other result is ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null)
            onAvatarPicked(data.getData());
    }

    private void onAvatarPicked(Uri picture) {
    }

    private void onViewReady() {
    }

    private void changeAvatar() {
    }
}
