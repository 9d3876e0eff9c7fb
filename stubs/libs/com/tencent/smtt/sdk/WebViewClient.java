// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebViewClient, on the platform WebViewClient: the platform
// callbacks are handed on to the X5-typed methods (taking com.tencent.smtt.sdk.WebView) that subclasses override.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient extends android.webkit.WebViewClient {
    @Override
    public final void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        // A platform WebView that is not this package's WebView reaches the X5-typed override as
        // null.
        onPageStarted(view instanceof WebView ? (WebView) view : null, url, favicon);
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        onPageFinished(view instanceof WebView ? (WebView) view : null, url);
    }

    public void onPageFinished(WebView view, String url) {
    }

    @Override
    @SuppressWarnings("deprecation")
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        return shouldOverrideUrlLoading(view instanceof WebView ? (WebView) view : null, url);
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
        onReceivedError(view instanceof WebView ? (WebView) view : null, errorCode, description, failingUrl);
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
