/*
 * Callback contract for reporting when the network becomes reachable or unreachable.
 */
package com.lorlara.chat.common.utils.net

interface NetListener {

    fun netAvailable()

    fun netUnAvailable()
}
