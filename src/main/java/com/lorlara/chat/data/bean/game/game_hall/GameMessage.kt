/*
 * Holds one nullable game message, with read state and message type stored as integers rather than
 * booleans or enums.
 */
package com.lorlara.chat.data.bean.game.game_hall

data class GameMessage(
    val content: String?,
    val gameId: String?,
    val gameName: String?,
    val isRead: Int?,
    val messageType: Int?,
    val nickname: String?,
    val userGameMessageId: String?,
    val userId: String?,
)
