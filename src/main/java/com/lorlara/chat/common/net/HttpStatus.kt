package com.lorlara.chat.common.net

/** 302 重定向 */
const val CODE_302 = 302

/** 404 Not Found */
const val CODE_404 = 404

/** 1  登录受限  **/
const val CODE_LIMIT = 1

/**
 * Unlike the numeric codes above, this is a String, so it compares against text.
 */
const val LIMIT_LOGIN = "limit_login"
