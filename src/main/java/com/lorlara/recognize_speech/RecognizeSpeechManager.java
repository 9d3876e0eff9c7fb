/*
 * Holds one process-wide recogniser facade that picks iFlytek SpeechRecognizer or HMS
 * MLAsrRecognizer by the huaWei flag. init releases everything, then creates the iFlytek utility
 * if needed and a new recogniser. startRecognize either creates the HMS recogniser on demand or
 * starts iFlytek listening. Both engines' callbacks fill the shared total and sentence buffers and
 * report the newest piece and the running text to recognizeListener. Because init goes through
 * release, which clears the listener, setRecognizeListener and isHuaWei must follow init.
 */
package com.lorlara.recognize_speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.mlsdk.asr.MLAsrConstants;
import com.huawei.hms.mlsdk.asr.MLAsrListener;
import com.huawei.hms.mlsdk.asr.MLAsrRecognizer;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别管理（单例）：默认用讯飞听写，isHuaWei(true) 后用华为 HMS 语音识别；识别结果和错误经 RecognizeListener 回调。
 * 一次录音中识别可多次开始（讯飞一句话结束后调用方会再次 startRecognize），各句结果依次拼成总结果，
 * cancelRecognize、release 或下一次 init 时清空。
 */
public class RecognizeSpeechManager {
    /** 未 init 就开始识别 */
    public static final int ERROR_NOT_INIT = -1;

    /** 讯飞开放平台应用的 APPID */
    private static final String IFLYTEK_APP_ID = "YOUR_IFLYTEK_APP_ID";

    private static RecognizeSpeechManager instance;

    /**
     * Application context, so the singleton holds no Activity.
     */
    private Context context;
    private SpeechRecognizer iflytek;
    private MLAsrRecognizer huaWeiAsr;
    private RecognizeListener recognizeListener;
    /**
     * Set asynchronously by the iFlytek init callback, or directly by isHuaWei(true) once a
     * context exists; release resets it.
     */
    private boolean initSuccess;
    private boolean huaWei;
    /** 已结束的各句识别结果 */
    private final StringBuilder total = new StringBuilder();
    /** 讯飞当前这句话已返回的部分 */
    private final StringBuilder sentence = new StringBuilder();

    private RecognizeSpeechManager() {
    }

    public static synchronized RecognizeSpeechManager instance() {
        if (instance == null) {
            instance = new RecognizeSpeechManager();
        }
        return instance;
    }

    /**
     * 初始化讯飞识别引擎（初始化结果经 InitListener 异步返回，isInitSuccess 随之变化）
     */
    public void init(Context context) {
        // A repeat init thus destroys the previous iFlytek recogniser, drops the listener and
        // clears both text buffers.
        release();
        this.context = context.getApplicationContext();
        // Every init goes back to iFlytek.
        huaWei = false;
        // The utility is created only when none exists yet; later inits reuse it.
        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(this.context, SpeechConstant.APPID + "=" + IFLYTEK_APP_ID);
        }
        iflytek = SpeechRecognizer.createRecognizer(this.context, code -> initSuccess = code == ErrorCode.SUCCESS);
        // Parameters are set only on a real recogniser; with none, startRecognize reports
        // ERROR_NOT_INIT instead of throwing.
        if (iflytek != null) {
            iflytek.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            iflytek.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            iflytek.setParameter(SpeechConstant.RESULT_TYPE, "json");
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * 是否使用华为语音识别（在 init 之后设置，startRecognize 时生效）
     */
    public void isHuaWei(boolean isHuaWei) {
        huaWei = isHuaWei;
        // Before the first init context is null, so initSuccess is then left unchanged.
        if (huaWei && context != null) {
            initSuccess = true;
        }
    }

    public void setRecognizeListener(RecognizeListener listener) {
        recognizeListener = listener;
    }

    public void startRecognize() {
        if (huaWei) {
            // Created on first use and kept until stopRecognize, cancelRecognize or release
            // destroys it.
            if (huaWeiAsr == null && context != null) {
                huaWeiAsr = MLAsrRecognizer.createAsrRecognizer(context);
                huaWeiAsr.setAsrListener(huaWeiListener);
            }
            if (huaWeiAsr != null) {
                // total is not cleared here, so each HMS result is appended after earlier ones.
                huaWeiAsr.startRecognizing(new Intent(MLAsrConstants.ACTION_HMS_ASR_SPEECH)
                        .putExtra(MLAsrConstants.LANGUAGE, "zh-CN")
                        .putExtra(MLAsrConstants.FEATURE, MLAsrConstants.FEATURE_WORDFLUX));
            }
            return;
        }
        if (iflytek == null) {
            onError(new SpeechError(ERROR_NOT_INIT, "讯飞语音识别未初始化"));
            return;
        }
        // Clears only the partial sentence; total keeps earlier sentences so several starts join.
        sentence.setLength(0);
        int code = iflytek.startListening(iflytekListener);
        if (code != ErrorCode.SUCCESS) {
            onError(new SpeechError(code, "讯飞语音识别启动失败"));
        }
    }

    /**
     * 停止录音，等待最终结果；未开始识别时无事可做
     */
    public void stopRecognize() {
        if (huaWei) {
            // HMS 识别在说话结束时自行结束，没有单独的停止：结束本次识别
            destroyHuaWei();
        } else if (iflytek != null) {
            iflytek.stopListening();
        }
    }

    /**
     * 取消识别，丢弃结果；未开始识别时无事可做
     */
    public void cancelRecognize() {
        // Both engines are cancelled whatever the huaWei flag is.
        if (iflytek != null) {
            iflytek.cancel();
        }
        destroyHuaWei();
        total.setLength(0);
        sentence.setLength(0);
    }

    /**
     * 释放引擎和监听，下次使用需重新 init
     */
    public void release() {
        cancelRecognize();
        if (iflytek != null) {
            iflytek.destroy();
            iflytek = null;
        }
        initSuccess = false;
        recognizeListener = null;
    }

    private void destroyHuaWei() {
        if (huaWeiAsr != null) {
            huaWeiAsr.destroy();
            huaWeiAsr = null;
        }
    }

    private void onError(SpeechError error) {
        if (recognizeListener != null) {
            recognizeListener.onError(error);
        }
    }

    /** 讯飞听写结果（json）中的文字：ws[].cw[0].w 依次相连 */
    private static String iflytekText(String json) {
        // Only the first candidate of each word is taken: ws [{cw:[{w:"ab"}]},{cw:[{w:"cd"}]}]
        // gives "abcd"; any parse error returns an empty string, dropping partial text.
        StringBuilder text = new StringBuilder();
        try {
            JSONArray ws = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < ws.length(); i++) {
                text.append(ws.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }

    private final RecognizerListener iflytekListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Trace: total "ab", sentence "c", part "d" with isLast false makes sentence "cd" and
            // reports "abcd"; on isLast the sentence moves into total and empties. all is taken
            // before that move, so the last call reports the full text.
            String part = iflytekText(results.getResultString());
            sentence.append(part);
            String all = total.toString() + sentence;
            if (isLast) {
                total.append(sentence);
                sentence.setLength(0);
            }
            if (recognizeListener != null) {
                recognizeListener.onNewResult(part);
                recognizeListener.onTotalResult(all, isLast);
            }
        }

        @Override
        public void onError(SpeechError error) {
            RecognizeSpeechManager.this.onError(error);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private final MLAsrListener huaWeiListener = new MLAsrListener() {
        @Override
        public void onResults(Bundle results) {
            String text = results.getString(MLAsrRecognizer.RESULTS_RECOGNIZED, "");
            total.append(text);
            if (recognizeListener != null) {
                recognizeListener.onNewResult(text);
                recognizeListener.onTotalResult(total.toString(), true);
            }
        }

        @Override
        public void onRecognizingResults(Bundle partialResults) {
            // Partial text is shown after total but not stored; only onResults adds to total.
            String text = partialResults.getString(MLAsrRecognizer.RESULTS_RECOGNIZING, "");
            if (recognizeListener != null) {
                recognizeListener.onNewResult(text);
                recognizeListener.onTotalResult(total + text, false);
            }
        }

        @Override
        public void onError(int error, String errorMessage) {
            // Wrapped in SpeechError so the listener gets one error type from both engines.
            RecognizeSpeechManager.this.onError(new SpeechError(error, errorMessage));
        }

        @Override
        public void onStartListening() {
        }

        @Override
        public void onStartingOfSpeech() {
        }

        @Override
        public void onVoiceDataReceived(byte[] data, float energy, Bundle bundle) {
        }

        @Override
        public void onState(int state, Bundle params) {
        }
    };
}
