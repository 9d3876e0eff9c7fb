// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.mixpush;

/** Third-party push settings; the local engine has no push, so it carries nothing. */
public class MixPushConfig {
}
