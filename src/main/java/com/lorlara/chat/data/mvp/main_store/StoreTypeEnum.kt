/*
 * Tells the view's generic refresh which kind of data it has received.
 */
package com.lorlara.chat.data.mvp.main_store

/**
 * Des: 界面要刷新的类型
 */
enum class StoreTypeEnum {
    STORE_LIST,
    STORE_TYPE
}
