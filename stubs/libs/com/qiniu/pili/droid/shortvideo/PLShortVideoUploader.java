// Stand-in for PLDroidShortVideo's PLShortVideoUploader: uploads a file to Qiniu storage as a form upload
// (multipart POST of token + file to the upload host) with OkHttp, and reports progress and the JSON answer
// through its listeners on the main thread, as the app's callers take for granted (they touch views). Cancelling
// drops the call without a report.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

public class PLShortVideoUploader {
    /** Qiniu's form-upload host. */
    public static final String UPLOAD_HOST = "up.qiniup.com";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PLUploadSetting setting;
    private PLUploadProgressListener progressListener;
    private PLUploadResultListener resultListener;
    private Call call;

    public PLShortVideoUploader(Context context, PLUploadSetting setting) {
        this.setting = setting;
    }

    public void setUploadProgressListener(PLUploadProgressListener listener) {
        progressListener = listener;
    }

    public void setUploadResultListener(PLUploadResultListener listener) {
        resultListener = listener;
    }

    public void startUpload(String filePath, String token) {
        final File file = new File(filePath == null ? "" : filePath);
        if (!file.isFile()) {
            failed(-1, "file not found: " + filePath);
            return;
        }
        final String name = file.getName();
        RequestBody fileBody = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = Math.max(1, file.length());
                long done = 0;
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        sink.write(buffer, 0, n);
                        done += n;
                        final double percent = (double) done / total;
                        main.post(() -> {
                            if (progressListener != null) progressListener.onProgressUpdate(name, percent);
                        });
                    }
                }
            }
        };
        // The real uploader goes through Qiniu's upload SDK, which uploads large files in
        // resumable chunks; this stub always sends the whole file as one multipart form POST.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", name, fileBody)
                .build();
        String scheme = setting == null || setting.isHttpsEnabled() ? "https" : "http";
        Request request = new Request.Builder().url(scheme + "://" + UPLOAD_HOST + "/").post(body).build();
        final Call current = CLIENT.newCall(request);
        call = current;
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) failed(-1, e.toString());
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                String text = responseBody == null ? "" : responseBody.string();
                response.close();
                if (c.isCanceled()) return;
                if (!response.isSuccessful()) {
                    failed(response.code(), text);
                    return;
                }
                try {
                    final JSONObject answer = new JSONObject(text);
                    main.post(() -> {
                        if (resultListener != null && !c.isCanceled()) resultListener.onUploadVideoSuccess(answer);
                    });
                } catch (JSONException e) {
                    failed(response.code(), text);
                }
            }
        });
    }

    private void failed(final int code, final String reason) {
        main.post(() -> {
            if (resultListener != null) resultListener.onUploadVideoFailed(code, reason);
        });
    }

    public void cancelUpload() {
        if (call != null) call.cancel();
    }
}
