// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;

/** Login state: one account at a time, any account with a token gets in. */
final class AuthImpl implements AuthService, AuthServiceObserver, SdkLifecycleObserver {
    /** Auth failure code for a missing account or token. */
    private static final int NO_TOKEN = 302;

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || isEmpty(info.getAccount()) || isEmpty(info.getToken())) {
            setStatus(StatusCode.PWD_ERROR);
            return LocalFuture.fail(NO_TOKEN);
        }
        Engine.account = info.getAccount();
        Engine.chattingId = null;
        Engine.user(info.getAccount());
        // Both states are set back to back with no server round trip, while the real SDK reaches
        // LOGINED only after the server accepts the token.
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        Engine.deliverPending();
        return LocalFuture.ok(info);
    }

    @Override
    public void logout() {
        Engine.account = null;
        Engine.chattingId = null;
        Engine.status = StatusCode.UNLOGIN;
    }

    private static void setStatus(StatusCode s) {
        Engine.status = s;
        Engine.emit(Engine.ONLINE, s);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        Engine.observe(Engine.ONLINE, observer, register);
    }

    @Override
    public void observeMainProcessInitCompleteResult(final Observer<Boolean> observer, boolean register) {
        Engine.observe(Engine.INIT, observer, register);
        if (register && observer != null && Engine.initDone) {
            Engine.post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(Boolean.TRUE);
                }
            });
        }
    }
}
