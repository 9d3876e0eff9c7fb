/*
 * Empty payload passed to listeners of system events.
 */
package com.lorlara.chat.socket

class SocketEventData {
}
