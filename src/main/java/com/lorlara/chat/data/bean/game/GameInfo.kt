package com.lorlara.chat.data.bean.game

/**
 *  游戏中数据
 */
data class GameInfo(
    val gameId:String?, //游戏id
    val gameName:String?, //游戏名称
    val icon:String?, //游戏图标
    val url:String?, //游戏url
)
