/*
 * Holds a game result message that Gson fills from attachment JSON, with one nested entry per user
 * score; the JSON key "versions" fills the version property.
 */
package com.lorlara.chat.data.chat.attachment

import com.google.gson.annotations.SerializedName
import com.lorlara.chat.base.BaseMsgAttachment

/**
 * 游戏成绩消息 - 文案
 */
data class GameScoreTxtAttachment(
    val gameId: String?,
    val gameName: String?,
    @SerializedName("versions")
    val version: String? = null,
    val duration: Int = 0,
    val currency: Int = 0,
    val userScores: List<UserScoresBean>?
) : BaseMsgAttachment() {
    class UserScoresBean {
        var userId: String? = null
        var nickName: String? = null
        var currency = 0
        var score = 0
    }
}
