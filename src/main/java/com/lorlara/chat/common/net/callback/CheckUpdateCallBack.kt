/*
 * Reports the result of an update check to a listener as an integer status.
 */
package com.lorlara.chat.common.net.callback

interface CheckUpdateCallBack {
    fun onCheckStatus(status: Int)
}
