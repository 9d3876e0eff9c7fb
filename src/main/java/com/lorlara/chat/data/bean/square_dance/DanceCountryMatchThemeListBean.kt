/*
 * Holds two nullable lists, history and progress, with no logic.
 */
package com.lorlara.chat.data.bean.square_dance

data class DanceCountryMatchThemeListBean(
    val historyList: List<History>?,
    val progressList: List<Progress>?
)
