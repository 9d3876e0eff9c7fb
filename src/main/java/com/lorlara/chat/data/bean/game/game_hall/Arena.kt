/*
 * Holds an arena section as optional introduction text and optional play rules.
 */
package com.lorlara.chat.data.bean.game.game_hall

data class Arena(val introduce: String?, val playRule: List<PlayRule>?);
