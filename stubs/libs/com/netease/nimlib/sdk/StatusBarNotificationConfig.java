// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

import android.app.Activity;

/** Status-bar notification settings; kept, not shown (no push here). */
public class StatusBarNotificationConfig {
    public NotificationFoldStyle notificationFoldStyle = NotificationFoldStyle.ALL;
    public int ledARGB = -1;
    public int ledOnMs = -1;
    public int ledOffMs = -1;
    public Class<? extends Activity> notificationEntrance;
    public int notificationSmallIconId;
}
