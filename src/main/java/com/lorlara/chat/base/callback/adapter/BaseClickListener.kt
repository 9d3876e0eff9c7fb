package com.lorlara.chat.base.callback.adapter

/**
[BaseClickListener] 类为接口 定义一些点击事件回调
 */
interface BaseClickListener {

    /**
     * item 点击事件
     *
     * @param position item 索引
     * @param data     item 数据
     * @param <T>      数据类型
     */
    fun <T> onItemClick(position: Int, data: T)
}
