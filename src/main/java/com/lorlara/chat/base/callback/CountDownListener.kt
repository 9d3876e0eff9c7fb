/*
 * Countdown callbacks: remaining milliseconds on each tick, then a finish signal.
 */
package com.lorlara.chat.base.callback

/**
[CountDownListener] 倒计时回调接口
 */
interface CountDownListener {
    fun onTick(millisUntilFinished: Long)

    fun onTimeFinish()
}
