package com.lorlara.chat.data.bean.application

//小游戏分类
data class ChildGameType(
    val gameId: String?,
    val gameName: String?,
    val icon: String?,
    val url: String?
)
