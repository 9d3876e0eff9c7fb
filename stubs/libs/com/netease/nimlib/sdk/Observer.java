// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

/** Receives events from the *Observer/*Observe services, on the main looper. */
public interface Observer<T> {
    void onEvent(T t);
}
