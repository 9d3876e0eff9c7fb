// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;

import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.ui.base.SoundHelper;

import kotlin.jvm.functions.Function1;

public class CallKitUIOptions {
    public final String rtcAppKey, currentUserAccId, logRootPath;
    public final long timeOutMillisecond;
    public final Function1<? super InvitedInfo, ? extends CallKitNotificationConfig> notificationConfigFetcher;
    public final boolean resumeBGInvitation, rtcInitScope;
    public final NERtcOption rtcSdkOption;
    public final SoundHelper soundHelper;
    public final Class<? extends Activity> p2pAudioActivity, p2pVideoActivity;

    private CallKitUIOptions(Builder b) {
        rtcAppKey = b.rtcAppKey;
        currentUserAccId = b.currentUserAccId;
        logRootPath = b.logRootPath;
        timeOutMillisecond = b.timeOutMillisecond;
        notificationConfigFetcher = b.notificationConfigFetcher;
        resumeBGInvitation = b.resumeBGInvitation;
        rtcInitScope = b.rtcInitScope;
        rtcSdkOption = b.rtcSdkOption;
        soundHelper = b.soundHelper;
        p2pAudioActivity = b.p2pAudioActivity;
        p2pVideoActivity = b.p2pVideoActivity;
    }

    public static class Builder {
        private String rtcAppKey, currentUserAccId, logRootPath;
        private long timeOutMillisecond = 30000L;
        private Function1<? super InvitedInfo, ? extends CallKitNotificationConfig> notificationConfigFetcher;
        private boolean resumeBGInvitation, rtcInitScope;
        private NERtcOption rtcSdkOption;
        private SoundHelper soundHelper;
        private Class<? extends Activity> p2pAudioActivity, p2pVideoActivity;

        public Builder rtcAppKey(String appKey) {
            rtcAppKey = appKey;
            return this;
        }

        public Builder currentUserAccId(String accId) {
            currentUserAccId = accId;
            return this;
        }

        public Builder timeOutMillisecond(long millis) {
            timeOutMillisecond = millis;
            return this;
        }

        /** Builds the notification shown for an incoming call (none here: the call screen opens at once). */
        public Builder notificationConfigFetcher(Function1<? super InvitedInfo, ? extends CallKitNotificationConfig> fetcher) {
            notificationConfigFetcher = fetcher;
            return this;
        }

        public Builder resumeBGInvitation(boolean resume) {
            resumeBGInvitation = resume;
            return this;
        }

        public Builder rtcSdkOption(NERtcOption option) {
            rtcSdkOption = option;
            return this;
        }

        public Builder rtcInitScope(boolean scope) {
            rtcInitScope = scope;
            return this;
        }

        public Builder soundHelper(SoundHelper helper) {
            soundHelper = helper;
            return this;
        }

        public Builder logRootPath(String path) {
            logRootPath = path;
            return this;
        }

        public Builder p2pAudioActivity(Class<? extends Activity> activity) {
            p2pAudioActivity = activity;
            return this;
        }

        public Builder p2pVideoActivity(Class<? extends Activity> activity) {
            p2pVideoActivity = activity;
            return this;
        }

        public CallKitUIOptions build() {
            return new CallKitUIOptions(this);
        }
    }
}
