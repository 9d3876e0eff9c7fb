// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.api.UIKitOptions;

/**
 * UIKit state; setContext/setOptions are the app copy's additions. Until options are set, getOptions returns the defaults.
 */
public class NimUIKitImpl {
    private static UIKitOptions options;
    private static android.content.Context context;

    public static void setContext(android.content.Context context) {
        NimUIKitImpl.context = context.getApplicationContext();
    }

    public static void setOptions(UIKitOptions options) {
        NimUIKitImpl.options = options;
    }

    public static UIKitOptions getOptions() {
        if (options == null) options = new UIKitOptions();
        return options;
    }
}
