// Stand-in for Tencent X5 (TBS) IX5WebSettingsExtension: the X5 core's settings extension (never present here,
// WebView.getSettingsExtension() answers null).
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebSettingsExtension {
    void setPreFectch(boolean enabled);

    void setPreFectchEnableWhenHasMedia(boolean enabled);

    void setRememberScaleValue(boolean remember);

    void setContentCacheEnable(boolean enabled);

    void setImgAsDownloadFile(boolean enabled);

    void setForcePinchScaleEnabled(boolean enabled);

    void setSmartFullScreenEnabled(boolean enabled);

    void setARModeEnable(boolean enabled);

    void setDisplayCutoutEnable(boolean enabled);

    void setJavaScriptOpenWindowsBlockedNotifyEnabled(boolean enabled);
}
