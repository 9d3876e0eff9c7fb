// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer (dictation): no microphone or speech engine
// is here. A listening session hears only what a test's own call says with hear(text): it reports it as the session's
// one and last result (JSON as the SDK sends it for the result type "json" the app sets: sn, ls, ws[].cw[].w) and
// ends; a session stopped before it heard anything reports MSP_ERROR_NO_DATA. Events come on the main looper; cancel
// drops the session's pending events.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    /** The one microphone: the recognizer listening to it, if any. */
    private static SpeechRecognizer listening;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /** Null until SpeechUtility.createUtility has run, as in the SDK. */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        if (SpeechUtility.getUtility() == null) return null;
        SpeechRecognizer recognizer = new SpeechRecognizer();
        // apart from the sessions' events, which cancel drops
        if (initListener != null) new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(ErrorCode.SUCCESS));
        return recognizer;
    }

    /** The app's settings (cloud engine, Chinese, JSON results) are what this stand-in does anyway. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener l) {
        cancel();
        listener = l;
        listening = this;
        handler.post(() -> {
            if (listener == l) l.onBeginOfSpeech();
        });
        return ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return listening == this;
    }

    /** Ends the recording; the session, having heard nothing yet, reports MSP_ERROR_NO_DATA. */
    public void stopListening() {
        if (!isListening()) return;
        listening = null;
        final RecognizerListener l = listener;
        handler.post(() -> {
            if (listener != l) return;
            listener = null;
            l.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
        });
    }

    public void cancel() {
        if (listening == this) listening = null;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    /** What the microphone picks up (a test's own call): the listening recognizer recognises [text] and ends its
     * session; false when no recognizer is listening. */
    public static boolean hear(final String text) {
        final SpeechRecognizer r = listening;
        if (r == null) return false;
        listening = null;
        final RecognizerListener l = r.listener;
        r.handler.post(() -> {
            if (r.listener != l) return;
            r.listener = null;
            l.onEndOfSpeech();
            l.onResult(new RecognizerResult(json(text)), true);
        });
        return true;
    }

    private static String json(String text) {
        try {
            JSONArray ws = new JSONArray().put(new JSONObject().put("bg", 0)
                    .put("cw", new JSONArray().put(new JSONObject().put("sc", 0).put("w", text))));
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
