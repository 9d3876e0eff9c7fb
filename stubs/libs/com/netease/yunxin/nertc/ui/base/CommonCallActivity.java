// Stand-in for the NetEase NERTC CallKit (com.netease.yunxin.nertc): a device service that opens the call screens and reports call state, with no media.
package com.netease.yunxin.nertc.ui.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.yunxin.nertc.nertcvideocall.model.JoinChannelCallBack;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCCallingDelegate;
import com.netease.yunxin.nertc.nertcvideocall.model.NERTCVideoCall;
import com.netease.yunxin.nertc.ui.CallKitUI;

/** Base of the call screens: shows provideLayoutId(), reads the CallParam and routes call events to provideRtcDelegate(). */
public abstract class CommonCallActivity extends AppCompatActivity {
    public static final String CALL_PARAM = "CALL_PARAM";

    private CallParam callParam;
    private NERTCCallingDelegate delegate;

    protected abstract int provideLayoutId();

    protected abstract NERTCCallingDelegate provideRtcDelegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callParam = getIntent().getParcelableExtra(CALL_PARAM);
        if (callParam == null) callParam = CallParam.createSingleCallParam(ChannelType.AUDIO.getValue(), null, null);
        setContentView(provideLayoutId());
        delegate = provideRtcDelegate();
        getVideoCall().addDelegate(delegate);
    }

    @Override
    protected void onDestroy() {
        getVideoCall().removeDelegate(delegate);
        super.onDestroy();
    }

    public CallParam getCallParam() {
        return callParam;
    }

    public NERTCVideoCall getVideoCall() {
        return NERTCVideoCall.sharedInstance();
    }

    protected void doCall(JoinChannelCallBack callBack) {
        long timeout = CallKitUI.options() != null ? CallKitUI.options().timeOutMillisecond : 30000L;
        getVideoCall().call(callParam.getCallerAccId(), callParam.getP2pCalledAccId(), callParam.getChannelType(), timeout, callBack);
    }

    protected void doAccept(JoinChannelCallBack callBack) {
        getVideoCall().accept(callBack);
    }

    protected void doReject(RequestCallback<Void> callback) {
        getVideoCall().reject(callback);
    }

    protected void doCancel(RequestCallback<Void> callback) {
        getVideoCall().cancel(callback);
    }

    protected void doHangup(RequestCallback<Void> callback) {
        getVideoCall().hangup(callback);
    }

    protected void doLeave(RequestCallback<Void> callback) {
        getVideoCall().leave(callback);
    }
}
