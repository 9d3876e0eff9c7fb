/* Stand-in for OkGo's Request (com.lzy.okgo, not served): builds the OkHttp request with the common headers and params, serves the cache, retries on I/O failure and reports to the callback on the main looper. */
package com.lzy.okgo.request.base;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.Serializable;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> implements Serializable {
    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected long cacheTime;
    protected int retryCount;

    public Request(String url) {
        this.url = url;
        OkGo go = OkGo.getInstance();
        headers.put(go.getCommonHeaders());
        params.put(go.getCommonParams());
        cacheMode = go.getCacheMode();
        cacheTime = go.getCacheTime();
        retryCount = go.getRetryCount();
    }

    public String getUrl() {
        return url;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public R params(Map<String, String> map) {
        params.put(map);
        return (R) this;
    }

    public R headers(HttpHeaders h) {
        headers.put(h);
        return (R) this;
    }

    public R cacheKey(String key) {
        cacheKey = key;
        return (R) this;
    }

    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return (R) this;
    }

    public R cacheTime(long time) {
        cacheTime = time;
        return (R) this;
    }

    public R retryCount(int count) {
        retryCount = count;
        return (R) this;
    }

    /** The method, url and body of this request; headers are added by {@link #buildRawRequest()}. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public okhttp3.Request buildRawRequest() {
        okhttp3.Request.Builder builder = generateRequest();
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) builder.header(e.getKey(), e.getValue());
        return builder.build();
    }

    public void execute(final AbsCallback<T> callback) {
        Runnable begin = () -> {
            callback.onStart(this);
            okhttp3.Request raw;
            try {
                raw = buildRawRequest();
            } catch (Throwable e) {
                deliver(callback, Response.error(false, null, null, e));
                return;
            }
            // The default key is the built URL alone, so form parameters of a POST are not part of
            // it; OkGo builds its default key from the url and all the params, so such POSTs get
            // distinct keys there.
            String key = cacheKey != null ? cacheKey : raw.url().toString();
            OkHttpClient client = OkGo.getInstance().getOkHttpClient();
            if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                CacheEntity cached = CacheEntity.get(key, cacheTime);
                if (cached != null) {
                    client.dispatcher().executorService().execute(() -> fromCache(callback, client, raw, key, cached));
                    return;
                }
            }
            send(callback, client, raw, key, 0);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) begin.run();
        else OkGo.getInstance().getDelivery().post(begin);
    }

    private void fromCache(AbsCallback<T> callback, OkHttpClient client, okhttp3.Request raw, String key, CacheEntity cached) {
        okhttp3.Response rsp = new okhttp3.Response.Builder().request(raw).protocol(Protocol.HTTP_1_1)
                .code(cached.code).message(cached.message == null ? "" : cached.message)
                .body(ResponseBody.create(cached.data, cached.contentType)).build();
        T body;
        try {
            body = callback.convertResponse(rsp);
        } catch (Throwable e) {
            // a cached body that no longer converts is dropped and the request goes out
            CacheEntity.remove(key);
            send(callback, client, raw, key, 0);
            return;
        }
        deliver(callback, Response.success(true, body, null, rsp));
    }

    private void send(AbsCallback<T> callback, OkHttpClient client, okhttp3.Request raw, String key, int attempt) {
        client.newCall(raw).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is retried here while attempts remain, whereas OkGo retries only
                // a SocketTimeoutException.
                if (attempt < retryCount && !call.isCanceled()) send(callback, client, raw, key, attempt + 1);
                else deliver(callback, Response.error(false, call, null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                onRawResponse(callback, call, response, key);
            }
        });
    }

    private void onRawResponse(AbsCallback<T> callback, Call call, okhttp3.Response response, String key) {
        byte[] data;
        MediaType type;
        try (ResponseBody b = response.body()) {
            data = b == null ? new byte[0] : b.bytes();
            type = b == null ? null : b.contentType();
        } catch (IOException e) {
            deliver(callback, Response.error(false, call, response, e));
            return;
        }
        okhttp3.Response copy = response.newBuilder().body(ResponseBody.create(data, type)).build();
        // Any code outside 200–299 becomes an error here, whereas OkGo fails only 404 and codes of
        // 500 or more and passes other codes such as 401 on to convertResponse.
        if (!response.isSuccessful()) {
            deliver(callback, Response.error(false, call, copy, new IOException("HTTP " + response.code() + " " + response.message())));
            return;
        }
        T body;
        try {
            body = callback.convertResponse(copy);
        } catch (Throwable e) {
            deliver(callback, Response.error(false, call, copy, e));
            return;
        }
        if (cacheMode != CacheMode.NO_CACHE) {
            CacheEntity.put(key, new CacheEntity(response.code(), response.message(), type, data, System.currentTimeMillis()));
        }
        deliver(callback, Response.success(false, body, call, copy));
    }

    private void deliver(AbsCallback<T> callback, Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.getException() != null) callback.onError(response);
            else if (response.isFromCache()) callback.onCacheSuccess(response);
            else callback.onSuccess(response);
            callback.onFinish();
        });
    }
}
