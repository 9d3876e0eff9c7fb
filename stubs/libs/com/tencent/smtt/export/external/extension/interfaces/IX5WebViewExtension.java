// Stand-in for Tencent X5 (TBS) IX5WebViewExtension: the X5 core's view extension (never present here,
// WebView.getX5WebViewExtension() answers null).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void setScrollBarFadingEnabled(boolean enabled);
}
