/* Part of the backend stand-in (test code): the accounts, the SMS codes sent and the tokens issued, in memory. */
package com.lorlara.chat.server

import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom

/** A user, made by the first SMS login of a phone number. The fields are what the app's UserBean reads. */
class Account(val userId: String, val mobile: String, val nimToken: String, val ivCode: String) {
    var nickname = ""
    var headerUrl = ""
    var introduce: String? = null
    var isEnable = 1
    /** In fen: the app reads UserBean.balance as whole fen. */
    var balance: BigDecimal = BigDecimal.ZERO
    var currency = 0

    /** 10 = ordinary user, 20 = team head (the levels the app compares). */
    var level = 10
    var manageLevel = 10
    var isPromotion = 0

    /** The store's service phone the user belongs to: none until one is bound. */
    var serviceMobile = ""

    /** Invite code of the user who invited this one, once bound. */
    var bindCode = ""
    var isBindWx = 0
    var isSetPayPassword = 0

    /** The 6-digit pay password once set (USER_PAY_PWD_SET); isSetPayPassword follows it. */
    var payPassword: String? = null

    /** The account in the field names of the app's data/bean/user/UserBean. */
    fun bean(token: String, isNew: Int) = linkedMapOf(
        "userId" to userId, "mobile" to mobile, "nickname" to nickname, "isEnable" to isEnable, "isNew" to isNew,
        "introduce" to introduce, "serviceMobile" to serviceMobile, "headerUrl" to headerUrl,
        "balance" to balance.setScale(0, RoundingMode.DOWN).toPlainString(), "currency" to currency.toString(), "frozenBalance" to 0,
        "isBindWx" to isBindWx, "ivCode" to ivCode, "isSetPayPassword" to isSetPayPassword, "token" to token,
        "nimToken" to nimToken, "tag" to null, "isPromotion" to isPromotion, "level" to level,
        "manageLevel" to manageLevel, "bindCode" to bindCode, "isBinding" to if (bindCode.isEmpty()) 0 else 1
    )
}

class Accounts {
    private val byMobile = LinkedHashMap<String, Account>()
    private val codes = HashMap<String, String>()
    private val tokens = HashMap<String, Account>()
    private val random = SecureRandom()
    private var nextId = 100001L

    private fun checkMobile(mobile: String?): String {
        if (mobile == null || !mobile.matches(Regex("1\\d{10}"))) throw Fail(BAD_REQUEST, "请输入正确的手机号")
        return mobile
    }

    /** SEND_CODE: a new 6-digit code for the number, printed to the log (there is no SMS here). */
    @Synchronized
    fun sendCode(mobile: String?): String {
        val code = String.format("%06d", random.nextInt(1_000_000))
        codes[checkMobile(mobile)] = code
        BackendServer.log("SMS code for $mobile: $code")
        return code
    }

    @Synchronized
    fun lastCode(mobile: String): String? = codes[mobile]

    /** APP_LOGIN: uses up the number's code; the first login of a number makes its account. Returns it and whether it is new. */
    @Synchronized
    fun login(mobile: String?, code: String?): Pair<Account, Boolean> {
        val m = checkMobile(mobile)
        if (code.isNullOrEmpty() || codes[m] != code) throw Fail(BAD_REQUEST, "验证码错误")
        codes.remove(m)
        byMobile[m]?.let { return it to false }
        val id = nextId++
        // invite codes are six characters (BindCodeActivity takes exactly six)
        val a = Account(id.toString(), m, hexToken(), id.toString(36).uppercase().padStart(6, '0'))
        byMobile[m] = a
        return a to true
    }

    @Synchronized
    fun issueToken(a: Account): String = hexToken().also { tokens[it] = a }

    /** The account of a token sent as Authorization; a missing or unknown one answers the app's token error. */
    @Synchronized
    fun user(token: String?): Account = token?.let { tokens[it] } ?: throw Fail(TOKEN_ERROR, "登录已失效，请重新登录")

    @Synchronized
    fun revoke(token: String?) {
        tokens.remove(token)
    }

    @Synchronized
    fun byMobile(mobile: String): Account? = byMobile[mobile]

    /** The account whose own invite code is [code] (BIND_CODE). */
    @Synchronized
    fun byIvCode(code: String?): Account? = byMobile.values.firstOrNull { it.ivCode == code }

    @Synchronized
    fun byId(userId: String?): Account? = byMobile.values.firstOrNull { it.userId == userId }

    private fun hexToken() = ByteArray(16).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
}
