/*
 * Polls network reachability by ping on a background coroutine and reports each result to one
 * stored listener. Set the listener before startNetMonitor, because the loop reads it on every
 * report. startNetMonitor first calls offMonitor, so only one polling job and one retry counter
 * are live at a time.
 */
package com.lorlara.chat.common.utils.net

import com.blankj.utilcode.util.NetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

object NetWorkMonitorUtils {

    private const val LOOP_COUNT = 60
    private const val SLEEP_TIME = 1000L
    private var job: Job? = null
    private var listener: NetListener? = null
    private var countNum = 0

    fun setMonitorNetListener(listener: NetListener) {
        NetWorkMonitorUtils.listener = listener
    }

    fun startNetMonitor() {
        offMonitor()
        job = CoroutineScope(Dispatchers.Default).launch {
            // Ping once per second until the network is reachable, the retry limit is hit or the job is cancelled
            while (!NetworkUtils.isAvailableByPing() && countNum < LOOP_COUNT && this.isActive) {
                listener?.netUnAvailable()
                countNum += 1
                println("net request fail $countNum")
                delay(SLEEP_TIME)
            }
            // After 60 failed pings the loop exits with countNum at 60, which still passes this
            // check. A ping that succeeds on this final try therefore reports the network as
            // available.
            if (NetworkUtils.isAvailableByPing() && countNum <= LOOP_COUNT) {
                listener?.netAvailable()
                println("net request success over while $countNum")
            } else {
                countNum = 0
                listener?.netUnAvailable()
                println("net request over fail $countNum")
            }

        }
    }

    fun offMonitor() {
        job?.cancel()
        job = null
        countNum = 0
    }
}
