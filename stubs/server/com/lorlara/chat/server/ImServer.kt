/* Part of the backend stand-in (test code): what the app's backend does on the IM server. It keeps each account's IM
 * profile (name, avatar, phone; the IM account is the userId) in step with the user, through the IM stand-in's server
 * API: the app itself only writes the description (extension) there. */
package com.lorlara.chat.server

import com.netease.nimlib.Engine

/** Sets the account's IM profile from its user (an empty avatar is none); [notify] for a change, not at login. */
fun imProfile(a: Account, notify: Boolean = true) =
    Engine.serverUpdateUser(a.userId, a.nickname, a.headerUrl.ifEmpty { null }, a.mobile, notify)
