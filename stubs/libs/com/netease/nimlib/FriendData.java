// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.HashMap;
import java.util.Map;

final class FriendData implements Friend {
    final String account;
    String alias;
    Map<String, Object> extension = new HashMap<>();

    FriendData(String account) {
        this.account = account;
    }

    @Override
    public String getAccount() {
        return account;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }
}
