// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui.p2p;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.util.Entry;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;

/** Base for one-to-one call delegates: every event is ignored unless overridden. */
public abstract class NERtcCallDelegateForP2P implements NERTCCallingDelegate {
    @Override
    public void onError(int errorCode, String errorMsg, boolean needFinish) {
    }

    @Override
    public void onInvited(InvitedInfo invitedInfo) {
    }

    @Override
    public void onUserEnter(String userId) {
    }

    @Override
    public void onCallFinished(Integer code, String msg) {
    }

    @Override
    public void onCallEnd(String userId) {
    }

    @Override
    public void onUserLeave(String userId) {
    }

    @Override
    public void onUserDisconnect(String userId) {
    }

    @Override
    public void onRejectByUserId(String userId) {
    }

    @Override
    public void onUserBusy(String userId) {
    }

    @Override
    public void onCancelByUserId(String userId) {
    }

    @Override
    public void onCameraAvailable(String userId, boolean isVideoAvailable) {
    }

    @Override
    public void onVideoMuted(String userId, boolean isMuted) {
    }

    @Override
    public void onAudioMuted(String userId, boolean isMuted) {
    }

    @Override
    public void onJoinChannel(String accId, long uid, String channelName, long rtcChannelId) {
    }

    @Override
    public void onAudioAvailable(String userId, boolean isAudioAvailable) {
    }

    @Override
    public void onDisconnect(int res) {
    }

    @Override
    public void onUserNetworkQuality(Entry<String, Integer>[] stats) {
    }

    @Override
    public void onCallTypeChange(ChannelType type, int switchCallState) {
    }

    @Override
    public void timeOut() {
    }

    @Override
    public void onFirstVideoFrameDecoded(String userId, int width, int height) {
    }

    @Override
    public void onLocalAction(int actionId, int resultCode) {
    }
}
