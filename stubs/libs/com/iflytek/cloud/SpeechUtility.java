// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility: the SDK's set-up with the app's parameters
// ("appid=..."); the recognizers are made only after it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private SpeechUtility() {
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (utility == null) utility = new SpeechUtility();
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }
}
