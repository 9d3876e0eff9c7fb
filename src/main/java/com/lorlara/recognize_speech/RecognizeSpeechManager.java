package com.lorlara.recognize_speech;

import android.content.Context;

import com.iflytek.cloud.SpeechError;

/**
 * 语音识别管理（单例）：华为机型用 HMS 语音识别，其它机型用讯飞，识别结果经 RecognizeListener 回调。
 * 这里没有可用的识别引擎：init 后 isInitSuccess 为 false，startRecognize 只回调 onError，不会有识别结果。
 */
public class RecognizeSpeechManager {
    /** 识别引擎不可用 */
    public static final int ERROR_ENGINE_UNAVAILABLE = -1;

    private static RecognizeSpeechManager instance;

    private RecognizeListener recognizeListener;
    private boolean initSuccess;
    private boolean huaWei;

    private RecognizeSpeechManager() {
    }

    public static synchronized RecognizeSpeechManager instance() {
        if (instance == null) {
            instance = new RecognizeSpeechManager();
        }
        return instance;
    }

    /**
     * 初始化识别引擎；没有引擎时初始化失败
     */
    public void init(Context context) {
        initSuccess = false;
        huaWei = false;
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * 是否使用华为语音识别（在 init 之后设置，startRecognize 时生效）
     */
    public void isHuaWei(boolean isHuaWei) {
        huaWei = isHuaWei;
    }

    public void setRecognizeListener(RecognizeListener listener) {
        recognizeListener = listener;
    }

    public void startRecognize() {
        if (!initSuccess && recognizeListener != null) {
            recognizeListener.onError(new SpeechError(ERROR_ENGINE_UNAVAILABLE,
                    huaWei ? "华为语音识别不可用" : "讯飞语音识别不可用"));
        }
    }

    /**
     * 停止录音，等待最终结果；未开始识别时无事可做
     */
    public void stopRecognize() {
    }

    /**
     * 取消识别，丢弃结果；未开始识别时无事可做
     */
    public void cancelRecognize() {
    }

    /**
     * 释放引擎和监听，下次使用需重新 init
     */
    public void release() {
        initSuccess = false;
        recognizeListener = null;
    }
}
