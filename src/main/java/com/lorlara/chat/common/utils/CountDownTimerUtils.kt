/*
 * Counts down milliSecondsAll in countDownMilliSecond steps and forwards each tick and the finish
 * to an optional CountDownListener; with no listener set, both events are dropped.
 */
package com.lorlara.chat.common.utils

import android.os.CountDownTimer

import com.lorlara.chat.base.callback.CountDownListener

/**
 * 计时倒计时工具
 *
 * @property milliSecondsAll 总毫秒
 * @property countDownMilliSecond 倒计时间隔毫秒
 */
class CountDownTimerUtils(private val milliSecondsAll: Long, private val countDownMilliSecond: Long) : CountDownTimer(milliSecondsAll, countDownMilliSecond ){
    private var listener: CountDownListener? = null

    fun setListener(listener: CountDownListener?) {
        this.listener = listener
    }

    /**
     * millisUntilFinished is passed through unchanged, so listeners format it themselves.
     */
    override fun onTick(millisUntilFinished: Long) {
        listener?.onTick(millisUntilFinished)
    }

    override fun onFinish() {
        listener?.onTimeFinish()
    }
}
