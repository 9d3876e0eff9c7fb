/*
 * Holds a nullable list of banner entries, each with a nullable url.
 */
package com.lorlara.chat.data.bean.chat_banner

data class ChatBannerBean(
    var list: List<DataBean>? = null
) {
    /**
     * Inner class, so each instance needs an enclosing ChatBannerBean.
     */
    inner class DataBean {
        val url: String? = null
    }
}
