/* Stand-in for YCWebView's X5WebChromeClient (com.ycbjie.webviewlib, not served), on the platform WebView through the X5
 * stand-in: reports progress and title to the web listener and runs the page's file chooser through the activity. */
package com.ycbjie.webviewlib.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.ycbjie.webviewlib.inter.InterWebListener;

public class X5WebChromeClient extends WebChromeClient {
    /** Request code of the file chooser; its result comes back through uploadMessageForAndroid5. */
    public static final int FILE_CHOOSER_RESULT_CODE_5 = 5174;

    private final WebView webView;
    private final Activity activity;
    private InterWebListener webListener;
    private boolean showCustomVideo = true;
    private ValueCallback<Uri[]> uploadMessage;

    public X5WebChromeClient(WebView webView, Activity activity) {
        this.webView = webView;
        this.activity = activity;
    }

    public void setWebListener(InterWebListener listener) {
        webListener = listener;
    }

    /**
     * Nothing in this stub reads the flag and fullscreen video is not handled, whereas the
     * library's client uses the flag for its fullscreen video view.
     */
    public void setShowCustomVideo(boolean showCustomVideo) {
        this.showCustomVideo = showCustomVideo;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (webListener == null) return;
        webListener.startProgress(newProgress);
        if (newProgress >= 100) webListener.hindProgressBar();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (webListener != null && title != null) webListener.showTitle(title);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        if (uploadMessage != null) uploadMessage.onReceiveValue(null);
        uploadMessage = filePathCallback;
        try {
            activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_RESULT_CODE_5);
        } catch (ActivityNotFoundException e) {
            uploadMessage = null;
            return false;
        }
        return true;
    }

    /** Hands the chosen files (or none) to the page. */
    public void uploadMessageForAndroid5(Intent intent, int resultCode) {
        if (uploadMessage == null) return;
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            if (intent.getClipData() != null) {
                result = new Uri[intent.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) result[i] = intent.getClipData().getItemAt(i).getUri();
            } else if (intent.getData() != null) {
                result = new Uri[]{intent.getData()};
            }
        }
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }
}
