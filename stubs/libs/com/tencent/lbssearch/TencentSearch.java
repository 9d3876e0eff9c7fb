// Stand-in for the Tencent LBS search SDK's TencentSearch: the search service cannot be reached here, so a
// suggestion query answers (on the main thread) a successful, empty result.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

public class TencentSearch {
    public TencentSearch(Context context) {
    }

    public void suggestion(SuggestionParam param, final HttpResponseListener<BaseObject> listener) {
        final SuggestionResultObject result = new SuggestionResultObject();
        result.status = 0;
        result.message = "query ok";
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(0, result));
    }
}
