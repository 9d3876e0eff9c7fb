/*
 * Payload parsed from hallRoom and startHallPlay events for listeners.
 */
package com.lorlara.chat.socket

data class CustomGameHallEventData(val gameId: String?, val roomId: String?, val teamId: String?)
