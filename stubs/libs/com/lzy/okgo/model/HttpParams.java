/* Stand-in for OkGo's HttpParams (com.lzy.okgo, not served): request parameters by name. */
package com.lzy.okgo.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams implements Serializable {
    /**
     * One value per name; OkGo keeps a list per name, plus files.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public void put(Map<String, String> params) {
        if (params == null) return;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) urlParamsMap.put(e.getKey(), e.getValue());
        }
    }

    public void put(HttpParams params) {
        if (params != null) put(params.urlParamsMap);
    }
}
