// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final short RES_SUCCESS = 200;
    /** The engine's own failure codes. */
    public static final short RES_EPARAM = 414;
    public static final short RES_ENONEXIST = 404;
    public static final short RES_ETEAM_ENOTMEMBER = 802;
    public static final short RES_EXCEPTION = 1000;
}
