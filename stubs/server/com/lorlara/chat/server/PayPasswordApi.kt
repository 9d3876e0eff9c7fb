/* Part of the backend stand-in (test code): the pay password paths: set it the first time,
 * check it before a payment, change it with the old one (type 1) or with an SMS code (type 2, forgotten). */
package com.lorlara.chat.server

class PayPasswordApi(s: BackendServer) {
    init {
        val a = s.accounts
        fun Call.password(name: String = "password") =
            str(name)?.takeIf { it.matches(Regex("\\d{6}")) } ?: throw Fail(BAD_REQUEST, "请输入6位数字密码")

        fun Account.setPassword(pwd: String) {
            payPassword = pwd
            isSetPayPassword = 1
        }
        // USER_PAY_PWD_SET {password}
        s.route("/app/user/pay/password/set") { c ->
            val user = a.user(c.token)
            if (user.payPassword != null) throw Fail(BAD_REQUEST, "支付密码已设置")
            user.setPassword(c.password())
            null
        }
        // USER_PAY_PWD_CHECK {password}: the app forwards a refusal that says "密码错误"
        s.route("/app/user/pay/password/check") { c ->
            val user = a.user(c.token)
            if (user.payPassword == null) throw Fail(BAD_REQUEST, "请先设置支付密码")
            if (c.str("password") != user.payPassword) throw Fail(BAD_REQUEST, "支付密码错误")
            null
        }
        // USER_PAY_PWD_UPDATE {type, oldPassword, password, smsCode}: type 1 with the old password, 2 with the code
        // sent to the user's phone (SEND_CODE)
        s.route("/app/user/pay/password/update") { c ->
            val user = a.user(c.token)
            when (c.str("type")) {
                "1" -> if (user.payPassword == null || c.str("oldPassword") != user.payPassword) throw Fail(BAD_REQUEST, "原支付密码错误")
                "2" -> if (c.str("smsCode").isNullOrEmpty() || c.str("smsCode") != a.lastCode(user.mobile)) throw Fail(BAD_REQUEST, "验证码错误")
                else -> throw Fail(BAD_REQUEST, "参数错误")
            }
            user.setPassword(c.password())
            null
        }
    }
}
