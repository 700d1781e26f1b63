// Stand-in for AgentWeb's WebViewClient (com.just.agentweb.WebViewClient): the platform's
// android.webkit.WebViewClient under AgentWeb's name, so callers override and call super as usual.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
