// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui;

/** What the incoming-call notification shows: icon, ringtone, title and text. */
public class CallKitNotificationConfig {
    public final Integer notificationIconRes;
    public final Integer ringerRes;
    public final String title;
    public final String content;

    public CallKitNotificationConfig(Integer notificationIconRes, Integer ringerRes, String title, String content) {
        this.notificationIconRes = notificationIconRes;
        this.ringerRes = ringerRes;
        this.title = title;
        this.content = content;
    }
}
