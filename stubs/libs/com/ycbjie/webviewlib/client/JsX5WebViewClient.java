/* Stand-in for YCWebView's JsX5WebViewClient (com.ycbjie.webviewlib, not served), on the platform WebView through the X5
 * stand-in: reports page end and load errors to the web listener. */
package com.ycbjie.webviewlib.client;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.ycbjie.webviewlib.inter.InterWebListener;

/**
 * Unlike the library's client, this one overrides no URL loading and injects no JavaScript bridge;
 * it only reports page end and load errors.
 */
public class JsX5WebViewClient extends WebViewClient {
    protected final WebView webView;
    protected final Context context;
    private InterWebListener webListener;

    public JsX5WebViewClient(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    public void setWebListener(InterWebListener listener) {
        webListener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (webListener != null) webListener.hindProgressBar();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (webListener == null) return;
        switch (errorCode) {
            case ERROR_HOST_LOOKUP:
            case ERROR_CONNECT:
                webListener.showErrorView(InterWebListener.NO_NETWORK);
                break;
            case ERROR_TIMEOUT:
                webListener.showErrorView(InterWebListener.ERROR_TIMEOUT);
                break;
            case ERROR_FAILED_SSL_HANDSHAKE:
                webListener.showErrorView(InterWebListener.ERROR_SSL);
                break;
            default:
                webListener.showErrorView(InterWebListener.RECEIVED_ERROR);
        }
    }

    @Override
    public void onReceivedHttpError(android.webkit.WebView view, WebResourceRequest request, WebResourceResponse response) {
        if (webListener == null || !request.isForMainFrame()) return;
        int code = response.getStatusCode();
        if (code == 404) webListener.showErrorView(InterWebListener.STATE_404);
        else if (code >= 500) webListener.showErrorView(InterWebListener.ERROR_SERVER);
    }
}
