// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebChromeClient, on the platform WebChromeClient: the platform
// callbacks are handed on to the X5-typed methods (taking com.tencent.smtt.sdk.WebView) that subclasses override.
package com.tencent.smtt.sdk;

import android.content.Intent;
import android.net.Uri;

public class WebChromeClient extends android.webkit.WebChromeClient {
    @Override
    public final void onProgressChanged(android.webkit.WebView view, int newProgress) {
        // A platform WebView that is not this package's WebView reaches the X5-typed override as
        // null.
        onProgressChanged(view instanceof WebView ? (WebView) view : null, newProgress);
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    @Override
    public final void onReceivedTitle(android.webkit.WebView view, String title) {
        onReceivedTitle(view instanceof WebView ? (WebView) view : null, title);
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public final boolean onShowFileChooser(android.webkit.WebView view,
            final android.webkit.ValueCallback<Uri[]> filePathCallback,
            final android.webkit.WebChromeClient.FileChooserParams params) {
        ValueCallback<Uri[]> callback = filePathCallback::onReceiveValue;
        return onShowFileChooser(view instanceof WebView ? (WebView) view : null, callback, new FileChooserParams() {
            @Override
            public String[] getAcceptTypes() {
                return params.getAcceptTypes();
            }

            @Override
            public Intent createIntent() {
                return params.createIntent();
            }
        });
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return false;
    }

    /**
     * Only getAcceptTypes and createIntent are offered here; the platform and X5 versions also
     * have getMode, isCaptureEnabled, getTitle and getFilenameHint.
     */
    public abstract static class FileChooserParams {
        public abstract String[] getAcceptTypes();

        public abstract Intent createIntent();
    }
}
