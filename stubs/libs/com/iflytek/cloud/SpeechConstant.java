// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechConstant: the parameter names and values the app uses.
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String APPID = "appid";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String LANGUAGE = "language";
    public static final String RESULT_TYPE = "result_type";
}
