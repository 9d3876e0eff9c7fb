// Stand-in for Tencent X5 (TBS) com.tencent.smtt.sdk.WebView: the X5 core cannot load here, so this is the
// platform android.webkit.WebView; the X5 extension interfaces answer null (no X5 core).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebSettingsExtension;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Null: there is no X5 core, only the platform WebView. */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    /** Null: there is no X5 core, only the platform WebView. */
    public IX5WebSettingsExtension getSettingsExtension() {
        return null;
    }
}
