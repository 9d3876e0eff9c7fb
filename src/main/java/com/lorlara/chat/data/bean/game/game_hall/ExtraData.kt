/*
 * Groups optional arena and popular sections, which share the same introduce-plus-rules shape.
 */
package com.lorlara.chat.data.bean.game.game_hall

data class ExtraData(val arena: Arena?, val popular: Popular?);
