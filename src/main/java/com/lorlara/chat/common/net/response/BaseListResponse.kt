/*
 * Holds one list result and its total count; list starts null.
 */
package com.lorlara.chat.common.net.response

class BaseListResponse<T> {

    var total = 0
    var list: List<T>? = null
}
