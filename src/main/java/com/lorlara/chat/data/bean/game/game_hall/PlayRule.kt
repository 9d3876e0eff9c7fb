/*
 * Holds a Serializable pair of nullable strings; equality compares both k and v.
 */
package com.lorlara.chat.data.bean.game.game_hall

import java.io.Serializable

data class PlayRule(val k: String?, val v: String?):Serializable
