/* Stand-in for OkGo's SPCookieStore (com.lzy.okgo, not served): cookies kept in SharedPreferences, one entry per domain, path and name. */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore {
    private final SharedPreferences sp;

    public SPCookieStore(Context context) {
        sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) {
        return c.domain() + "|" + c.path() + "|" + c.name();
    }

    /**
     * Entries are keyed by domain, path and name, and no request URL is taken, unlike OkGo, whose
     * saveCookie also takes the URL and files cookies under its host.
     */
    public synchronized void saveCookie(List<Cookie> cookies) {
        SharedPreferences.Editor editor = sp.edit();
        long now = System.currentTimeMillis();
        for (Cookie c : cookies) {
            if (c.expiresAt() < now) editor.remove(key(c));
            else editor.putString(key(c), c.toString());
        }
        editor.apply();
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = sp.edit();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            String domain = e.getKey().substring(0, e.getKey().indexOf('|'));
            HttpUrl origin = HttpUrl.parse("https://" + domain + "/");
            Cookie c = origin == null || !(e.getValue() instanceof String) ? null : Cookie.parse(origin, (String) e.getValue());
            if (c == null || c.expiresAt() < now) editor.remove(e.getKey());
            else if (c.matches(url)) result.add(c);
        }
        editor.apply();
        return result;
    }
}
