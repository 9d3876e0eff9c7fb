// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.avsignalling.model;

import java.io.Serializable;

/** The signalling channel of a call. */
public class ChannelFullInfo implements Serializable {
    private final String channelId;
    private final String channelName;
    private final int type;
    private final String creatorAccountId;

    public ChannelFullInfo(String channelId, String channelName, int type, String creatorAccountId) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.type = type;
        this.creatorAccountId = creatorAccountId;
    }
}
