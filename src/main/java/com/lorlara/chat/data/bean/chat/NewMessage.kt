/*
 * Bundles a system message with whichever related user, team, inviter, verification or
 * contact-response objects apply. Each constructor fills one combination and leaves the remaining
 * properties null, and every property stays mutable afterwards.
 */
package com.lorlara.chat.data.bean.chat

import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.data.bean.contact_response.ContactResponseBean
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean

class NewMessage {
    var message: SystemMessage? = null
    var user: NimUserInfo? = null
    var team: Team? = null
    var inviter: NimUserInfo? = null
    var manage: TeamVerifyBean.TeamManageModel? = null
    var resp: ContactResponseBean.ContactResponseModel? = null

    /**
     * Sets message, user and contact response, while team, inviter and manage stay null.
     */
    constructor(message: SystemMessage?, user: NimUserInfo?, resp: ContactResponseBean.ContactResponseModel?) {
        this.message = message
        this.user = user
        this.resp = resp
    }

    constructor(message: SystemMessage?, user: NimUserInfo?) {
        this.message = message
        this.user = user
    }

    /**
     * A bare null third argument matches both this and the response overload, so callers must give
     * it a type.
     */
    constructor(message: SystemMessage?, user: NimUserInfo?, team: Team?) {
        this.message = message
        this.user = user
        this.team = team
    }

    /**
     * Only this constructor sets inviter and manage; resp stays null.
     */
    constructor(
        message: SystemMessage?,
        inviter: NimUserInfo?,
        user: NimUserInfo?,
        manage: TeamVerifyBean.TeamManageModel?,
        team: Team?
    ) {
        this.message = message
        this.inviter = inviter
        this.user = user
        this.manage = manage
        this.team = team
    }
}
