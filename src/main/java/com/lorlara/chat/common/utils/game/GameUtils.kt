/*
 * Keeps GameInfo entries in a shared map keyed by gameId, which init replaces wholesale and map,
 * list and get read.
 */
package com.lorlara.chat.common.utils.game

import com.lorlara.chat.data.bean.game.GameInfo

object GameUtils {
    private val gameInfoMap: MutableMap<String, GameInfo> = LinkedHashMap()
    fun init(gameInfoList: List<GameInfo>) {
        gameInfoMap.clear()
        if (gameInfoList.isEmpty()) return
        for (info in gameInfoList) {
            info.gameId?.let {
                // Null or empty ids are skipped, and a repeated id keeps its first position but
                // takes the later GameInfo.
                if (it.isNotEmpty()) gameInfoMap[it] = info
            }
        }
    }

    fun map(): Map<String, GameInfo> {
        return gameInfoMap
    }

    fun list(): List<GameInfo> {
        val list: MutableList<GameInfo> = mutableListOf()
        for ((_, value) in gameInfoMap) list.add(value)
        return list
    }

    operator fun get(gameId: String): GameInfo? {
        return if (gameInfoMap.containsKey(gameId)) gameInfoMap[gameId] else null
    }
}
