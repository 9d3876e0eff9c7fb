// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.Engine;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/** Entry point: set up the local engine and hand out its services. */
public class NIMClient {
    /** Sets up and completes init; a LoginInfo logs that account in. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        Engine.setup(context, options, true);
        if (info != null) getService(AuthService.class).login(info);
    }

    /** Keeps the options only; initSDK completes init later. */
    public static void config(Context context, LoginInfo info, SDKOptions options) {
        Engine.setup(context, options, false);
    }

    public static void initSDK() {
        Engine.initSDK();
    }

    public static <T> T getService(Class<T> clazz) {
        return Engine.service(clazz);
    }
}
