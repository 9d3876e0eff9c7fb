/*
 * Gson target for the web callback JSON; a field absent from the JSON stays null.
 */
package com.lorlara.chat.data.bean

class WebCallBackDataBean {
    val goodsId: String? = null
    val teamId: String? = null
    val title: String? = null
    val text: String? = null
}
