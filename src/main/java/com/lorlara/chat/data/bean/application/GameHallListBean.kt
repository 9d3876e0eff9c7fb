/*
 * Wraps a nullable list of child game types for a game hall.
 */
package com.lorlara.chat.data.bean.application

data class GameHallListBean(
    val list: List<ChildGameType>?
)
