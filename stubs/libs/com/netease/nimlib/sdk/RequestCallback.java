// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
