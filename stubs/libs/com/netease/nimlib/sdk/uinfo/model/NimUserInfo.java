// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.uinfo.model;

/** Profile of an account, kept by the engine per account. */
public interface NimUserInfo extends UserInfo {
    String getMobile();

    String getExtension();
}
