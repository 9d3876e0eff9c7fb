// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.base.CommonCallActivity;

/** Opens the call screens the options name. */
public class CallKitUI {
    private static CallKitUIOptions options;

    public static void init(Context context, CallKitUIOptions options) {
        CallKitUI.options = options;
    }

    public static CallKitUIOptions options() {
        return options;
    }

    /** Starts the audio or video call screen with the call's parameters; nothing happens before init. */
    public static void startSingleCall(Context context, CallParam param) {
        if (options == null || context == null || param == null) return;
        Class<? extends Activity> screen = param.getChannelType() == ChannelType.VIDEO.getValue()
                ? options.p2pVideoActivity : options.p2pAudioActivity;
        if (screen == null) return;
        Intent intent = new Intent(context, screen).putExtra(CommonCallActivity.CALL_PARAM, param);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
