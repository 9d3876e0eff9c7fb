package com.lorlara.chat.data.bean.agora

//声网Token
data class AgoraTokenBean(
    var token: String? = null,
    var expire: Long = 0L
)
