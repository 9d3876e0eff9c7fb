// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.nertcvideocall.bean;

import java.io.Serializable;

/** An invitation to a call. */
public class InvitedInfo implements Serializable {
    public final String invitor;
    public final String channelId;
    public final int channelType;

    public InvitedInfo(String invitor, String channelId, int channelType) {
        this.invitor = invitor;
        this.channelId = channelId;
        this.channelType = channelType;
    }
}
