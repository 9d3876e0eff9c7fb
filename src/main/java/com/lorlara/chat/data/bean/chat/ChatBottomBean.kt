/*
 * An immutable value of a game id, an integer icon and a name.
 */
package com.lorlara.chat.data.bean.chat

data class ChatBottomBean(val gameId: String, val icon: Int, val name: String)
