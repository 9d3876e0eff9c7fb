// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit): the library classes the app calls, not the app's own additions.
package com.netease.nim.uikit.common.util.log;

/** UIKit log: where it goes and from which level; i() is the app copy's addition. */
public class LogUtil {
    private static String logPath;
    private static int level;

    public static void init(String logPath, int level) {
        LogUtil.logPath = logPath;
        LogUtil.level = level;
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
