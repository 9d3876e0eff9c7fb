/*
 * Reads the label that the manifest declares for one activity of this app. Missing arguments, a
 * label that isn't declared and lookup failures all come back as an empty string, never null.
 */
package com.netease.nim.uikit.common.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * 取 Manifest 中 Activity 的 label，用于页面统计
 */
public class ActivityLabelUtils {

    /**
     * @param className Activity 完整类名
     * @return label，未声明或查不到时返回空串
     */
    public static String getLabel(Context context, String className) {
        if (context == null || className == null) {
            return "";
        }
        try {
            PackageManager pm = context.getPackageManager();
            ActivityInfo info = pm.getActivityInfo(new ComponentName(context, className), 0);
            // An activity with no label of its own yields null here, and so "", rather than
            // whatever loadLabel would fall back to.
            CharSequence label = info.nonLocalizedLabel != null || info.labelRes != 0 ? info.loadLabel(pm) : null;
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
