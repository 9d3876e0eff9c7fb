// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

/** Result of an asynchronous call; the callback is delivered on the main looper. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
