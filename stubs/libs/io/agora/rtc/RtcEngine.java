// Stand-in for Agora RTC 3.x io.agora.rtc.RtcEngine: the native voice engine cannot load here, so this engine has
// no media and no remote users. It keeps its settings, and joining or leaving a channel is reported through the
// handler on the main thread (connecting, connected + onJoinChannelSuccess; disconnected on leave).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class RtcEngine {
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Integer> userIds = new HashMap<>();
    private String channel;
    private boolean localAudioEnabled = true;
    private boolean remoteAudioMuted;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler)
            throws Exception {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("appId is empty");
        if (instance == null) instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) instance.main.removeCallbacksAndMessages(null);
        instance = null;
    }

    /**
     * These four setters ignore their arguments and only report success, while the real engine
     * applies each setting. muteAllRemoteAudioStreams and enableLocalAudio below only store a
     * flag, because no audio flows here.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        return 0;
    }

    public int enableInEarMonitoring(boolean enabled) {
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    /** Gives the account a local uid (its positive hash), as the join then reports it. */
    public int registerLocalUserAccount(String appId, String userAccount) {
        if (userAccount == null || userAccount.isEmpty()) return -2;
        // The uid is the account's hash with the sign bit cleared, so the same account always gets
        // the same uid. No onLocalUserRegistered callback follows, unlike the real engine, which
        // reports the registered uid through its handler.
        userIds.put(userAccount, userAccount.hashCode() & 0x7fffffff);
        return 0;
    }

    public int joinChannelWithUserAccount(String token, final String channelName, String userAccount) {
        if (channelName == null || channelName.isEmpty() || userAccount == null || userAccount.isEmpty()) return -2;
        if (channel != null) return -17;
        registerLocalUserAccount(null, userAccount);
        final int uid = userIds.get(userAccount);
        final long start = SystemClock.elapsedRealtime();
        channel = channelName;
        main.post(() -> {
            if (!channelName.equals(channel)) return;
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, 0);
            handler.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS);
            handler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - start));
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) return 0;
        channel = null;
        main.post(() -> handler.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED,
                Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return 0;
    }
}
