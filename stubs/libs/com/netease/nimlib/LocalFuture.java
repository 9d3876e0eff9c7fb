// Stand-in for the NetEase NIM IM SDK: the local in-memory engine behind com.netease.nimlib.sdk (no network).
package com.netease.nimlib;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/** An already computed result, handed to the callback on the main looper. */
final class LocalFuture<T> implements InvocationFuture<T> {
    private final int code;
    private final T result;

    private LocalFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    static <T> LocalFuture<T> ok(T result) {
        return new LocalFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    static <T> LocalFuture<T> fail(int code) {
        return new LocalFuture<>(code, null);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) return;
        Engine.post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) callback.onSuccess(result);
                else callback.onFailed(code);
            }
        });
    }
}
