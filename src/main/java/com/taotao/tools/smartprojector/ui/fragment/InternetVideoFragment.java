/*
 * Shows a web page in an embedded browser, collects the video addresses found on it, and lets the
 * user cast one of them to a connected projector from a list dialog. Addresses arrive two ways: a
 * script read from assets is evaluated in the page every three seconds and its JSON result is
 * merged into the list, and each resource request the browser makes is passed to checkVideo. Both
 * paths add to the shared videos list, which drops duplicates by URL through VideoInfo.equals, and
 * then message the handler, which shows a toast, refreshes the adapter and updates the red dot.
 * The dialog's adapter lists videos newest-first and marks each row it draws as played, and that
 * flag drives the red dot. castVideo checks the selection and the connection and, for some entry
 * sources, a reward-video unlock before asking ProjectorManager to play.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.taotao.ads.toutiao.ad.InteractionAdLoader;
import com.taotao.ads.toutiao.ad.RewardVideoAdLoader;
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
import com.taotao.tools.smartprojector.util.FileNameUtil;
import com.taotao.tools.smartprojector.util.ScreenUtils;
import com.taotao.tools.smartprojector.ui.ConnectActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InternetVideoFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls, so the layout, the browser and the sniffed list are built
     * only once per fragment instance.
     */
    private View rootView;
    /**
     * Parent that AgentWeb adds its web view to; initViews casts it to RelativeLayout, so the
     * layout must use that type for this id.
     */
    private View container;
    private View backButton;
    private View forwardButton;
    private View refreshButton;
    private View projectorButton;
    private View closeButton;
    private View projectorLayout;
    private AgentWeb agentWeb;

    /**
     * The same web view that agentWeb creates, held directly so the injection runnable can post to
     * it and evaluate the script.
     */
    private WebView webView;
    // 嗅探到的视频地址列表
    private List<VideoInfo> videos;

    private WebViewClient webViewClient;
    // 显示投影列表的弹窗
    private ListView listView;
    /**
     * Built on the first showProjectorDialog call and reused; adapter and listView are created at
     * the same moment, so both stay null until then.
     */
    private Dialog dialog;

    // 用于 Dialog 显示时，adapter 作数据源
    private VideoListAdapter adapter;
    /**
     * Red dot on the projector button that signals unplayed videos; its visibility is set only by
     * updateRedIconVisibility and the dialog's show listener.
     */
    private View redIcon;

    // 进入来源，为 small_video 时走小视频解锁逻辑
    private String source;
    // 选中的用于投屏的视频，选中时会自动赋值，而不是等点击了按钮才赋值
    private VideoInfo selectedVideo;
    // 弹窗是否正在显示，显示时隐藏红点
    private boolean dialogShowing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and initialises; videos must be created before initViews,
        // because the handler loop and checkVideo it starts both read the list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_detail_internet, container, false);
            this.container = rootView.findViewById(R.id.detail_internet_container);
            videos = new ArrayList<>(32);
            initViews();
        }
        return rootView;
    }

    /**
     * Rules, in order: while the dialog is showing the dot is hidden; with no videos the current
     * visibility is left as it is; otherwise the dot is visible if at least one video has not been
     * drawn in the list. Example: three videos, two already drawn by the adapter, gives visible;
     * once the third is drawn it gives invisible.
     */
    private void updateRedIconVisibility() {
        if (dialogShowing) {
            redIcon.setVisibility(View.INVISIBLE);
            return;
        }
        if (videos == null || videos.size() == 0) {
            return;
        }
        boolean existsNotPlayed = false;
        for (VideoInfo video : videos) {
            if (!video.played) {
                existsNotPlayed = true;
                break;
            }
        }
        redIcon.setVisibility(existsNotPlayed ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("onResume");
        // Recomputes the dot on return, since rows may have been marked played while the dialog
        // was open.
        updateRedIconVisibility();
    }

    private void initViews() {

        backButton = rootView.findViewById(R.id.btn_back);
        forwardButton = rootView.findViewById(R.id.btn_forward);
        refreshButton = rootView.findViewById(R.id.btn_refresh);
        projectorButton = rootView.findViewById(R.id.btn_projector);
        closeButton = rootView.findViewById(R.id.btn_close);
        projectorLayout = rootView.findViewById(R.id.rl_projector);
        redIcon = rootView.findViewById(R.id.red_icon);

        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        projectorButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        projectorLayout.setOnClickListener(this);

        // Requires arguments holding a Parcelable Uri under "URL"; with no arguments
        // getArguments() returns null and this line throws.
        Uri uri = getArguments().getParcelable("URL");

        // 需要处理 uri，只保留 from 和 _ 两个参数。
        if (getArguments().containsKey("source")) {
            source = getArguments().getString("source");
            try {
                uri = new Uri.Builder().scheme(uri.getScheme())
                        .authority(uri.getAuthority())
                        .path(uri.getPath())
                        .appendQueryParameter("from", uri.getQueryParameter("from"))
                        .appendQueryParameter("_", uri.getQueryParameter("_"))
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Lets the page navigate only to addresses that begin with http, which also covers https;
        // any other scheme returns true, so the web view consumes the request and does not load
        // it. Both overloads apply the same rule, for older and newer callback signatures.
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String curUri = request.getUrl().toString();
                Logger.log("curUri " + curUri);
                if (curUri.startsWith("https:") || curUri.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log("curUri " + url);
                if (url.startsWith("https:") || url.startsWith("http")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebResourceRequest.getUrl needs API 21, so on older releases only the String
                // overload below reaches checkVideo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkVideo(request.getUrl().toString());
                }
                // The default response is returned, so inspecting the address never changes what
                // the page loads.
                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                checkVideo(url);
                return super.shouldInterceptRequest(view, url);
            }


        };

        // Creates the web view inside container, filling it, and starts loading the possibly
        // rewritten uri at once.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent((RelativeLayout) container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(uri.toString());
        // Must be set before message 100 is handled, because injectSniffScript posts to and
        // evaluates on this view.
        webView = agentWeb.getWebCreator().getWebView();
        agentWeb.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);
        webView.getSettings().setUserAgentString("");

        // Starts the injection loop: each message 100 injects once and queues the next one, so a
        // single send here gives one chain that runs until onDestroy clears the queue.
        handler.sendEmptyMessage(100);
    }

    /**
     * 从浏览器请求获得的地址中获取视频地址。
     *
     * @param curUri webView actual request.
     */
    private void checkVideo(String curUri) {
        // Returns early on a null or empty address.
        if (TextUtils.isEmpty(curUri) || videos.contains(curUri)) {
            return;
        }

        if (curUri.toLowerCase().contains("") //
                || curUri.toLowerCase().contains(".avi") //
                || curUri.toLowerCase().contains("") //
                || curUri.toLowerCase().contains("") //
                || curUri.toLowerCase().contains("") //
                || curUri.toLowerCase().contains(".mkv") //
        ) {

            if (curUri.startsWith("")) {
                return;
            }
            // The entry's title is the file name taken from the address or, when that is empty, a
            // string built from the current time in milliseconds.
            final VideoInfo info = new VideoInfo();
            info.url = curUri;
            info.videoName = FileNameUtil.getFileName(curUri, null, null);
            info.mediaType = "";
            if (TextUtils.isEmpty(info.videoName)) {
                info.title = "" + System.currentTimeMillis() + "";
            } else {
                info.title = info.videoName;
            }
            // WebView 在后台线程调用本方法，列表只在主线程上改动，与 adapter 的读取同一线程。
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The duplicate check runs inside the posted runnable, on the same thread as
                    // the add, so repeated requests for one URL still produce a single entry.
                    if (!videos.contains(info)) {
                        // 只保留不同的视频地址。
                        videos.add(info);
                        Logger.log("From checkVideo " + info);
                        // Message 101 makes the handler show a toast, refresh an open list and
                        // update the red dot.
                        handler.sendEmptyMessage(101);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Back walks the browser history and, with none left, finishes the host activity; close
        // always finishes it; forward shows a toast when there is no forward history; the
        // projector button and its surrounding layout both open the dialog.
        switch (v.getId()) {
            case R.id.btn_back:
                if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.back();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.btn_close:
                getActivity().finish();
                break;
            case R.id.btn_forward:
                if (agentWeb.getWebCreator().getWebView().canGoForward()) {
                    agentWeb.getWebCreator().getWebView().goForward();
                } else {
                    ToastUtils.show(getString(R.string.already_first));
                }
                break;
            case R.id.btn_projector:
            case R.id.rl_projector:
                showProjectorDialog();
                break;
            case R.id.btn_refresh:
                agentWeb.getWebCreator().getWebView().reload();
                break;
            default:
                break;
        }
    }

    /**
     * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
     * Codes: 100 runs the injection loop, 101 reports new videos, 102 reports changed titles.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 周期性注入嗅探脚本
                case 100:
                    injectSniffScript();
                    // Rescheduling here keeps the loop alive; the 3000 ms delay is counted from
                    // when this message is handled.
                    sendEmptyMessageDelayed(100, 3000);
                    break;
                // 发现了新的视频
                case 101:
                    Logger.log("" + videos.size() + "");
                    // The toast shows the total number of videos in the list, not how many were
                    // just added.
                    ToastUtils.show(getString(R.string.videos_sniff_success, videos.size()));
                    // The adapter is null until the dialog has been opened once; the list
                    // refreshes itself when it is shown later.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    updateRedIconVisibility();
                    break;
                // 已有视频的标题发生了变化
                case 102:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 每隔 3s 就去检查是否有新的可以嗅探的视频。
     */
    private void injectSniffScript() {
        // A zero delay still defers the work to the web view's message queue instead of running it
        // inside the handler callback.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The asset is read again on every tick.
                    InputStream in = getActivity().getAssets().open("videocheck.js");
                    byte[] buffer = new byte[in.available()];
                    in.read(buffer);
                    final String jsCode = new String(buffer, "utf8");
                    in.close();
                    // evaluateJavascript, available from API 19, returns the script's result to
                    // the callback; the older branch loads the code as a URL with no callback, so
                    // handleSniffResult is never reached there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleSniffResult(value);
                            }

                            public void handleSniffResult(String result) {
                                // The value arrives JSON-encoded, so a script that returns an
                                // empty string yields the two-character literal checked here,
                                // which means nothing was found.
                                if (TextUtils.isEmpty(result) ||
                                        result.equals("\"\"")) {
                                    return;
                                }
                                // Expects a JSON array of objects with title, type and url fields;
                                // each element is cast to JSONObject below.
                                JSONArray list = JSON.parseArray(result);
                                if (list == null || list.size() == 0) {
                                    return;
                                }

                                List<VideoInfo> videoInfos = new ArrayList<>();
                                for (int i = 0; i < list.size(); i++) {
                                    VideoInfo info = new VideoInfo();
                                    JSONObject item = (JSONObject) list.get(i);
                                    info.title = item.getString("title");
                                    info.mediaType = item.getString("type");
                                    info.url = item.getString("url");
                                    // Entries without a url are skipped, so every stored VideoInfo
                                    // has a non-empty url and hashCode is safe.
                                    if (TextUtils.isEmpty(info.url)) {
                                        continue;
                                    }
                                    // videoName falls back in order: file name from the url, then
                                    // the page-supplied title, then the current time in
                                    // milliseconds.
                                    item.put("fileName", FileNameUtil.getFileName(info.url, null, null));
                                    info.videoName = item.getString("fileName");
                                    if (TextUtils.isEmpty(info.videoName)) {
                                        if (TextUtils.isEmpty(info.title)) {
                                            info.videoName = "" + System.currentTimeMillis();
                                        } else {
                                            info.videoName = info.title;
                                        }
                                    }

                                    videoInfos.add(info);
                                }

                                if (videoInfos.size() == 0) {
                                    return;
                                }
                                // Merges the batch into videos by URL: known entries keep their
                                // played flag and only take the new title, unknown ones are
                                // appended.
                                boolean titleChanged = false;
                                boolean insertedNew = false;
                                for (VideoInfo item : videoInfos) {
                                    int position = videos.indexOf(item);
                                    if (position != -1) {
                                        // 已经存在，判断标题是否发生了变化，如果变化了，则更新ui
                                        if (!TextUtils.equals(videos.get(position).title, item.title)) {
                                            titleChanged = true;
                                            videos.get(position).title = item.title;
                                        }
                                        continue;
                                    }
                                    // 不存在，添加进去
                                    videos.add(item);
                                    Logger.log(item.toString());

                                    insertedNew = true;
                                }
                                // New entries take priority because handling message 101 also
                                // refreshes the adapter. Example: a batch with one known URL whose
                                // title changed and one new URL sends only 101, and that refresh
                                // shows the changed title too.
                                if (insertedNew) {
                                    handler.sendEmptyMessage(101);
                                } else if (titleChanged) {
                                    handler.sendEmptyMessage(102);
                                    Logger.log("" + videoInfos.size());
                                } else {
                                    Logger.log("" + videoInfos.size());
                                }

                                Logger.log("" + videos.size() + "");

                            }
                        });
                    } else {
                        webView.loadUrl(jsCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Exposes the history of the same web view that btn_back checks; goBack calls WebView.goBack
     * directly instead of agentWeb.back.
     */
    public boolean canGoBack() {
        return agentWeb.getWebCreator().getWebView().canGoBack();
    }

    public void goBack() {
        agentWeb.getWebCreator().getWebView().goBack();
    }

    /**
     * 当用户单击了投影按钮时，显示投影列表。
     */
    private void showProjectorDialog() {
        // Built once; later calls show the same dialog, whose adapter reads the live videos list.
        if (dialog == null) {
            View dialogView = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_internet_video_list,
                    null,
                    false);
            dialog = new AlertDialog.Builder(getActivity()).setView(dialogView).create();
            dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            // Sets the window animation and background before the first show.
            dialog.getWindow().setBackgroundDrawableResource(R.color.vifrification);

            listView = dialogView.findViewById(R.id.lv_internet_list);

            adapter = new VideoListAdapter();
            listView.setAdapter(adapter);

            // Clears the flag before recomputing, because updateRedIconVisibility always hides the
            // dot while dialogShowing is true; rows drawn while the dialog was open are now
            // played.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                    updateRedIconVisibility();
                }
            });
            // Hides the dot directly on show, since this callback runs before any row has been
            // marked played.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    dialogShowing = true;
                    redIcon.setVisibility(View.INVISIBLE);
                }
            });

            dialogView.findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedVideo is assigned only inside castVideo, so this recasts the last
                    // video passed there; before any row has been tapped it is null and castVideo
                    // shows the select-item toast.
                    castVideo(selectedVideo);
                }
            });

            dialogView.findViewById(R.id.pause).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pause, stop and volume buttons each vibrate, show a toast and forward to
                    // ProjectorManager, with no connection check here.
                    ContextUtils.vibrate(getContext());
                    ToastUtils.show(getString(R.string.action_pause));
                    ProjectorManager.getInstance().pause();
                }
            });

            dialogView.findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextUtils.vibrate(getContext());
                    ToastUtils.show(getString(R.string.action_stop));
                    ProjectorManager.getInstance().stop();
                }
            });

            dialogView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextUtils.vibrate(getContext());
                    ToastUtils.show(getString(R.string.action_volume_up));
                    ProjectorManager.getInstance().volumeUp();
                }
            });

            dialogView.findViewById(R.id.reduce).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContextUtils.vibrate(getContext());
                    ToastUtils.show(getString(R.string.action_volume_down));
                    ProjectorManager.getInstance().volumeDown();
                }
            });
        }

        dialog.show();

        Logger.log("show");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending message and runnable, including the self-rescheduling message 100
        // and queued checkVideo additions; without this the injection loop would keep rescheduling
        // itself.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Steps, in order: vibrate, reject an empty list, reject a null video, remember the choice,
     * require a connection, apply the unlock gate, optionally show an interstitial, then play.
     * Each failed check shows a message and stops.
     */
    private void castVideo(VideoInfo video) {
        ContextUtils.vibrate(getContext());

        if (videos == null || videos.size() == 0) {
            ToastUtils.show(getString(R.string.sniff_failed));
            return;
        }
        if (video == null) {
            ToastUtils.show(getString(R.string.select_item));
            return;
        }

        // 记下选中的视频。
        selectedVideo = video;

        if (!ProjectorManager.getInstance().isConnected()) {
            // When no device is connected, confirming opens ConnectActivity for a result with
            // request code 33, and the cast is not attempted.
            new CommonDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setMessage(getString(R.string.have_not_connected))
                    .setPositiveButton(getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivityForResult(
                                            new Intent(getActivity(),
                                                    ConnectActivity.class),
                                            33);
                                }
                            }
                    )
                    .create().show();
            return;
        }

        // checkUnlock returns true once it has shown its dialog; the cast stops here and is not
        // resumed after the reward video, so the user has to cast again.
        if (checkUnlock()) {
            return;
        }

        if (RewardLimiter.isSwitchOn(getActivity(), "projector_success_insert")) {
            ViewGroup adContainer = rootView.findViewById(R.id.ad_container);
            // The ad is sized to three quarters of the screen width and half its height, converted
            // from px to dp. Example: a 1080 x 2340 px screen gives 810 x 1170 px before
            // conversion.
            InteractionAdLoader.loadInteractionExpressAd(getActivity(),
                    adContainer,
                    AdIdConfig.interstitialId,
                    ScreenUtils.px2dp(getActivity(), ScreenUtils.getScreenWidth(getActivity()) * 3 / 4),
                    ScreenUtils.px2dp(getActivity(), ScreenUtils.getScreenHeight(getActivity()) / 2));
        }

        // The play request, its toast and the rating prompt follow every cast that gets past the
        // checks above.
        ProjectorManager.getInstance().play(video.url, 82);
        ToastUtils.show(getString(R.string.has_cast));
        RatingPrompter.promptForRating(getActivity());
    }

    /**
     * 功能未解锁时弹出观看激励视频的提示并拦截投屏，返回 true 表示已拦截。
     */
    private boolean checkUnlock() {
        // Only the small_video source takes this branch, and there the internet-video check below
        // is never made, even when this branch returns false.
        if (!TextUtils.isEmpty(source) && TextUtils.equals(source, "small_video")) {
            if (!RewardLimiter.isOnlineEducationRewardDue(getContext())) {
                // 小视频的锁未激活。
                return false;
            }
            // Confirming loads a reward video; when it is shown the application-wide
            // rewardSuppressed flag is set, and when it plays to the end the reward is recorded
            // through RewardLimiter. The other callbacks do nothing.
            new CommonDialog.Builder(getContext())
                    .setCancelable(true)
                    .setMessage("您尚未解锁小视频投屏功能，观看一段视频即可解锁，注意要看完整段视频才能成功解锁哦")
                    .setPositiveButton(getString(R.string.btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();

                                    RewardVideoAdLoader.loadRewardVideoAd(getActivity(), "",
                                            new RewardVideoAdLoader.RewardConfig(getActivity(), ""),
                                            new TTRewardVideoAd.RewardAdInteractionListener() {
                                                @Override
                                                public void onAdShow() {
                                                    RewardTracker.trackRewardShow("online_education");
                                                    SmartProjectorApplication.rewardSuppressed = true;
                                                }

                                                @Override
                                                public void onAdVideoBarClick() {

                                                }

                                                @Override
                                                public void onVideoComplete() {
                                                    RewardTracker.trackRewardComplete("online_education");
                                                    RewardLimiter.markOnlineEducationReward(getActivity());
                                                }

                                                @Override
                                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                                                }

                                                @Override
                                                public void onAdClose() {

                                                }

                                                @Override
                                                public void onVideoError() {

                                                }

                                                @Override
                                                public void onSkippedVideo() {

                                                }
                                            });

                                }

                            }
                    )//
                    .create().show();

            // Returns true as soon as the dialog is shown; the reward outcome arrives later
            // through the listener.
            return true;
        } else if (RewardLimiter.isInternetVideoRewardDue(getContext())) {
            // Every other source is gated by the internet-video reward, and the display of this
            // confirmation dialog is also tracked.
            RewardTracker.trackRewardMakeSureDialogShow("internet_video");
            new CommonDialog.Builder(getActivity())
                    .setCancelable(true)
                    .setMessage("您尚未解锁全网投屏功能，观看一段视频即可解锁，注意要看完整段视频才能成功解锁哦")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RewardVideoAdLoader.loadRewardVideoAd(getActivity(), AdIdConfig.rewardVideoId,
                                    new RewardVideoAdLoader.RewardConfig(getActivity(), ""),
                                    new TTRewardVideoAd.RewardAdInteractionListener() {
                                        @Override
                                        public void onAdShow() {
                                            RewardTracker.trackRewardShow("internet_video");
                                            SmartProjectorApplication.rewardSuppressed = true;
                                        }

                                        @Override
                                        public void onAdVideoBarClick() {

                                        }

                                        @Override
                                        public void onVideoComplete() {
                                            RewardTracker.trackRewardComplete("internet_video");
                                            RewardLimiter.markInternetVideoReward(getActivity());
                                        }

                                        @Override
                                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                                        }

                                        @Override
                                        public void onAdClose() {

                                        }

                                        @Override
                                        public void onVideoError() {

                                        }

                                        @Override
                                        public void onSkippedVideo() {

                                        }
                                    });

                        }
                    })
                    .create().show();
            return true;
        }
        return false;
    }

    /**
     * Each row is reached through getView's own click listeners, not through ListView item lookup
     * by getItem or getItemId.
     */
    private class VideoListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return videos == null ? 0 : videos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_dialog_internet_video,
                                parent,
                                false);

                holder.titleText = convertView.findViewById(R.id.tv_title);
                holder.coverImage = convertView.findViewById(R.id.iv_video_cover);
                holder.projectorIcon = convertView.findViewById(R.id.iv_projector);
                holder.itemView = convertView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 列表倒序显示，最新发现的视频在最上面
            final VideoInfo bean = videos.get(videos.size() - position - 1);
            holder.titleText.setText(bean.title);

            // Glide's frame option takes microseconds, so the cover is the frame at 4 seconds into
            // the video, with a placeholder while loading and on error.
            Glide.with(getContext())
                    .applyDefaultRequestOptions(new RequestOptions().frame(4000000L)
                            .centerCrop().placeholder(R.drawable.img_video_faile)
                            .error(R.drawable.img_video_faile))
                    .load(bean.url)
                    .into(holder.coverImage);
            // 标记为已播放，只有在列表显示的时候才会标记已播放
            bean.played = true;
            // Listeners are set again on each bind so that a recycled row casts its current video,
            // not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    castVideo(bean);
                }
            });

            holder.projectorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    castVideo(bean);
                }
            });
            return convertView;
        }
    }

    /**
     * Row views cached in each row's tag so a recycled row skips the lookups.
     */
    private static class ViewHolder {
        TextView titleText;
        ImageView coverImage;
        ImageView projectorIcon;
        View itemView;
    }

    /**
     * Identity is the url alone: equals and hashCode ignore title, name, type and played, so a
     * rediscovered URL matches its existing entry. hashCode throws on a null url, but every
     * creation path in this fragment sets a non-empty one.
     */
    public static class VideoInfo {
        // 视频标题
        String title;
        // 视频播放地址
        String url;
        // 视频文件名
        String videoName;
        // 媒体类型
        String mediaType;
        // 是否已在列表中显示过
        boolean played;

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof VideoInfo)) {
                return false;
            }
            return TextUtils.equals(((VideoInfo) obj).url, url);
        }

        @Override
        public int hashCode() {
            return url.hashCode();
        }

        @Override
        public String toString() {
            return "VideoInfo{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    ", videoName='" + videoName + '\'' +
                    ", mediaType='" + mediaType + '\'' +
                    '}';
        }
    }
}
