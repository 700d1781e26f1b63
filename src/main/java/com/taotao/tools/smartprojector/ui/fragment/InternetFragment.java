/*
 * Shows a bundled local HTML page inside an AgentWeb-managed WebView and hands every navigation
 * from it to DetailInternetActivity, so the embedded page itself never changes. The views and the
 * web setup are built only on the first onCreateView, and later calls return the cached rootView
 * with the page already loaded. A separate search bar click opens DetailInternetActivity with no
 * URL.
 */
package com.taotao.tools.smartprojector.ui.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.taotao.core.util.Logger;
import com.taotao.tools.smartprojector.R;
import com.taotao.tools.smartprojector.util.FeatureFlags;
import com.taotao.tools.smartprojector.ui.DetailInternetActivity;

public class InternetFragment extends Fragment {
    private View rootView;
    private WebViewClient webClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This guard means the layout is inflated and the page loaded once per fragment instance;
        // when the view is rebuilt, the same View object is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_internet, container, false);
            ViewGroup viewGroup = rootView.findViewById(R.id.internet_container);
            // every link clicked in the embedded page opens in the detail browser instead
            webClient = new WebViewClient() {
                // Returning true marks the load as handled, so the WebView stays on the asset page
                // while the URL opens in the detail screen.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    Logger.debug("url " + request.getUrl());
                    DetailInternetActivity.start(getContext(), request.getUrl());
                    return true;
                }

                // This older String-based overload sits alongside the request-based one so taps
                // are still redirected on WebViews that call it; the string is parsed into a Uri
                // to match the other start call.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.debug("url " + url);
                    DetailInternetActivity.start(getContext(), Uri.parse(url));
                    return true;
                }
            };

            rootView.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailInternetActivity.start(getContext());
                }
            });
            // The page is chosen by locale: Chinese gets internet.html and every other locale gets
            // internet_en.html.
            AgentWeb.with(this)
                    .setAgentWebParent(((LinearLayout) viewGroup), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator(Color.parseColor("#63D7DB"), 1)
                    .setWebViewClient(webClient)
                    .createAgentWeb()
                    .ready()
                    .go(FeatureFlags.isChinese() ? "file:///android_asset/internet.html" : "file:///android_asset/internet_en.html");
        }
        return rootView;
    }
}
