/*
 * Holds one store category and its nested child types; only isClick can change after construction.
 */
package com.lorlara.chat.data.bean.main.main_store

data class StoreTypeInfo(
    val specialTypeName: String? = null,
    val goodsSubject: Int?,
    val parentTypeId: Int?,
    val childTypes: MutableList<ChildType>?,
    val typeName: String?,
    var isClick:Boolean,

)
