/* Stand-in for OkServer's DownloadTask (com.lzy.okserver, not served): downloads through OkHttp into folder/fileName, resuming a partial file with a Range request. */
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) listeners.put(listener.tag == null ? listener : listener.tag, listener);
        return this;
    }

    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        progress.status = Progress.WAITING;
        progress.exception = null;
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public void remove() {
        remove(false);
    }

    /** Drops the task and its record; with isDeleteFile, the partly or wholly downloaded file too. */
    public void remove(boolean isDeleteFile) {
        if (isDeleteFile && progress.fileName != null) {
            new File(progress.folder == null ? OkDownload.getInstance().getFolder() : progress.folder, progress.fileName).delete();
        }
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onRemove(progress);
            listeners.clear();
        });
    }

    @Override
    public void run() {
        progress.status = Progress.LOADING;
        post(() -> {
            for (DownloadListener l : listeners.values()) l.onStart(progress);
        });
        try {
            if (progress.fileName == null) {
                String path = okhttp3.HttpUrl.get(progress.url).encodedPath();
                // The name comes only from the last segment of the URL path, whereas OkServer can
                // also take it from the response's Content-Disposition header.
                progress.fileName = path.substring(path.lastIndexOf('/') + 1);
            }
            File dir = new File(progress.folder == null ? OkDownload.getInstance().getFolder() : progress.folder);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File file = new File(dir, progress.fileName);
            long start = file.isFile() && progress.currentSize == file.length() ? progress.currentSize : 0;
            okhttp3.Request.Builder rb = progress.request != null ? progress.request.buildRawRequest().newBuilder()
                    : new okhttp3.Request.Builder().url(progress.url);
            if (start > 0) rb.header("Range", "bytes=" + start + "-");
            try (okhttp3.Response rsp = OkGo.getInstance().getOkHttpClient().newCall(rb.build()).execute()) {
                if (!rsp.isSuccessful()) throw new IOException("HTTP " + rsp.code() + " " + rsp.message());
                boolean append = start > 0 && rsp.code() == 206;
                if (!append) start = 0;
                ResponseBody body = rsp.body();
                if (body == null) throw new IOException("empty body");
                long length = body.contentLength();
                progress.totalSize = length < 0 ? -1 : start + length;
                progress.currentSize = start;
                long lastReport = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        // The size is kept only in memory while bytes arrive, whereas OkServer
                        // also updates the DownloadManager record as the download runs; here a
                        // restored record holds only what the last save() call wrote.
                        progress.currentSize += n;
                        progress.fraction = progress.totalSize > 0 ? progress.currentSize / (float) progress.totalSize : 0;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            post(() -> {
                                for (DownloadListener l : listeners.values()) l.onProgress(progress);
                            });
                        }
                    }
                }
            }
            progress.filePath = file.getAbsolutePath();
            progress.fraction = 1f;
            if (progress.totalSize < 0) progress.totalSize = progress.currentSize;
            progress.status = Progress.FINISH;
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onProgress(progress);
                for (DownloadListener l : listeners.values()) l.onFinish(file, progress);
                OkDownload.getInstance().onTaskEnd();
            });
        } catch (Exception e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            post(() -> {
                for (DownloadListener l : listeners.values()) l.onError(progress);
                OkDownload.getInstance().onTaskEnd();
            });
        }
    }

    private static void post(Runnable r) {
        OkGo.getInstance().getDelivery().post(r);
    }
}
