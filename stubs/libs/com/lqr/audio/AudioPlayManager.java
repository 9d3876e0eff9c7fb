/* Stand-in for LQRAudioRecord's AudioPlayManager (com.lqr.audio, not served; device, plain stand-in): there is no audio output
 * here, so a clip starts and completes at once (on the main looper); stopPlay before that reports a stop instead. */
package com.lqr.audio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AudioPlayManager {
    private static final AudioPlayManager INSTANCE = new AudioPlayManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Uri playingUri;
    private IAudioPlayListener listener;
    private Runnable completion;

    public static AudioPlayManager getInstance() {
        return INSTANCE;
    }

    public void startPlay(Context context, Uri audioUri, IAudioPlayListener playListener) {
        stopPlay();
        playingUri = audioUri;
        listener = playListener;
        if (listener != null) listener.onStart(audioUri);
        completion = () -> {
            IAudioPlayListener l = listener;
            Uri uri = playingUri;
            reset();
            if (l != null) l.onComplete(uri);
        };
        main.post(completion);
    }

    public void stopPlay() {
        if (playingUri == null) return;
        IAudioPlayListener l = listener;
        Uri uri = playingUri;
        reset();
        if (l != null) l.onStop(uri);
    }

    private void reset() {
        if (completion != null) main.removeCallbacks(completion);
        completion = null;
        playingUri = null;
        listener = null;
    }
}
