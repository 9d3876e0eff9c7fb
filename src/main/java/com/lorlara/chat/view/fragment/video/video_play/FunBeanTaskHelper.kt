/*
 * Runs a countdown, 15 seconds by default, that shows whole seconds left in a bound TextView and
 * drains a bound ProgressBar from a main-thread coroutine. The bar and text view must be bound
 * before `start`, `pause` or `reStart`; otherwise those calls log an error and return. `curTime`
 * holds the remaining milliseconds and is updated on each tick, so `pause` followed by `start`
 * resumes with a new timer for what is left. `reStart` resets to the configured duration, and
 * `CountDownListener.onTimeOver` reports the end.
 */
package com.lorlara.chat.view.fragment.video.video_play

import android.os.CountDownTimer
import android.widget.ProgressBar
import android.widget.TextView

import com.orhanobut.logger.Logger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FunBeanTaskHelper {
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    private val TAG = "FunBeanTaskHelper"
    /**
     * Null means `MAX_TIME` is used.
     */
    private var countDownTime: Long? = null
    private var timer: CountDownTimer? = null
    private var job: Job? = null
    private var progressBar: ProgressBar? = null
    private var timerTv: TextView? = null
    private var listener: CountDownListener? = null
    private var playListener: PlayStatusListener? = null
    /**
     * Remaining milliseconds; -1 marks that time-over was already reported.
     */
    private var curTime = MAX_TIME

    fun setListener(listener: CountDownListener) {
        this.listener = listener
    }

    fun setPlayStatusListener(playListener: PlayStatusListener) {
        this.playListener = playListener
    }

    fun bindProgressBar(progressBar: ProgressBar) {
        this.progressBar = progressBar
    }

    fun bindTimerTv(timerTv: TextView) {
        this.timerTv = timerTv
    }

    fun setCountDownTime(countDownTime: Long?) {
        this.countDownTime = countDownTime
    }

    /**
     * Example: with `countDownTime` 10000, `curTime` becomes 10000 and progress becomes 200.
     * `pause` then drops the old timer and job before `start` runs.
     */
    fun reStart() {

        curTime = countDownTime ?: MAX_TIME
        progressBar?.progress = getProgressMaxByTime(countDownTime ?: MAX_TIME).toInt()
        pause()
        start()
    }

    fun start() {
        // A `curTime` under 1000, including -1 after time-over, blocks start until `reStart` or
        // `release` resets it.
        if (progressBar == null || timerTv == null || curTime < 1000) {
            Logger.e(
                TAG,
                "bind progressBar=$progressBar bind timerTv=$timerTv loopTime too Small $curTime"
            )
            return
        }
        // The max comes from the configured duration, not `curTime`, so a resumed bar keeps its
        // scale (15000 ms gives 300).
        progressBar?.max = getProgressMaxByTime(countDownTime ?: MAX_TIME).toInt()
        playListener?.readyPlay()
        // `pause` nulls the timer, so a resume builds a new `BeanTimer` from the remaining
        // `curTime`.
        if (timer == null) {
            timer = BeanTimer(curTime, 50)
        }
        timer?.start()
        job?.cancel()
        // Step the progress bar down once per timer interval
        job = coroutineScope.launch {
            // The repeat count is the progress value at launch, one step per 50 ms, matching the
            // tick interval. Example: progress 120 drains in about 6 seconds.
            repeat(progressBar!!.progress) {
                progressBar?.progress = progressBar!!.progress - 1
                delay(50)
            }

        }

    }

    fun pause() {

        if (progressBar == null || timerTv == null) {
            Logger.e(
                TAG,
                "bind progressBar=$progressBar bind timerTv=$timerTv"
            )
            return
        }
        timer?.cancel()
        timer = null
        job?.cancel()
        // If less than a second was left, pausing reports time-over once. Setting -1 stops a
        // repeat report from here or from `onFinish`.
        if (curTime < 1000 && curTime != -1L) {
            curTime = -1
            listener?.onTimeOver()
        }

    }

    /**
     * Listeners and `countDownTime` survive a release, but the views must be bound again before
     * `start` does anything.
     */
    fun release() {
        timer?.cancel()
        timer = null
        curTime = countDownTime ?: MAX_TIME
        job?.cancel()
        job = null
        timerTv = null
        progressBar = null
    }

    /**
     * Durations under one second fall back to `MAX_TIME`. Examples: 500 gives 300, and 6000 gives
     * 120.
     */
    private fun getProgressMaxByTime(countDownTime: Long): Long {
        return if (countDownTime < 1000) {
            MAX_TIME / 50
        } else {
            countDownTime / 50
        }
    }

    companion object {
        const val MAX_TIME = 15 * 1000L
    }

    inner class BeanTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            curTime = millisUntilFinished
            // Integer division truncates, so 14950 ms shows "14s".
            timerTv?.text = (millisUntilFinished / 1000).toString() + "s"
            listener?.onTick(millisUntilFinished)
        }

        override fun onFinish() {
            // Time-over is reported only if the last tick left under a second and it was not
            // already reported.
            if (curTime < 1000) {
                curTime = -1
                progressBar?.progress = 0
                timerTv?.text = "0s"
                listener?.onTimeOver()
            }

        }
    }


    interface CountDownListener {
        fun onTick(millisUntilFinished: Long)
        fun onTimeOver()
    }

    interface PlayStatusListener {
        fun readyPlay()
    }
}
