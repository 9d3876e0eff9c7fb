// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.nertcvideocall.model;

import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;

public interface JoinChannelCallBack {
    void onJoinChannel(ChannelFullInfo channelFullInfo);

    void onJoinFail(String msg, int code);
}
