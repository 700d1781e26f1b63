// Stand-in for the AgentWeb library (com.just.agentweb.AgentWeb): the builder chain the app calls,
// ending in a WebView (JavaScript on) added to the given parent with the given client, loading the
// URL; with useDefaultIndicator a thin progress bar of that colour goes into the parent before it.
package com.just.agentweb;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    private final WebView webView;

    private AgentWeb(WebView webView) {
        this.webView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    /** Goes back one page in the history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public AgentWebSettings getAgentWebSettings() {
        return () -> webView.getSettings();
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface AgentWebSettings {
        WebSettings getWebSettings();
    }

    public static class AgentBuilder {
        private final Context context;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebViewClient client;
        private boolean indicator;
        private int indicatorColor;
        private int indicatorHeightDp;

        AgentBuilder(Context context) {
            this.context = context;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            indicator = true;
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            WebView webView = new WebView(context);
            // Only JavaScript is switched on here, while AgentWeb's default settings also enable
            // further options such as DOM storage.
            webView.getSettings().setJavaScriptEnabled(true);
            if (client != null) {
                webView.setWebViewClient(client);
            }
            if (indicator) {
                // the bar goes in first, so a vertical LinearLayout parent shows it above the page
                final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(100);
                bar.setProgressTintList(ColorStateList.valueOf(indicatorColor));
                int height = (int) (indicatorHeightDp * context.getResources().getDisplayMetrics().density + 0.5f);
                // The bar becomes a separate child of the parent, placed ahead of the WebView.
                // AgentWeb instead wraps the WebView in its own frame layout and lays the
                // indicator over the top of the page.
                parent.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        bar.setProgress(progress);
                        bar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
                    }
                });
            }
            parent.addView(webView, layoutParams);
            webView.loadUrl(url);
            return new AgentWeb(webView);
        }
    }
}
