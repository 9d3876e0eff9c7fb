// Stand-in for Huawei HMS ML Kit's speech recognizer com.huawei.hms.mlsdk.asr.MLAsrRecognizer: no microphone or speech
// service is here. A recognition hears only what a test's own call says with hear(text): it reports it as the final
// result (RESULTS_RECOGNIZED) and ends; until then it goes on listening. Events come on the main looper; destroy ends
// the recognition and drops its pending events.
package com.huawei.hms.mlsdk.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MLAsrRecognizer {
    public static final String RESULTS_RECOGNIZING = "results_recognizing";
    public static final String RESULTS_RECOGNIZED = "results_recognized";

    /** The one microphone: the recognizer listening to it, if any. */
    private static MLAsrRecognizer listening;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MLAsrListener listener;

    private MLAsrRecognizer() {
    }

    public static MLAsrRecognizer createAsrRecognizer(Context context) {
        return new MLAsrRecognizer();
    }

    public void setAsrListener(MLAsrListener listener) {
        this.listener = listener;
    }

    public void startRecognizing(Intent intent) {
        if (listener == null) return;
        listening = this;
        final MLAsrListener l = listener;
        handler.post(() -> {
            if (listening == this && listener == l) l.onStartListening();
        });
    }

    public void destroy() {
        if (listening == this) listening = null;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /** What the microphone picks up (a test's own call): the listening recognizer recognises [text] and ends its
     * recognition; false when none is listening. */
    public static boolean hear(final String text) {
        final MLAsrRecognizer r = listening;
        if (r == null) return false;
        listening = null;
        final MLAsrListener l = r.listener;
        r.handler.post(() -> {
            if (r.listener != l) return;
            l.onStartingOfSpeech();
            Bundle results = new Bundle();
            results.putString(RESULTS_RECOGNIZED, text);
            l.onResults(results);
        });
        return true;
    }
}
