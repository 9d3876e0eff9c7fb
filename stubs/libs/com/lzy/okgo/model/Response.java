/* Stand-in for OkGo's Response (com.lzy.okgo, not served): the converted body, the HTTP code (-1 when no HTTP response arrived), the exception and the raw call. */
package com.lzy.okgo.model;

import okhttp3.Call;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final boolean fromCache;
    private final Call rawCall;
    /**
     * Only code() and message() read this, since this stub has no getRawResponse() or headers(),
     * which OkGo's Response offers.
     */
    private final okhttp3.Response rawResponse;

    private Response(T body, Throwable exception, boolean fromCache, Call rawCall, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.fromCache = fromCache;
        this.rawCall = rawCall;
        this.rawResponse = rawResponse;
    }

    public static <T> Response<T> success(boolean fromCache, T body, Call rawCall, okhttp3.Response rawResponse) {
        return new Response<>(body, null, fromCache, rawCall, rawResponse);
    }

    public static <T> Response<T> error(boolean fromCache, Call rawCall, okhttp3.Response rawResponse, Throwable exception) {
        return new Response<>(null, exception, fromCache, rawCall, rawResponse);
    }

    public T body() {
        return body;
    }

    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Throwable getException() {
        return exception;
    }

    public Call getRawCall() {
        return rawCall;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
