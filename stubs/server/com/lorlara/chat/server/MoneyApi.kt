/* Part of the backend stand-in (test code): the wallet paths: balance bill, recharge through WeChat Pay
 * or Alipay, withdrawal, bank cards, 乐豆 packages and bill, and the SMS check of the pay password reset.
 * Account.balance is kept in fen (the app reads UserBean.balance as whole fen), Account.currency in 乐豆. */
package com.lorlara.chat.server

import com.google.gson.Gson
import java.math.BigDecimal
import java.util.Calendar

/** One line of a bill: [amount] in fen (balance) or 乐豆 (beans), signed. */
class Flow(val userId: String, val amount: Long, val types: Int, val typesName: String, val remark: String, val time: Long)

/** A recharge order waiting for its payment: the pay provider's notice ([MoneyApi.paid]) credits it once. */
class Recharge(val orderNo: String, val user: Account, val amount: Long, val rechargeType: Int) {
    var paid = false
}

class Withdrawal(val user: Account, val amount: Long, val name: String?, val bankCardId: String?, val time: Long)

class BankCard(val id: String, val user: Account, val accountName: String, val bankNo: String)

class MoneyApi(s: BackendServer) {
    /** Newest first. */
    val balanceFlows = mutableListOf<Flow>()
    val beanFlows = mutableListOf<Flow>()
    val recharges = mutableListOf<Recharge>()
    val withdrawals = mutableListOf<Withdrawal>()
    val bankCards = mutableListOf<BankCard>()
    private var nextId = 1

    /** APP_RECHARGE_CONFIG_LIST: rechargeConfigId to amount in fen. */
    val rechargeConfig = linkedMapOf("1" to 1000L, "2" to 5000L, "3" to 10000L)

    /** POINT_CONFIG: currencyBuyId to (乐豆, price in fen). */
    val beanPackages = linkedMapOf(1 to (60 to 600L), 2 to (300 to 3000L), 3 to (600 to 6000L))

    private val server = s

    /** Moves the balance by [fen] (negative = paid out), refusing what it doesn't hold, and writes the bill line. */
    fun moveBalance(user: Account, fen: Long, types: Int, name: String) {
        if (fen < 0 && user.balance < BigDecimal(-fen)) throw Fail(BAD_REQUEST, "零钱余额不足")
        user.balance += BigDecimal(fen)
        balanceFlows.add(0, Flow(user.userId, fen, types, name, name, System.currentTimeMillis()))
    }

    /** Moves the user's 乐豆 by [num], refusing what they don't hold, and writes the bean bill line. */
    fun moveBeans(user: Account, num: Int, types: Int, name: String) {
        if (num < 0 && user.currency < -num) throw Fail(5316002, "乐豆余额不足")
        user.currency += num
        beanFlows.add(0, Flow(user.userId, num.toLong(), types, name, name, System.currentTimeMillis()))
    }

    /** The pay provider's notice that [orderNo] was paid (what WeChat Pay or Alipay would send the backend): a test
     * calls it for a payment it has the pay stand-in report as paid. Credits the balance once. */
    fun paid(orderNo: String) = synchronized(server.accounts) {
        val r = recharges.first { it.orderNo == orderNo }
        if (!r.paid) {
            r.paid = true
            moveBalance(r.user, r.amount, 1, "零钱充值")
        }
    }

    private fun page(c: Call, flows: List<Flow>, userId: String, amountKey: String): Map<String, Any> {
        val mine = flows.filter { it.userId == userId }
        val limit = c.str("limit")?.toIntOrNull() ?: 20
        val page = mine.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * limit).take(limit)
        return mapOf("total" to mine.size, "list" to page.map {
            mapOf("types" to it.types, "remark" to it.remark, "createTime" to it.time, amountKey to it.amount.toString(), "typesName" to it.typesName)
        })
    }

    private fun checkPayPassword(user: Account, pwd: String?) {
        if (user.payPassword == null || user.payPassword != pwd) throw Fail(BAD_REQUEST, "支付密码错误")
    }

    init {
        val a = s.accounts
        // BALANCE_BILL {page, limit}
        s.route("/app/account/flow/list") { c -> page(c, balanceFlows, a.user(c.token).userId, "amount") }
        // APP_RECHARGE_CONFIG_LIST
        s.route("/app/recharge/config/list") { c ->
            a.user(c.token)
            mapOf("list" to rechargeConfig.map { (id, fen) -> mapOf("rechargeConfigId" to id, "amount" to fen) })
        }
        // BALANCE_RECHARGE {rechargeConfigId, rechargeType 2 WeChat / 3 Alipay}: a waiting order and what the app hands
        // its pay SDK; the balance moves only when the provider reports it paid
        s.route("/app/recharge/pay") { c ->
            val user = a.user(c.token)
            val fen = rechargeConfig[c.str("rechargeConfigId")] ?: throw Fail(BAD_REQUEST, "请选择充值金额")
            val type = c.str("rechargeType")?.toIntOrNull()?.takeIf { it == 2 || it == 3 } ?: throw Fail(BAD_REQUEST, "不支持的支付方式")
            val r = Recharge("R" + System.currentTimeMillis() + (nextId++), user, fen, type)
            recharges += r
            val payRstJson = if (type == 2) Gson().toJson(mapOf("appId" to "", "partnerId" to "", "prepayId" to r.orderNo,
                "nonceStr" to r.orderNo, "timeStamp" to (System.currentTimeMillis() / 1000).toString(), "packageValue" to "Sign=WXPay", "sign" to ""))
            else "out_trade_no=${r.orderNo}&total_amount=${BigDecimal(fen).movePointLeft(2)}&subject=零钱充值"
            mapOf("rechargeType" to type, "payRstJson" to payRstJson)
        }
        // APP_RECHARGE_WITHDRAWAL_BUDGET {amount (fen), name, ...}: no fee is charged here, so the whole amount arrives
        s.route("/app/recharge/withdrawal/budget") { c ->
            val user = a.user(c.token)
            val fen = c.str("amount")?.toLongOrNull()?.takeIf { it > 0 } ?: throw Fail(BAD_REQUEST, "请输入提现金额")
            if (user.balance < BigDecimal(fen)) throw Fail(BAD_REQUEST, "零钱余额不足")
            mapOf("accountAmount" to fen, "amount" to fen, "name" to (c.str("name") ?: ""), "processAmount" to 0)
        }
        // BALANCE_WITHDRAWAL {amount (fen), bankCard, name, payPassword, withdrawalType | applyType}
        s.route("/app/recharge/withdrawal") { c ->
            val user = a.user(c.token)
            checkPayPassword(user, c.str("payPassword"))
            val fen = c.str("amount")?.toLongOrNull()?.takeIf { it > 0 } ?: throw Fail(BAD_REQUEST, "请输入提现金额")
            val card = c.str("bankCard")?.takeIf { it.isNotEmpty() }
            if (card != null && bankCards.none { it.id == card && it.user == user }) throw Fail(BAD_REQUEST, "银行卡不存在")
            moveBalance(user, -fen, 2, "零钱提现")
            withdrawals += Withdrawal(user, fen, c.str("name"), card, System.currentTimeMillis())
            null
        }
        // BANK_LIST, BANK_ADD {accountName, bankNo, payPassword}, BANK_DEL {bankCardId}
        s.route("/app/bank/card/list") { c ->
            val user = a.user(c.token)
            mapOf("list" to bankCards.filter { it.user == user }.map {
                mapOf("accountName" to it.accountName, "bankCardId" to it.id, "bankName" to "", "bankNo" to it.bankNo, "userId" to user.userId)
            })
        }
        s.route("/app/bank/card/add") { c ->
            val user = a.user(c.token)
            checkPayPassword(user, c.str("payPassword"))
            bankCards += BankCard((nextId++).toString(), user, c.str("accountName") ?: "", c.str("bankNo") ?: "")
            null
        }
        s.route("/app/bank/card/del") { c ->
            val user = a.user(c.token)
            if (!bankCards.removeIf { it.id == c.str("bankCardId") && it.user == user }) throw Fail(BAD_REQUEST, "银行卡不存在")
            null
        }
        // SEND_CHECK {mobile, smsCode}: whether the code is the last one sent to the number (it stays usable for the
        // pay password reset that follows)
        s.route("/app/sms/check") { c ->
            a.user(c.token)
            val code = c.str("smsCode")
            mapOf("isCorrect" to if (!code.isNullOrEmpty() && a.lastCode(c.str("mobile") ?: "") == code) 1 else 0)
        }
        // POINT_CONFIG: the 乐豆 packages
        s.route("/app/currency/flow/config") { c ->
            a.user(c.token)
            mapOf("list" to beanPackages.map { (id, p) -> mapOf("currencyBuyId" to id, "currencyNum" to p.first, "amount" to p.second) })
        }
        // POINT_EXCHANGE {currencyBuyId}: a package paid from the balance
        s.route("/app/currency/flow/exchange") { c ->
            val user = a.user(c.token)
            val (num, fen) = beanPackages[c.str("currencyBuyId")?.toIntOrNull()] ?: throw Fail(BAD_REQUEST, "请选择充值数量")
            moveBalance(user, -fen, 4, "购买乐豆")
            moveBeans(user, num, 1, "购买乐豆")
            null
        }
        // POINT_BILL {page, limit}
        s.route("/app/currency/flow/list") { c -> page(c, beanFlows, a.user(c.token).userId, "num") }
        // APP_CURRENCY_FLOW_STATISTICS: the 乐豆 held and those received today, this month and in all
        s.route("/app/currency/flow/statistics") { c ->
            val user = a.user(c.token)
            val got = beanFlows.filter { it.userId == user.userId && it.amount > 0 }
            val cal = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
            val today = cal.timeInMillis
            val month = cal.apply { set(Calendar.DAY_OF_MONTH, 1) }.timeInMillis
            mapOf("currency" to user.currency, "todayReceive" to got.filter { it.time >= today }.sumOf { it.amount },
                "monthReceive" to got.filter { it.time >= month }.sumOf { it.amount }, "totalReceive" to got.sumOf { it.amount })
        }
    }
}
