/*
 * Drives a full-screen popup that records a voice message with the NIM AudioRecorder while
 * RecognizeSpeechManager turns the same speech into live text. Construction inflates the views,
 * wires the recognizer, timer and buttons, and dims the host window; show then displays the popup
 * and starts the recorder. The recorder's IAudioRecordCallback methods move the UI through the
 * recording, stopped and failed states. The user ends by sending either the recognized text or the
 * file and length through callback. Exits through release dismiss the window, and the dismiss
 * listener restores the window, destroys the recorder, frees the recognizer and clears instance.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.iflytek.cloud.SpeechError
import com.lzf.easyfloat.permission.rom.RomUtils
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nimlib.sdk.media.record.AudioRecorder
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback
import com.netease.nimlib.sdk.media.record.RecordType
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.expand.formatSeconds
import com.lorlara.recognize_speech.RecognizeListener
import com.lorlara.recognize_speech.RecognizeSpeechManager

import java.io.File

/**
 * show and darkenBackground cast context to Activity, and darkenBackground already runs from the
 * constructor, so building this from a non-Activity context throws a ClassCastException during
 * construction.
 */
class ChatAudioUtils(private var context: Context) : IAudioRecordCallback {

    //当前实例
    companion object {
        /**
         * Points to the most recently built instance and is set back to null on dismiss.
         */
        var instance: ChatAudioUtils? = null

        //录音时长
        const val MAX_TIME = 1 * 60 * 1000//ms

        //录音时长
        const val MAX_TIME_SECONDS = 1 * 60 //s

    }

    //音频文件
    private var audioFile: File? = null

    //音频文件長さ
    var audioLength: Long? = null

    //PopupWindow
    private var recordWindow: PopupWindow? = null

    //View
    private var view: View? = null

    //关闭按钮
    private var ivClose: ImageView? = null
    private var ivRecordingClose: ImageView? = null
    private var ivBomClose: ImageView? = null

    //录音状态
    private var ivVoice: ImageView? = null

    //倒计时
    private var tvRecordTime: TextView? = null

    //録音終了
    private var tvAudioOver: TextView? = null

    //音声変換結果
    private var lnRecognize: ViewGroup? = null

    private var tvRecognize: TextView? = null

    //音声を送信する(終了)
    private var tvTalkOver: TextView? = null

    //音声を送信する
    private var tvSendAudio: TextView? = null
    private var spView: View? = null

    //识别中
    private var cLRecognizing: ViewGroup? = null

    //录音状态文字
    private var tvRecording: TextView? = null

    //录音布局背景
    private var rlRecordLayout: ViewGroup? = null

    //開始時間
    private var recordSeconds: Long = 0

    //録音完了後のポップアップ
    private var chatAudioOverUtils: ChatAudioOverUtils? = null

    //音声変換 音声送信 結果
    var callback: BaseCallBack<Any, String>? = null
    /**
     * The JvmName stops this explicit setter from clashing on the JVM with the setter Kotlin
     * generates for the callback property; Java callers see it as callback(...).
     */
    @JvmName("callback") fun setCallback(value: BaseCallBack<Any, String>?) { callback = value }

    //倒計時計時時間
    private var countDownTimer: CountDownTimer? = null

    //録音成功
    private var recordSuccess: Boolean = false

    //レコーダ
    private val audioMessageHelper: AudioRecorder by lazy {
        // Created on first access, normally by startRecord in show. It uses the record type from
        // the NIM UI kit options and a limit of MAX_TIME_SECONDS (60 s), and passes this class as
        // the callback, so recorder events arrive in the overrides below.
        val options = NimUIKitImpl.getOptions()
        AudioRecorder(
            context,
            options.audioRecordType,
            MAX_TIME_SECONDS,
            this@ChatAudioUtils
        )
    }

    /**
     * The order matters: initDate reads the views and recordWindow that initView sets, and it dims
     * the window at once, before show is called.
     */
    init {
        instance = this
        initView()
        initDate()
    }

    /**
     * The view is inflated with a null parent, so the PopupWindow's MATCH_PARENT size decides its
     * layout.
     */
    fun initView() {
        view =
            LayoutInflater.from(context).inflate(R.layout.chat_record_popwindow, null)?.run {
                ivClose = findViewById(R.id.ivRecordClose)
                ivVoice = findViewById(R.id.ivRecord)
                tvRecordTime = findViewById(R.id.tvRecordTime)
                tvAudioOver = findViewById(R.id.tvAudioOver)
                lnRecognize = findViewById(R.id.lnRecognize)
                tvRecognize = findViewById(R.id.tvRecognize)
                tvTalkOver = findViewById(R.id.tvTalkOver)
                tvSendAudio = findViewById(R.id.tvSendAudio)
                cLRecognizing = findViewById(R.id.cLRecognizing)
                ivRecordingClose = findViewById(R.id.ivRecordingClose)
                tvRecording = findViewById(R.id.tvRecording)
                spView = findViewById(R.id.spView)
                rlRecordLayout = findViewById(R.id.rlRecordLayout)
                ivBomClose = findViewById(R.id.ivBomClose)
                this
            }
        //画面の大きさ
        recordWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        //アニメーション
        recordWindow?.animationStyle =
            if (RomUtils.checkIsHuaweiRom()) R.style.hw_record_anim_style else R.style.record_anim_style
        //can scroll
        tvRecognize?.movementMethod = ScrollingMovementMethod.getInstance()
    }

    /**
     * Wires the recognizer, timer, dismiss teardown and every button; it must run once, after
     * initView.
     */
    fun initDate() {
        //音声認識初期化
        RecognizeSpeechManager.instance().init(context)
        //音声認識
        RecognizeSpeechManager.instance().setRecognizeListener(object : RecognizeListener {
            // Each call carries the whole text so far, so it replaces tvRecognize's text instead
            // of appending; an empty result leaves the earlier text and panels as they were.
            override fun onTotalResult(s: String?, isLast: Boolean) {
                if (!s.isNullOrEmpty()) {
                    lnRecognize?.visibility = View.VISIBLE
                    cLRecognizing?.visibility = View.GONE
                    if (lnRecognize?.visibility == View.GONE) {
                        lnRecognize?.visibility = View.VISIBLE
                    }
                    tvRecognize?.text = s
                    tvShowBottom()
                }
                // When a recognition session delivers its last result, a new session starts so
                // recognition continues while the recording runs.
                if (isLast) {
                    //持続効果に合わせて
                    RecognizeSpeechManager.instance().startRecognize()
                }
            }

            override fun onNewResult(result: String?) {}

            // Only a toast is shown; recording goes on and recognition is not restarted here.
            override fun onError(error: SpeechError?) {
                ToastUtils.showToast(error.toString())
            }
        })
        // 60000 ms in total with a tick every 1000 ms; it is created here but only started in
        // onRecordStart.
        countDownTimer = ChatTimer(MAX_TIME.toLong(), 1000)

        // tvAudioOver measures its 1.2 s minimum from this moment, when the constructor runs, not
        // from onRecordStart.
        recordSeconds = System.currentTimeMillis()
        //ポップアップウィンドウによると、背景の透明度を適応
        recordWindow?.setOnDismissListener {
            darkenBackground(1f)
            onDestroyRecord()
            RecognizeSpeechManager.instance().release()
            countDownTimer?.cancel()
            countDownTimer = null
            instance = null
        }
        //背景を透明
        darkenBackground(0.3f)
        //録音終了
        tvAudioOver?.setOnClickListener {
            // Example: a tap 800 ms after construction shows the too-short toast and recording
            // goes on; at 1500 ms completeRecord(false) ends the recording without cancelling it.
            if (System.currentTimeMillis() - recordSeconds < 1.2 * 1000) {
                ToastUtils.showToast(context.getString(R.string.record_too_short))
            } else {
                audioMessageHelper.completeRecord(false)
            }
        }
        // Before a successful recording, these close buttons only cancel the timer and the
        // recording; the window is not dismissed here but by release, which onRecordCancel and
        // onRecordFail call. After success they call release directly.
        ivClose?.setOnClickListener {
            if (recordSuccess) {
                //录制成功
                release()
            } else {
                countDownTimer?.let {
                    it.cancel()
                    countDownTimer = null
                }
                //録音インタラプト
                audioMessageHelper.completeRecord(true)
            }
        }
        // Same behaviour as ivClose.
        ivRecordingClose?.setOnClickListener {
            if (recordSuccess) {
                //录制成功
                release()
            } else {
                countDownTimer?.let {
                    it.cancel()
                    countDownTimer = null
                }
                //録音インタラプト
                audioMessageHelper.completeRecord(true)
            }
        }
        // Same behaviour as ivClose; this button is only made visible when recognition produced no
        // text.
        ivBomClose?.setOnClickListener {
            if (recordSuccess) {
                //录制成功
                release()
            } else {
                countDownTimer?.let {
                    it.cancel()
                    countDownTimer = null
                }
                //録音インタラプト
                audioMessageHelper.completeRecord(true)
            }
        }
        //音声を送信する(終了)
        tvTalkOver?.setOnClickListener {
            tvTalkOver?.tag = true
            // Here onSuccess gets the recognized text as a String, while tvSendAudio passes an
            // Array of file and length to the same callback.
            callback?.onSuccess(tvRecognize?.text.toString())
            //关闭相关view
            release()
        }
        //音声変換確定
        tvRecognize?.setOnClickListener {
            // Acts only after the recognizer initialized and the recording succeeded. Dismissing
            // the record window first runs the dismiss-listener teardown, and then the result
            // popup built in onRecordSuccess takes over.
            if (RecognizeSpeechManager.instance().isInitSuccess() && recordSuccess) {
                recordWindow?.dismiss()
                chatAudioOverUtils?.show()
            }
        }
        //音声を送信する
        tvSendAudio?.setOnClickListener {
            // The array is built before release sets audioFile to null and audioLength to 0.
            callback?.onSuccess(arrayOf(audioFile, audioLength))
            //关闭相关view
            release()
        }

    }

    /*
    * 終了
    * */
    fun closeRecord() {
        //録音インタラプト
        audioMessageHelper.completeRecord(true)

        // The recorder and recognizer are torn down here, and the dismiss inside release then runs
        // the same teardown again through the dismiss listener.
        onDestroyRecord()

        RecognizeSpeechManager.instance().release()
        //关闭
        release()
    }

    //かうんとだうんタイマー
    inner class ChatTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            // Shows elapsed time, not remaining time: with 45000 ms left, (60000 - 45000) / 1000 =
            // 15 seconds is formatted.
            tvRecordTime?.text = ((MAX_TIME - millisUntilFinished) / 1000).formatSeconds()
        }

        /**
         * Nothing happens at zero; onRecordReachedMaxTime handles the limit.
         */
        override fun onFinish() {}

    }

    //認識結果を最下部までスクロール
    private fun tvShowBottom() {
        // Estimates the text height as lines times line height. For example, 10 lines of 40 px
        // give 400; in a 300 px view it scrolls by 100 so the last line shows. Shorter text is not
        // scrolled.
        val offset: Int = tvRecognize!!.lineCount * (tvRecognize!!.lineHeight)
        if (offset > tvRecognize!!.height) {
            val scroll = offset - tvRecognize!!.height
            tvRecognize?.scrollTo(0, scroll)
        }
    }

    //レコーダを破棄
    fun onDestroyRecord() {
        audioMessageHelper.destroyAudioRecorder()
    }

    /**
     * Returns without showing or recording unless the host is a live Activity; the recorder starts
     * only once the window is on screen.
     */
    fun show() {
        if (!activityRuning()) {
            return
        }
        recordWindow?.showAtLocation(
            (context as Activity).findViewById<View>(android.R.id.content),
            Gravity.BOTTOM,
            0,
            0
        )
        //获取焦点
        recordWindow?.isFocusable = true
        //外部タッチ可能
        recordWindow?.isOutsideTouchable = true
        //ポップアップ画面にフォーカスを設定してから、タッチイベントに応答し始めることができる
        recordWindow?.isTouchable = true

        // The GIF, timer and recognition are started from onRecordStart, not here.
        audioMessageHelper.startRecord()
    }

    fun activityRuning(): Boolean {
        return try {
            // True only for an Activity that is neither finishing nor destroyed; any exception
            // gives false.
            return context is Activity && !(context as Activity).isFinishing && !(context as Activity).isDestroyed
        } catch (e: Exception) {
            false
        }
    }

    /**
     * ウィンドウの透明度を設定し、1が不透明、0が透明
     */
    private fun darkenBackground(bgcolor: Float) {
        // Sets the alpha of the whole Activity window: 0.3 while this popup exists, and 1 restored
        // on dismiss.
        val lp = (context as Activity).window.attributes
        lp.alpha = bgcolor
        (context as Activity).window.attributes = lp
    }

    /*
     * **********************************************************************************************
     *
     *   レコーダー
     *
     * **********************************************************************************************
     * */
    override fun onRecordSuccess(file: File?, length: Long, recordType: RecordType?) {
        // Once this is true, the close buttons call release and tapping tvRecognize opens the
        // result popup, instead of cancelling the recording.
        recordSuccess = true
        audioFile = file
        //录音完成，关闭翻译
        RecognizeSpeechManager.instance().stopRecognize()

        countDownTimer?.cancel()
        countDownTimer = null
        val bitmap = ivVoice?.drawable
        if (bitmap is GifDrawable) {
            bitmap.stop()
        }
        audioFile = file
        audioLength = length
        // The result popup is built only once, with the file, length, recognized text and callback
        // as they are at this moment; text recognized later never reaches it.
        if (chatAudioOverUtils == null) {
            chatAudioOverUtils = ChatAudioOverUtils(context)
            chatAudioOverUtils!!.setFile(file)
            chatAudioOverUtils!!.setAudioLength(length)
            chatAudioOverUtils!!.setContent(tvRecognize?.text.toString())
            chatAudioOverUtils!!.setCallback(callback)
        }
        //変換が失敗すると、閉じるをクリック（画面を閉じる）模様が変わる)
        if (tvRecognize?.text.toString().isEmpty()) {
            lnRecognize?.visibility = View.GONE
            cLRecognizing?.visibility = View.GONE
            ivBomClose?.visibility = View.VISIBLE

            rlRecordLayout?.setBackgroundResource(R.drawable.white_corners_14_top_left)

        } else {
            lnRecognize?.visibility = View.VISIBLE
            cLRecognizing?.visibility = View.GONE
        }
        // Switches the UI to the stopped state: the send-audio and send-text buttons appear, and
        // the stop button and spView are hidden.
        tvRecording?.text = "已停止录音"
        tvRecording?.setTextColor(ContextCompat.getColor(context, R.color._919191))
        tvSendAudio?.visibility = View.VISIBLE
        tvAudioOver?.visibility = View.GONE
        tvTalkOver?.visibility = View.VISIBLE
        spView?.visibility = View.GONE

        //录音完成，关闭翻译
        RecognizeSpeechManager.instance().cancelRecognize()
    }

    /**
     * A failure shows a toast and closes everything through release.
     */
    override fun onRecordFail() {
        ToastUtils.showToast(context.getString(R.string.record_fail))
        release()
    }

    override fun onRecordCancel() {
        release()
    }

    override fun onRecordReady() {

    }

    /**
     * Starts the GIF, the elapsed timer and live recognition together with the recording; the
     * timer is created again if a close button set it to null.
     */
    override fun onRecordStart(file: File?, recordType: RecordType?) {
        Glide.with(context).load(R.drawable.chat_record_voice_new_bg).into(ivVoice!!)
        if (countDownTimer == null) {
            countDownTimer = ChatTimer(MAX_TIME.toLong(), 1000)
        }
        countDownTimer?.start()
        //音声認識開始
        RecognizeSpeechManager.instance().startRecognize()
    }

    /**
     * The shown time is set to MAX_TIME_SECONDS because ChatTimer's onFinish does not update it.
     * handleEndRecord gets MAX_TIME in milliseconds, while the recorder was built with the limit
     * in seconds.
     */
    override fun onRecordReachedMaxTime(maxTime: Int) {
        val bitmap = ivVoice?.drawable
        if (bitmap is GifDrawable) {
            bitmap.stop()
        }

        tvRecordTime?.text = (MAX_TIME_SECONDS.toLong()).formatSeconds()
        ToastUtils.showToast(context.getString(R.string.chat_record_max_time))

        audioMessageHelper.handleEndRecord(true, MAX_TIME)
    }

    /**
     * Cancels the timer and dismisses the window, whose listener does the rest of the teardown;
     * audioLength becomes 0, not null.
     */
    private fun release() {
        countDownTimer?.cancel()
        countDownTimer = null
        recordWindow?.dismiss()
        audioFile = null
        audioLength = 0
        instance = null
    }

    fun getPopWindow() = recordWindow
}
