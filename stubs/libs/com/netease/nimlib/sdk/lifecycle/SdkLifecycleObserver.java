// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;

public interface SdkLifecycleObserver {
    /** Reports true once init has completed; an observer registered after that is told at once. */
    void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register);
}
