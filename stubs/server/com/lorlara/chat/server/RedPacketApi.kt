/* Part of the backend stand-in (test code): red packets. A money packet is paid from the sender's balance
 * (in fen) after the pay password; a 乐豆 packet from the sender's currency. Each packet is posted into its chat as the
 * app's custom message (customMsgType 10 money, 100 乐豆), and split among the takers: equal shares, or random shares
 * for a lucky one (money type 3, 乐豆 type 1). */
package com.lorlara.chat.server

import com.netease.nimlib.Engine
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import java.math.BigDecimal
import java.util.Random

/** One packet: [kind] 10 money, [total] in fen, or 100 乐豆, shared by [number] takers; [takes] in the order taken. */
class Packet(val id: String, val kind: Int, val from: Account, val to: String, val sessionType: SessionTypeEnum, val type: Int, val lucky: Boolean,
             val total: Int, val number: Int, val title: String) {
    val expireTime = System.currentTimeMillis() + 24 * 3600 * 1000L
    val takes = mutableListOf<Triple<Account, Int, Long>>()

    /** A one-to-one packet is for the receiver only; a team packet for anyone who sees it, the sender too. */
    fun mayTake(a: Account) = sessionType != SessionTypeEnum.P2P || a.userId == to
    fun takenBy(a: Account) = takes.find { it.first == a }
    fun over() = takes.size >= number
    fun best() = if (lucky && over()) takes.maxByOrNull { it.second }?.first else null

    /** The next share: the last taker gets what is left. */
    fun share(random: Random): Int {
        val left = total - takes.sumOf { it.second }
        val rest = number - takes.size
        if (rest == 1) return left
        if (!lucky) return total / number
        return 1 + random.nextInt(maxOf(1, 2 * (left / rest) - 1)).coerceAtMost(left - rest)
    }
}

class RedPacketApi(s: BackendServer) {
    val packets = LinkedHashMap<String, Packet>()
    private val random = Random()
    private val a = s.accounts

    init {
        // RED_PACKET_CREATE {receiverId, redPacketType 1 one-to-one / 2 team / 3 team lucky, amount (total, fen), number,
        // title, payPassword}
        s.route("/app/red/packet/create") { c ->
            val me = a.user(c.token)
            val type = c.str("redPacketType")?.toIntOrNull() ?: 0
            val amount = c.str("amount")?.toBigDecimalOrNull()?.toInt() ?: 0
            val number = c.str("number")?.toIntOrNull() ?: 0
            val to = c.str("receiverId")
            if (to.isNullOrEmpty() || type !in 1..3 || number < 1 || amount < number) throw Fail(BAD_REQUEST, "参数错误")
            if (me.payPassword == null) throw Fail(BAD_REQUEST, "请先设置支付密码")
            if (c.str("payPassword") != me.payPassword) throw Fail(BAD_REQUEST, "支付密码错误")
            if (me.balance < BigDecimal(amount)) throw Fail(BAD_REQUEST, "余额不足")
            me.balance -= BigDecimal(amount)
            val p = post(me, to, if (type == 1) SessionTypeEnum.P2P else SessionTypeEnum.Team, type, type == 3, amount, number, c.str("title") ?: "", 10)
            mapOf("redPacketId" to p.id)
        }
        // RED_PACKET_INFO {redPacketId}
        s.route("/app/red/packet/info") { c -> info(packet(c.str("redPacketId"), 10), a.user(c.token)) }
        // RED_PACKET_TAKE {redPacketId}: the user's share is added to the balance
        s.route("/app/red/packet/take") { c ->
            val me = a.user(c.token)
            val p = packet(c.str("redPacketId"), 10)
            me.balance += BigDecimal(take(p, me))
            info(p, me)
        }
        // CURRENCY_PACKET_INFO {currencyPackedId}
        s.route("/app/currency/packet/info") { c ->
            val me = a.user(c.token)
            val p = packet(c.str("currencyPackedId"), 100)
            val mine = p.takenBy(me)
            mapOf("currencyPacketId" to p.id, "userId" to p.from.userId, "nickname" to p.from.nickname, "title" to p.title,
                "redPacketType" to p.type, "num" to p.total, "number" to p.number, "expireTime" to p.expireTime,
                "isOverdue" to if (System.currentTimeMillis() >= p.expireTime) 1 else 0, "isTakeOver" to if (p.over()) 1 else 0,
                "teamId" to if (p.sessionType == SessionTypeEnum.Team) p.to else "", "teamName" to "",
                "currentUserCurrencyPacketInfoVo" to mapOf("isPassableTake" to if (p.mayTake(me)) 1 else 0,
                    "isTake" to if (mine != null) 1 else 0, "takeNum" to (mine?.second ?: 0)),
                "splitVoList" to p.takes.map { (u, n, t) ->
                    mapOf("userId" to u.userId, "nickname" to u.nickname, "headerUrl" to u.headerUrl, "num" to n,
                        "isBestLuck" to if (p.best() == u) 1 else 0, "currencyPacketId" to p.id, "takeTime" to t)
                })
        }
        // CURRENCY_PACKET_TAKE {currencyPackedId}: the user's share is added to the 乐豆
        s.route("/app/currency/packet/take") { c ->
            val me = a.user(c.token)
            val p = packet(c.str("currencyPackedId"), 100)
            val n = take(p, me)
            me.currency += n
            mapOf("currencyPacketId" to p.id, "currencyPacketNumId" to p.takes.size, "nickname" to me.nickname, "num" to n, "userId" to me.userId)
        }
    }

    /** A 乐豆 packet of [from] into a chat ([number] shares of [num] 乐豆, type 1 lucky), as the backend's own features
     * (games, team rewards) send them; the 乐豆 leave the sender. */
    fun sendCurrencyPacket(from: Account, to: String, sessionType: SessionTypeEnum, type: Int, num: Int, number: Int, title: String): Packet =
        synchronized(a) {
            check(from.currency >= num) { "not enough 乐豆" }
            from.currency -= num
            post(from, to, sessionType, type, type == 1, num, number, title, 100)
        }

    private fun post(from: Account, to: String, st: SessionTypeEnum, type: Int, lucky: Boolean, total: Int, number: Int, title: String, msgType: Int): Packet {
        val p = Packet((packets.size + 1).toString(), msgType, from, to, st, type, lucky, total, number, title)
        packets[p.id] = p
        val idKey = if (msgType == 10) "redPacketId" else "currencyPacketId"
        val json = com.google.gson.Gson().toJson(mapOf("customMsgType" to msgType, idKey to p.id, "title" to title, "expireTime" to p.expireTime))
        Engine.serverSend(from.userId, MessageBuilder.createCustomMessage(to, st, title, MsgAttachment { json }, null))
        return p
    }

    private fun packet(id: String?, kind: Int) = packets[id]?.takeIf { it.kind == kind } ?: throw Fail(BAD_REQUEST, "红包不存在")

    /** Takes the user's share, or refuses: not theirs, taken already, none left, expired. */
    private fun take(p: Packet, me: Account): Int {
        if (!p.mayTake(me)) throw Fail(BAD_REQUEST, "不能领取该红包")
        if (p.takenBy(me) != null) throw Fail(BAD_REQUEST, "已领取过该红包")
        if (p.over()) throw Fail(BAD_REQUEST, "红包已抢完")
        if (System.currentTimeMillis() >= p.expireTime) throw Fail(BAD_REQUEST, "红包已过期")
        val n = p.share(random)
        p.takes += Triple(me, n, System.currentTimeMillis())
        return n
    }

    /** The packet in the fields of the app's RedPacketInfoBean, as [me] sees it. */
    private fun info(p: Packet, me: Account): Map<String, Any?> {
        val mine = p.takenBy(me)
        return mapOf("redPacketId" to p.id, "userId" to p.from.userId, "title" to p.title, "redPacketType" to p.type,
            "number" to p.number, "isTakeOver" to if (p.over()) 1 else 0, "expireTime" to p.expireTime,
            "currentUserRedPacketInfo" to mapOf("isPassableTake" to if (p.mayTake(me)) 1 else 0, "isTake" to if (mine != null) 1 else 0,
                "takeAmount" to mine?.second),
            "splitVoList" to p.takes.map { (u, n, t) ->
                mapOf("userId" to u.userId, "nickname" to u.nickname, "headerUrl" to u.headerUrl, "amount" to n,
                    "isBestLuck" to if (p.best() == u) 1 else 0, "takeTime" to t)
            })
    }
}
