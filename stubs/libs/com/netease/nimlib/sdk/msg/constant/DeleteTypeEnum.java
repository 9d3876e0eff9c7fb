// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.msg.constant;

/** Which copies deleteRecentContact removes; the local engine keeps one copy per account. */
public enum DeleteTypeEnum {
    LOCAL_AND_REMOTE
}
