/*
 * Immutable data class of three nullable values; any of them may be absent, and equality compares
 * all three.
 */
package com.lorlara.chat.data.bean.main.main_store

data class ChildType(
    val goodsSubject: Int?,
    val goodsTypeId: Int?,
    val typeName: String?
)
