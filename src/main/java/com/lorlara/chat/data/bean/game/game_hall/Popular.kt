/*
 * Holds a popular section with the same introduce-plus-rules shape as Arena, as a separate type.
 */
package com.lorlara.chat.data.bean.game.game_hall

data class Popular(val introduce: String?, val playRule: List<PlayRule>?);
