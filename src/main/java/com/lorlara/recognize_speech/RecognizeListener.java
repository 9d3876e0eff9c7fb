package com.lorlara.recognize_speech;

import com.iflytek.cloud.SpeechError;

/**
 * Speech recognition callbacks: partial text as it arrives, the combined result with a done flag,
 * or a SpeechError.
 */
public interface RecognizeListener {
    /**
     * 实时识别的结果
     */
    void onNewResult(String partResult);

    /**
     * 识别全部结束，最终识别结果
     * @param totalResult 识别的总结果
     * @param totalDone true为全部识别结束
     */
    void onTotalResult(String totalResult, boolean totalDone);

    /**
     * 识别发生错误
     */
    void onError(SpeechError error);
}
