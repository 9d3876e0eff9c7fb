// Stand-in for Huawei HMS ML Kit's com.huawei.hms.mlsdk.asr.MLAsrConstants: the intent action and extras the app uses.
package com.huawei.hms.mlsdk.asr;

public class MLAsrConstants {
    public static final String ACTION_HMS_ASR_SPEECH = "com.huawei.hms.mlsdk.action.RECOGNIZE_SPEECH";
    public static final String LANGUAGE = "LANGUAGE";
    public static final String FEATURE = "FEATURE";
    /** Partial results while the user speaks, then the final one. */
    public static final int FEATURE_WORDFLUX = 11;
}
