/*
 * Groups an id, a name, and OS and version strings, each of which may be null.
 */
package com.lorlara.chat.data.bean.web

data class H5Params(
    val id: String?,
    val name: String?,
    val _OS: String?,
    val _Version: String?
)
