// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.os.Handler;
import android.os.Looper;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.MessageImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The call state machine: 0 idle, 1 invited (ringing), 2 calling out, 3 in a call. There is no
 * signalling, so no peer ever answers: an outgoing call stays in state 2 until it is cancelled or
 * the time-out reports timeOut() to the delegates. Results arrive on the main looper. An outgoing
 * call that ends leaves its call record in the chat, sent as the caller (status 2 cancelled, 4 no answer).
 */
public class NERTCVideoCall {
    public static final int STATE_IDLE = 0, STATE_INVITED = 1, STATE_CALL_OUT = 2, STATE_DIALOG = 3;
    private static final int NO_CALL = 10404;
    private static final NERTCVideoCall INSTANCE = new NERTCVideoCall();

    private Handler handler;
    private final List<NERTCCallingDelegate> delegates = new ArrayList<>();
    private int currentState = STATE_IDLE;
    private PushConfigProvider pushConfigProvider;
    private boolean audioMuted, frontCamera = true;
    private NERtcVideoView localView, remoteView;
    private String calledAccId;
    private int channelType;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (currentState != STATE_CALL_OUT) return;
            currentState = STATE_IDLE;
            record(4);
            for (NERTCCallingDelegate d : new ArrayList<>(delegates)) d.timeOut();
        }
    };

    private Handler main() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static NERTCVideoCall sharedInstance() {
        return INSTANCE;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void addDelegate(NERTCCallingDelegate delegate) {
        if (delegate != null && !delegates.contains(delegate)) delegates.add(delegate);
    }

    public void removeDelegate(NERTCCallingDelegate delegate) {
        delegates.remove(delegate);
    }

    public void setPushConfigProvider(PushConfigProvider provider) {
        pushConfigProvider = provider;
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        NERtc.getInstance().enableLocalAudio(!mute);
    }

    public void setupLocalView(NERtcVideoView view) {
        localView = view;
        NERtc.getInstance().setupLocalVideoCanvas(view);
    }

    public void setupRemoteView(NERtcVideoView view, String userId) {
        remoteView = view;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    /** Calls an account: the channel is joined, then the call waits for the time-out. */
    public void call(String selfAccId, String calledAccId, int channelType, long timeOutMillis, final JoinChannelCallBack callBack) {
        if (currentState != STATE_IDLE) {
            fail(callBack, "busy", 10201);
            return;
        }
        currentState = STATE_CALL_OUT;
        this.calledAccId = calledAccId;
        this.channelType = channelType;
        final String channelId = UUID.randomUUID().toString();
        if (pushConfigProvider != null) pushConfigProvider.providePushConfig(new InvitedInfo(selfAccId, channelId, channelType));
        final ChannelFullInfo info = new ChannelFullInfo(channelId, channelId, channelType, selfAccId);
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onJoinChannel(info);
            }
        });
        main().postDelayed(timeout, timeOutMillis);
    }

    /** Accepts the pending invitation; without one it fails. */
    public void accept(final JoinChannelCallBack callBack) {
        if (currentState != STATE_INVITED) {
            fail(callBack, "no invitation", NO_CALL);
            return;
        }
        currentState = STATE_DIALOG;
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onJoinChannel(new ChannelFullInfo(null, null, 0, null));
            }
        });
    }

    public void reject(RequestCallback<Void> callback) {
        end(STATE_INVITED, callback);
    }

    public void cancel(RequestCallback<Void> callback) {
        end(STATE_CALL_OUT, callback);
    }

    public void hangup(RequestCallback<Void> callback) {
        end(STATE_DIALOG, callback);
    }

    public void leave(RequestCallback<Void> callback) {
        end(currentState, callback);
    }

    private void end(int expected, final RequestCallback<Void> callback) {
        final boolean ok = currentState == expected;
        if (ok) {
            if (currentState == STATE_CALL_OUT) record(2);
            currentState = STATE_IDLE;
            main().removeCallbacks(timeout);
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (ok) callback.onSuccess(null);
                else callback.onFailed(NO_CALL);
            }
        });
    }

    /** The call record (NetCallAttachment: the call type, its end status) in the one-to-one chat with the called account. */
    private void record(int status) {
        NIMClient.getService(MsgService.class).sendMessage(new MessageImpl(calledAccId, SessionTypeEnum.P2P, MsgTypeEnum.nrtc_netcall,
                null, new NetCallAttachment(channelType, status, null)), false);
    }

    private void fail(final JoinChannelCallBack callBack, final String msg, final int code) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) callBack.onJoinFail(msg, code);
            }
        });
    }
}
