// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerResult: one result of a session, as its text
// (JSON unless the result type "plain" was set).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
