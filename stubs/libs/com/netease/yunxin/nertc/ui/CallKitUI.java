// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall;
import com.netease.yunxin.nertc.ui.base.CallParam;
import com.netease.yunxin.nertc.ui.base.CommonCallActivity;
import com.netease.yunxin.nertc.ui.p2p.NERtcCallDelegateForP2P;

/** Opens the call screens the options name: the caller's, and the called side's when an invitation comes. */
public class CallKitUI {
    private static CallKitUIOptions options;
    private static NERTCCallingDelegate invitations;

    /** Sets the kit up for options.currentUserAccId: its invitations open the call screen as the called side, and
     * with resumeBGInvitation one that came while the account was away is handed on now. */
    public static void init(final Context context, final CallKitUIOptions options) {
        CallKitUI.options = options;
        NERTCVideoCall call = NERTCVideoCall.sharedInstance();
        call.removeDelegate(invitations);
        if (options == null) return;
        invitations = new NERtcCallDelegateForP2P() {
            @Override
            public void onInvited(InvitedInfo info) {
                startSingleCall(context, new CallParam(true, info.channelType, info.invitor, options.currentUserAccId));
            }
        };
        call.addDelegate(invitations);
        if (options.resumeBGInvitation) call.resumeInvitation();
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
