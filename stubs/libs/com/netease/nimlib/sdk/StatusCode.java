// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

/** Online status reported through AuthServiceObserver.observeOnlineStatus. */
public enum StatusCode {
    UNLOGIN(0), LOGINING(3), LOGINED(4), KICKOUT(5), KICK_BY_OTHER_CLIENT(6), FORBIDDEN(7), PWD_ERROR(9);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** States the engine will not leave by logging in again by itself. */
    public boolean wontAutoLogin() {
        return this == UNLOGIN || this == KICKOUT || this == KICK_BY_OTHER_CLIENT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
