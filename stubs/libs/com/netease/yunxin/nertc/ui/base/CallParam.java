// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui.base;

import android.os.Parcel;
import android.os.Parcelable;

/** Who calls whom, which kind of call (ChannelType value: 1 audio, 2 video), and whether this side is the one called. */
public class CallParam implements Parcelable {
    private final boolean isCalled;
    private int channelType;
    private final String callerAccId;
    private final String p2pCalledAccId;

    public CallParam(boolean isCalled, int channelType, String callerAccId, String p2pCalledAccId) {
        this.isCalled = isCalled;
        this.channelType = channelType;
        this.callerAccId = callerAccId;
        this.p2pCalledAccId = p2pCalledAccId;
    }

    /** An outgoing one-to-one call. */
    public static CallParam createSingleCallParam(int channelType, String callerAccId, String calledAccId) {
        return new CallParam(false, channelType, callerAccId, calledAccId);
    }

    public boolean isCalled() {
        return isCalled;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getCallerAccId() {
        return callerAccId;
    }

    public String getP2pCalledAccId() {
        return p2pCalledAccId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isCalled ? 1 : 0);
        dest.writeInt(channelType);
        dest.writeString(callerAccId);
        dest.writeString(p2pCalledAccId);
    }

    public static final Creator CREATOR = new Creator();

    public static final class Creator implements Parcelable.Creator<CallParam> {
        public CallParam createSingleCallParam(int channelType, String callerAccId, String calledAccId) {
            return CallParam.createSingleCallParam(channelType, callerAccId, calledAccId);
        }

        @Override
        public CallParam createFromParcel(Parcel in) {
            return new CallParam(in.readInt() == 1, in.readInt(), in.readString(), in.readString());
        }

        @Override
        public CallParam[] newArray(int size) {
            return new CallParam[size];
        }
    }
}
