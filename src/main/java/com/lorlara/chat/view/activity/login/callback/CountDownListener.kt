package com.lorlara.chat.view.activity.login.callback

/**
 * Countdown callback: onTick delivers the remaining seconds as a String, and timerFinish is called
 * when it ends.
 */
interface CountDownListener {

    /**
     * 进度更新，秒
     * @param seconds
     */
    fun onTick(seconds: String?)

    /**
     * 结束
     */
    fun timerFinish()
}
