// Stand-in for the Tencent LBS search SDK's TencentSearch: the search service cannot be reached here, so a
// suggestion query answers (on the main thread) a successful result with the places a test's own call has set
// (setTestPlaces) whose title or address holds the keyword; none otherwise.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

public class TencentSearch {
    private static volatile java.util.List<SuggestionResultObject.SuggestionData> testPlaces = new java.util.ArrayList<>();

    /** For tests: the places the search knows. */
    public static void setTestPlaces(java.util.List<SuggestionResultObject.SuggestionData> places) {
        testPlaces = new java.util.ArrayList<>(places);
    }

    public TencentSearch(Context context) {
    }

    public void suggestion(SuggestionParam param, final HttpResponseListener<BaseObject> listener) {
        final SuggestionResultObject result = new SuggestionResultObject();
        result.status = 0;
        result.message = "query ok";
        for (SuggestionResultObject.SuggestionData d : testPlaces) {
            if (param.keyword != null && ((d.title != null && d.title.contains(param.keyword))
                    || (d.address != null && d.address.contains(param.keyword)))) result.data.add(d);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(0, result));
    }
}
