/*
 * Wraps an optional list of game messages, which may be null or empty.
 */
package com.lorlara.chat.data.bean.game.game_hall

data class GameHallMessage(val list: List<GameMessage>?)
