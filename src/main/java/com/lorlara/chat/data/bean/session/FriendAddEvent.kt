/*
 * Holds either a Contact or a separate avatar, display name and account, depending on the
 * constructor used.
 */
package com.lorlara.chat.data.bean.session

import com.lorlara.chat.data.bean.contact.Contact

class FriendAddEvent {
    var contact: Contact? =null
    var avatar = ""
    var displayName: String ?=null
    var account: String? = null

    constructor(mContact: Contact?) {
        contact = mContact
    }

    constructor()

    /**
     * Leaves contact null, while the Contact constructor leaves avatar empty.
     */
    constructor(avatar: String, displayName: String?, account: String?) {
        this.avatar = avatar
        this.displayName = displayName
        this.account = account
    }
}
