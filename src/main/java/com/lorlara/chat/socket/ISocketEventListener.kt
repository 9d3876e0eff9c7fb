/*
 * Single-method callback that SocketClient calls with each event's parsed payload.
 */
package com.lorlara.chat.socket

fun interface ISocketEventListener<T> {
    fun callBack(data: T)
}
