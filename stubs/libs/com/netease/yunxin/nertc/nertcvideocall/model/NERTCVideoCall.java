// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.nertcvideocall.model;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.netease.lava.nertc.sdk.NERtc;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.Engine;
import com.netease.nimlib.MessageImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.avsignalling.model.ChannelFullInfo;
import com.netease.yunxin.nertc.nertcvideocall.bean.InvitedInfo;
import com.netease.yunxin.nertc.ui.CallKitUI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The call service and the call state machine: 0 idle, 1 invited (ringing), 2 calling out, 3 in a call. A call
 * joins two accounts of the local IM engine. The account on this phone is the one the CallKit was set up for
 * (CallKitUI.init): getCurrentState(), accept, reject, cancel and hangup are that account's, and each delegate hears
 * the events of the account on the phone when it was added. The called account is invited at once if it is on the
 * phone, else when the CallKit is set up for it. Results arrive on the main looper. A call that ends leaves its call
 * record in the one-to-one chat, sent as the caller (status 1 talked, 2 cancelled, 3 rejected, 4 no answer, 5 busy).
 */
public class NERTCVideoCall {
    public static final int STATE_IDLE = 0, STATE_INVITED = 1, STATE_CALL_OUT = 2, STATE_DIALOG = 3;
    private static final int NO_CALL = 10404, BUSY = 10201;
    private static final NERTCVideoCall INSTANCE = new NERTCVideoCall();

    /** A call as the service holds it. */
    private static final class Call {
        final String caller, called, channelId;
        final int type;
        boolean invited;
        long answeredAt;
        Runnable timeout;

        Call(String caller, String called, int type) {
            this.caller = caller;
            this.called = called;
            this.type = type;
            channelId = UUID.randomUUID().toString();
        }
    }

    private interface Event {
        void to(NERTCCallingDelegate d);
    }

    private Handler handler;
    /** Each delegate with the account it hears for. */
    private final Map<NERTCCallingDelegate, String> delegates = new LinkedHashMap<>();
    /** The calls under way, by each of their two accounts. */
    private final Map<String, Call> calls = new HashMap<>();
    private PushConfigProvider pushConfigProvider;
    private boolean audioMuted, frontCamera = true;
    private NERtcVideoView localView, remoteView;

    private Handler main() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        return handler;
    }

    public static NERTCVideoCall sharedInstance() {
        return INSTANCE;
    }

    /** The account on this phone. */
    private static String self() {
        return CallKitUI.options() == null ? null : CallKitUI.options().currentUserAccId;
    }

    private int state(String account) {
        Call c = account == null ? null : calls.get(account);
        if (c == null) return STATE_IDLE;
        if (c.answeredAt > 0) return STATE_DIALOG;
        return account.equals(c.caller) ? STATE_CALL_OUT : c.invited ? STATE_INVITED : STATE_IDLE;
    }

    public int getCurrentState() {
        return state(self());
    }

    public void addDelegate(NERTCCallingDelegate delegate) {
        if (delegate != null && !delegates.containsKey(delegate)) delegates.put(delegate, self());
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

    /** Calls an account: the channel is joined and the called account invited; a called account in another call is
     * busy. Unanswered, the call ends at the time-out. */
    public void call(String selfAccId, String calledAccId, int channelType, long timeOutMillis, final JoinChannelCallBack callBack) {
        if (calls.containsKey(selfAccId)) {
            fail(callBack, "busy", BUSY);
            return;
        }
        final Call c = new Call(selfAccId, calledAccId, channelType);
        if (pushConfigProvider != null) pushConfigProvider.providePushConfig(new InvitedInfo(selfAccId, c.channelId, channelType));
        final ChannelFullInfo info = new ChannelFullInfo(c.channelId, c.channelId, channelType, selfAccId);
        main().post(() -> {
            if (callBack != null) callBack.onJoinChannel(info);
        });
        if (calls.containsKey(calledAccId)) {
            record(c, 5);
            emit(selfAccId, d -> d.onUserBusy(calledAccId));
            return;
        }
        calls.put(selfAccId, c);
        calls.put(calledAccId, c);
        c.timeout = () -> {
            if (calls.get(c.caller) != c || c.answeredAt > 0) return;
            close(c, 4);
            emit(c.caller, NERTCCallingDelegate::timeOut);
            if (c.invited) emit(c.called, NERTCCallingDelegate::timeOut);
        };
        main().postDelayed(c.timeout, timeOutMillis);
        if (calledAccId != null && calledAccId.equals(self())) invite(c);
    }

    /** Not called by the app: CallKitUI.init hands on the invitation that reached the account it is set up for while
     * that account was not on this phone. */
    public void resumeInvitation() {
        String me = self();
        Call c = me == null ? null : calls.get(me);
        if (c != null && me.equals(c.called) && !c.invited) invite(c);
    }

    private void invite(Call c) {
        c.invited = true;
        final InvitedInfo info = new InvitedInfo(c.caller, c.channelId, c.type);
        emit(c.called, d -> d.onInvited(info));
    }

    /** Accepts the pending invitation: both sides join and hear each other enter; without one it fails. */
    public void accept(final JoinChannelCallBack callBack) {
        final String me = self();
        if (state(me) != STATE_INVITED) {
            fail(callBack, "no invitation", NO_CALL);
            return;
        }
        final Call c = calls.get(me);
        c.answeredAt = SystemClock.elapsedRealtime();
        main().removeCallbacks(c.timeout);
        main().post(() -> {
            if (callBack != null) callBack.onJoinChannel(new ChannelFullInfo(c.channelId, c.channelId, c.type, c.caller));
        });
        emit(c.caller, d -> d.onUserEnter(c.called));
        emit(c.called, d -> d.onUserEnter(c.caller));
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
        end(getCurrentState(), callback);
    }

    /** Ends this phone's call if it is in the expected state; the other side hears who ended it and how. */
    private void end(int expected, final RequestCallback<Void> callback) {
        final String me = self();
        final int state = state(me);
        final boolean ok = state == expected;
        if (ok && state != STATE_IDLE) {
            Call c = calls.get(me);
            String other = me.equals(c.caller) ? c.called : c.caller;
            boolean heard = c.invited;
            close(c, state == STATE_CALL_OUT ? 2 : state == STATE_INVITED ? 3 : 1);
            if (state == STATE_INVITED) emit(other, d -> d.onRejectByUserId(me));
            else if (state == STATE_DIALOG) emit(other, d -> d.onCallEnd(me));
            else if (heard) emit(other, d -> d.onCancelByUserId(me));
        }
        main().post(() -> {
            if (callback == null) return;
            if (ok) callback.onSuccess(null);
            else callback.onFailed(NO_CALL);
        });
    }

    private void close(Call c, int status) {
        calls.remove(c.caller);
        calls.remove(c.called);
        main().removeCallbacks(c.timeout);
        record(c, status);
    }

    /** The call record (NetCallAttachment: the call type, its end status, the talk time) in the one-to-one chat,
     * sent as the caller: from this phone if the caller is on it, else as the IM server sends it. */
    private void record(Call c, int status) {
        List<NetCallAttachment.Duration> durations = null;
        if (status == 1) {
            int seconds = (int) ((SystemClock.elapsedRealtime() - c.answeredAt) / 1000);
            durations = Arrays.asList(new NetCallAttachment.Duration(c.caller, seconds), new NetCallAttachment.Duration(c.called, seconds));
        }
        MessageImpl m = new MessageImpl(c.called, SessionTypeEnum.P2P, MsgTypeEnum.nrtc_netcall, null, new NetCallAttachment(c.type, status, durations));
        if (c.caller.equals(self())) NIMClient.getService(MsgService.class).sendMessage(m, false);
        else Engine.serverSend(c.caller, m);
    }

    /** Hands an event to the delegates that hear for the account, on the main looper. */
    private void emit(String account, final Event event) {
        for (final NERTCCallingDelegate d : new ArrayList<>(delegates.keySet())) {
            if (account == null || !account.equals(delegates.get(d))) continue;
            main().post(() -> {
                if (delegates.containsKey(d)) event.to(d);
            });
        }
    }

    private void fail(final JoinChannelCallBack callBack, final String msg, final int code) {
        main().post(() -> {
            if (callBack != null) callBack.onJoinFail(msg, code);
        });
    }
}
