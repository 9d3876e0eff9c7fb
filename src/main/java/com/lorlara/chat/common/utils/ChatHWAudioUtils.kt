/*
 * Shows a full-screen recording popup that runs speech recognition through the
 * RecognizeSpeechManager singleton, streams the growing transcript into a scrolling text view and
 * counts elapsed time with ChatTimer up to MAX_TIME. Construction inflates the views, then
 * initDate wires the recognizer and click listeners and dims the activity window; show() must come
 * next, since it displays the popup and starts the timer and recognition. When the final result
 * arrives, onRecordSuccess stops recognition and enables the talk-over button, which passes the
 * file, its duration, the text and the callback to a new ChatAudioOverUtils. Every dismiss stops
 * the timer, restores window alpha and releases the recognizer.
 */
package com.lorlara.chat.common.utils

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Environment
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
import com.iflytek.cloud.SpeechError
import com.lzf.easyfloat.permission.rom.RomUtils
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.utils.expand.formatSeconds
import com.lorlara.recognize_speech.RecognizeSpeechManager

import java.io.File

/**
 * 华为手机语音转文字
 */
class ChatHWAudioUtils(private val context: Context) {

    companion object {
        /**
         * Recording limit in milliseconds (60 s), used both as the timer length and as the base
         * for the elapsed-time display.
         */
        const val MAX_TIME =  60000
    }
    /**
     * The final-result handler and getAudioFileLong both read this one fixed path; nothing in this
     * class writes to it.
     */
    private val AUDIO_PATH: String = Environment.getExternalStorageDirectory().toString() + "/msc/iat.wav"

    private var recordWindow: PopupWindow? = null
    private var view: View? = null

    private var tvRecordTime: TextView? = null
    private var ivVoice: ImageView? = null
    private var ivClose: ImageView? = null
    private var tvTalkOver: TextView? = null
    private var tvAudioOver: TextView? = null
    private var lnRecognize: ViewGroup? = null
    private var tvRecognize: TextView? = null
    private var tvRecording: TextView? = null//正在录音
    private var countDownTimer: CountDownTimer? = null
    /**
     * Despite the name, this holds a wall-clock timestamp in milliseconds taken in initDate, not a
     * count of seconds.
     */
    private var recordSeconds:Long = 0L
    /**
     * Stays null until the last recognition result arrives, and is handed to ChatAudioOverUtils as
     * is.
     */
    private var audioFile: File? = null
    private var callback: BaseCallBack<Any, String>? = null
    fun getCallback(): BaseCallBack<Any, String>? {
        return callback
    }

    fun setCallback(callback: BaseCallBack<Any, String>?) {
        this.callback = callback
    }

    /**
     * initView must run first because initDate attaches listeners to the views it looks up.
     */
    init {
        initView()
        initDate()
    }

    fun initView() {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        view = inflater.inflate(R.layout.chat_record_popwindow, null)
        if (view != null) {
            ivClose = view?.findViewById<ImageView>(R.id.ivRecordClose)
            ivVoice = view?.findViewById<ImageView>(R.id.ivRecord)
            tvRecordTime = view?.findViewById<TextView>(R.id.tvRecordTime)
            tvAudioOver = view?.findViewById<TextView>(R.id.tvAudioOver)
            lnRecognize = view?.findViewById<ViewGroup>(R.id.lnRecognize)
            tvRecognize = view?.findViewById<TextView>(R.id.tvRecognize)
            tvTalkOver = view?.findViewById<TextView>(R.id.tvTalkOver)
            tvRecording = view?.findViewById<TextView>(R.id.tvRecording)
        }
        recordWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The popup animation depends on the RomUtils ROM check.
        recordWindow?.setAnimationStyle(if (RomUtils.checkIsHuaweiRom()) R.style.hw_record_anim_style else R.style.record_anim_style)
        tvRecognize?.movementMethod = ScrollingMovementMethod.getInstance()
        // Talk-over starts gray and disabled (see initDate) until onRecordSuccess recolors and
        // enables it.
        tvTalkOver?.setTextColor(ContextCompat.getColor(context,R.color.gray7))
        tvAudioOver?.visibility = View.GONE
    }

    fun initDate() {
        RecognizeSpeechManager.instance().init(context)
        // The flag is passed as true whatever the device.
        RecognizeSpeechManager.instance().isHuaWei(true)
        RecognizeSpeechManager.instance().setRecognizeListener(object :
            com.lorlara.recognize_speech.RecognizeListener {
            override fun onTotalResult(results: String?, isLast: Boolean) {
                // Null or empty results skip the text update, but a last result is still handled
                // below.
                if (!results.isNullOrEmpty()) {
                    lnRecognize?.apply {
                        if (visibility == View.GONE) {
                            visibility = View.VISIBLE
                        }
                    }
                    tvRecognize?.text = results
                    // Scrolls so the newest line of the transcript stays visible.
                    tvShowBottom()
                }

                if (isLast) {
                    // The recording is taken to be whatever sits at AUDIO_PATH when the recognizer
                    // reports its last result.
                    onRecordSuccess(File(AUDIO_PATH))
                }
            }

            override fun onNewResult(results: String?) {
            }

            override fun onError(error: SpeechError?) {
                // Errors only show a toast and do not stop the timer or the recognizer.
                ToastUtils.showToast("$error")
            }
        })
        // Created here once; onRecordStart reuses it, or builds a new one if release or the close
        // button has nulled it.
        countDownTimer = ChatTimer((MAX_TIME).toLong(), 1000.toLong())
        recordSeconds = System.currentTimeMillis()
        // Close, talk-over and outside touches all end in this listener, so cleanup happens
        // whichever way the popup closes.
        recordWindow?.setOnDismissListener {
            release()
            darkenBackground(1f)
            RecognizeSpeechManager.instance().release()
        }
        // The activity is dimmed during construction, before show is called.
        darkenBackground(0.3f)

        tvAudioOver?.setOnClickListener {
            // Under 1200 ms since construction this shows a toast; otherwise the click does
            // nothing.
            if (System.currentTimeMillis() - recordSeconds < 1200)
                ToastUtils.showToast(context.getString(R.string.record_too_short))
        }
        ivClose?.setOnClickListener {
            countDownTimer?.apply {
                cancel()
                countDownTimer = null
            }
            // Cancels recognition without a last result, so onRecordSuccess is not reached on this
            // path.
            RecognizeSpeechManager.instance().cancelRecognize()
            recordWindow?.dismiss()
        }
        tvTalkOver?.isEnabled = false
        tvTalkOver?.setOnClickListener {
            tvTalkOver?.tag = true
            recordWindow?.dismiss()
            // Dismiss runs first, so the timer and recognizer are already released when the
            // follow-up popup opens.
            val audioShowUtils = ChatAudioOverUtils(context)
            audioShowUtils.setFile(audioFile)
            audioShowUtils.setAudioLength(getAudioFileLong())
            audioShowUtils.setContent(tvRecognize?.text.toString())
            audioShowUtils.setCallback(getCallback())
            audioShowUtils.show()
        }
    }

    private fun tvShowBottom() {
        // The full text height is lines × line height, e.g. 10 lines of 40 px give 400; in a 300
        // px view it scrolls to 100 so the last line sits at the bottom. The !! calls throw if the
        // views were not found.
        val offset: Int = tvRecognize?.lineCount!! * tvRecognize?.lineHeight!!
        if (offset > tvRecognize?.height!!) {
            tvRecognize?.scrollTo(0, offset - tvRecognize?.height!!)
        }
    }

    /**
     * The context is cast to Activity to find its content root as the anchor; focus and touch
     * flags are set only after showing.
     */
    fun show() {
        recordWindow?.showAtLocation(
            (context as Activity?)?.findViewById<View>(android.R.id.content),
            Gravity.BOTTOM,
            0,
            0
        )
        recordWindow?.isFocusable = true
        recordWindow?.isOutsideTouchable = true
        recordWindow?.isTouchable = true
        onRecordStart()
    }

    private fun darkenBackground(ratio: Float) {
        // Sets alpha on the whole activity window: 0.3f dims it behind the popup and 1f restores
        // it.
        val lp = (context as Activity?)?.window?.attributes
        lp?.apply {
            alpha = ratio
            context.window.attributes = this
        }
    }

    /**
     * Stops recognition, cancels the timer and turns the talk-over button into its enabled,
     * recolored state.
     */
    private fun onRecordSuccess(audioFile: File) {
        this.audioFile = audioFile
        RecognizeSpeechManager.instance().stopRecognize()
        release()
        tvTalkOver?.isEnabled = true
        tvTalkOver?.setTextColor(ContextCompat.getColor(context,R.color.FB7511))
    }

    /**
     * When the timer ends, this only marks the tag and shows a toast; recognition is left running.
     */
    fun onRecordReachedMaxTime() {
        tvTalkOver?.tag = true
        ToastUtils.showToast(context.getString(R.string.chat_record_max_time))
    }

    private fun onRecordStart() {
        // ivVoice!! throws if the layout lacks the image view.
        Glide.with(context).load(R.drawable.chat_record_voice_new_bg).into(ivVoice!!)
        if (countDownTimer == null) {
            countDownTimer = ChatTimer((MAX_TIME).toLong(), 1000)
        }
        countDownTimer?.start()
        RecognizeSpeechManager.instance().startRecognize()
    }

    /**
     * Can be called repeatedly; after the first call the timer reference is null and nothing
     * happens.
     */
    private fun release() {
        countDownTimer?.cancel()
        countDownTimer = null
    }


    /**
     * An inner class, so its callbacks can update this popup's views; it ticks every 1000 ms.
     */
    inner class ChatTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(
            millisInFuture,
            countDownInterval
        ) {
        override fun onTick(millisUntilFinished: Long) {
            // Elapsed seconds = (MAX_TIME − remaining) / 1000; with 45000 ms remaining this gives
            // 15, which formatSeconds renders.
            tvRecordTime?.text = (((MAX_TIME) - millisUntilFinished) / 1000).formatSeconds()
        }

        override fun onFinish() {
            onRecordReachedMaxTime()
        }
    }

    //音频的播放长度，单位毫秒
    private fun getAudioFileLong(): Long {
        // Prepares a MediaPlayer synchronously on AUDIO_PATH to read the duration in milliseconds;
        // any exception, such as a missing file, releases the player and yields 0.
        var mediaPlayer: MediaPlayer? = null
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(AUDIO_PATH)
            mediaPlayer.prepare()
            val duration = mediaPlayer.duration
            mediaPlayer.reset()
            mediaPlayer.release()
            return duration.toLong()
        } catch (e: java.lang.Exception) {
            mediaPlayer?.release()
        }
        return 0L
    }

}
