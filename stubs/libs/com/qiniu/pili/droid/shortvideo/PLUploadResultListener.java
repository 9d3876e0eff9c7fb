// Stand-in for PLDroidShortVideo's PLUploadResultListener: the upload's result (the storage's JSON answer, or
// the HTTP status and body of a failure).
package com.qiniu.pili.droid.shortvideo;

import org.json.JSONObject;

public interface PLUploadResultListener {
    void onUploadVideoSuccess(JSONObject response);

    void onUploadVideoFailed(int statusCode, String error);
}
