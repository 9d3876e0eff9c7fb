/*
 * Holds a session id with update and delete flags, both false by default.
 */
package com.lorlara.chat.data.bean.friends

class FriendChangedEvent(
    var sessionId: String? = null,  //会话id
    var isUpdateData: Boolean = false,  //是否更新数据
    var isDeleteData: Boolean = false
) {
    constructor(sessionId: String?) : this(sessionId, false, false)
}
