// Stand-in for the NetEase NIM IM SDK (com.netease.nimlib.sdk): a local in-memory engine, no network.
package com.netease.nimlib.sdk.media.record;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Voice recorder. A device service: no microphone is read, the recording is an empty file in the
 * cache directory whose length is the time between start and end. Callbacks run on the main looper.
 */
public class AudioRecorder {
    private final Context context;
    private final RecordType recordType;
    private final int maxDuration;
    private final IAudioRecordCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable maxReached = new Runnable() {
        @Override
        public void run() {
            if (file != null) callback.onRecordReachedMaxTime(maxDuration);
        }
    };
    private File file;
    private long startedAt;

    public AudioRecorder(Context context, RecordType recordType, int maxDuration, IAudioRecordCallback callback) {
        this.context = context;
        this.recordType = recordType != null ? recordType : RecordType.AAC;
        this.maxDuration = maxDuration;
        this.callback = callback;
    }

    public void startRecord() {
        if (file != null) return;
        callback.onRecordReady();
        try {
            File f = new File(context.getCacheDir(), "audio_" + System.currentTimeMillis() + recordType.getFileSuffix());
            f.createNewFile();
            file = f;
        } catch (IOException e) {
            callback.onRecordFail();
            return;
        }
        startedAt = SystemClock.elapsedRealtime();
        callback.onRecordStart(file, recordType);
        if (maxDuration > 0) handler.postDelayed(maxReached, maxDuration * 1000L);
    }

    /** Ends the recording: cancel deletes it, otherwise it is reported with its length in ms. */
    public void completeRecord(boolean cancel) {
        if (file == null) return;
        File f = file;
        file = null;
        handler.removeCallbacks(maxReached);
        if (cancel) {
            f.delete();
            callback.onRecordCancel();
        } else {
            callback.onRecordSuccess(f, SystemClock.elapsedRealtime() - startedAt, recordType);
        }
    }

    /** After the maximum time: keep the recording (at most maxTime seconds long) or drop it. */
    public void handleEndRecord(boolean isSuccess, int maxTime) {
        if (file == null) return;
        File f = file;
        file = null;
        handler.removeCallbacks(maxReached);
        if (isSuccess) {
            callback.onRecordSuccess(f, Math.min(SystemClock.elapsedRealtime() - startedAt, maxTime * 1000L), recordType);
        } else {
            f.delete();
            callback.onRecordFail();
        }
    }

    public void destroyAudioRecorder() {
        handler.removeCallbacks(maxReached);
        if (file != null) file.delete();
        file = null;
    }
}
