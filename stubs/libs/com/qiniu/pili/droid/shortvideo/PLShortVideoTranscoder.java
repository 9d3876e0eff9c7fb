// Stand-in for PLDroidShortVideo's PLShortVideoTranscoder: there is no video codec here, so "transcoding" copies
// the input file unchanged to the destination on a worker thread, reports progress by bytes copied and succeeds
// with the destination path (so a later delete of the output leaves the input alone). Cancelling stops the copy.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {
    /** Failure code for an input that cannot be read or an output that cannot be written. */
    public static final int ERROR_IO = 1;

    private final String src;
    private final String dst;
    private volatile boolean cancelled;
    private volatile boolean running;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    /** Frame rate cap for the encoder (none here: the copy keeps the input's rate). */
    public void setMaxFrameRate(int frameRate) {
    }

    public boolean transcode(int width, int height, int bitrate, final PLVideoSaveListener listener) {
        if (running || src == null || dst == null || !new File(src).isFile()) return false;
        running = true;
        cancelled = false;
        new Thread(() -> {
            File in = new File(src);
            File out = new File(dst);
            try {
                if (!in.getCanonicalPath().equals(out.getCanonicalPath())) {
                    File parent = out.getParentFile();
                    if (parent != null) parent.mkdirs();
                    long total = Math.max(1, in.length());
                    long done = 0;
                    try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[64 * 1024];
                        int n;
                        while ((n = is.read(buffer)) > 0) {
                            if (cancelled) break;
                            os.write(buffer, 0, n);
                            done += n;
                            listener.onProgressUpdate((float) done / total);
                        }
                    }
                }
                running = false;
                if (cancelled) {
                    out.delete();
                    listener.onSaveVideoCanceled();
                } else {
                    listener.onProgressUpdate(1f);
                    listener.onSaveVideoSuccess(out.getAbsolutePath());
                }
            } catch (IOException e) {
                running = false;
                listener.onSaveVideoFailed(ERROR_IO);
            }
        }, "PLShortVideoTranscoder").start();
        return true;
    }

    public void cancelTranscode() {
        cancelled = true;
    }
}
