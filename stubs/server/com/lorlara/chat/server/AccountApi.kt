/* Part of the backend stand-in (test code): the account paths and binding WeChat. */
package com.lorlara.chat.server

/** One feedback sent by COMPLAINT_SUBMIT {content} (params is what came). */
class Complaint(val userId: String, val params: Map<String, String?>, val time: Long)

class AccountApi(s: BackendServer) {
    val complaints = mutableListOf<Complaint>()

    init {
        val a = s.accounts
        // SEND_CODE {mobile}
        s.route("/app/sms/send") { c -> a.sendCode(c.str("mobile")); null }
        // APP_LOGIN {mobile, smsCode, uuid}
        s.route("/app/user/login/sms") { c ->
            val (user, isNew) = a.login(c.str("mobile"), c.str("smsCode"))
            imProfile(user, notify = false)
            user.bean(a.issueToken(user), if (isNew) 1 else 0)
        }
        // REFRESH_TOKEN: the token sent is replaced by a new one
        s.route("/app/user/token/refresh") { c ->
            val user = a.user(c.token)
            a.revoke(c.token)
            user.bean(a.issueToken(user), 0)
        }
        // APP_USER_LOGOUT {userId, token, reason}: ends the token; never a token error (the app sends it when its token failed)
        s.route("/app/user/logout") { c ->
            a.revoke(c.str("token"))
            null
        }
        // USER_INFO
        s.route("/app/user/info") { c -> a.user(c.token).bean(c.token!!, 0) }
        // USER_UPDATE: any of {nickname, headerUrl, introduce}
        s.route("/app/user/update") { c ->
            val user = a.user(c.token)
            c.str("nickname")?.let { user.nickname = it }
            c.str("headerUrl")?.let { user.headerUrl = it }
            if (c.has("introduce")) user.introduce = c.str("introduce")
            imProfile(user)
            null
        }
        // APP_USER_WX_BIND {code}: the WeChat account whose OAuth code the app got (WeChat's answer to the user's
        // authorisation; no WeChat server here turns it into an openid) becomes the one withdrawals go to
        s.route("/app/user/wx/bind") { c ->
            val me = a.user(c.token)
            if (c.str("code").isNullOrBlank()) throw Fail(BAD_REQUEST, "微信授权失败")
            me.isBindWx = 1
            null
        }
        // COMPLAINT_SUBMIT {content}
        s.route("/app/user/complaint/submit") { c ->
            complaints += Complaint(a.user(c.token).userId, c.params.keys.associateWith { c.str(it) }, System.currentTimeMillis())
            null
        }
    }
}
