/* Part of the backend stand-in (test code): team activities: the organiser's and member's lists, the
 * detail with its sign-ups, ending, sign-up (paid from the balance, in fen, after the pay password), delivery and
 * refund, and the user's receipt addresses. An activity is made on an H5 page: [create] takes what that page sends. */
package com.lorlara.chat.server

class Activity(val id: String, val owner: Account, val fields: Map<String, Any?>, val time: Long) {
    val type get() = (fields["activityType"] as? Number)?.toInt() ?: 1
    val amount get() = (fields["amount"] as? Number)?.toInt() ?: 0
    var endStatus = 0
}

/** One sign-up: refundStatus / deliveryStatus 10 = not yet, 20 = done (the app's codes). */
class Partake(val id: String, val activity: Activity, val user: Account, val count: Int, val amount: Int,
              val address: Map<String, Any?>, val signUpNo: String, val time: Long) {
    var refundStatus = 10
    var deliveryStatus = 10
}

class ActivityApi(s: BackendServer) {
    val activities = mutableListOf<Activity>()
    val partakes = mutableListOf<Partake>()

    /** Receipt addresses by userId, in the field names of the app's ReceiptAddressBean.Address. */
    val addresses = HashMap<String, MutableList<Map<String, Any?>>>()
    private var nextId = 1

    /** What the START_ACTIVE_URL page sends when the organiser publishes (title, detail, activityType 1 party, 2 group
     * buy, 3 notice, amount in fen, takeWay 1 pick-up, 2 express, tag, imageUrls comma-separated, teamId, teamName,
     * times and place). */
    fun create(owner: Account, fields: Map<String, Any?>): Activity =
        Activity("A${nextId++}", owner, fields, System.currentTimeMillis()).also { activities.add(0, it) }

    private fun Activity.bean(viewer: Account) = LinkedHashMap<String, Any?>().also { m ->
        listOf("activityTime", "address", "areaId", "areaName", "cityId", "cityName", "provinceId", "provinceName",
            "detail", "endTime", "imageUrls", "tag", "takeWay", "teamId", "teamName", "title").forEach { m[it] = fields[it] }
        val joined = partakes.filter { it.activity == this && it.refundStatus == 10 }
        m += mapOf("activityId" to id, "activityType" to type, "amount" to amount, "endStatus" to endStatus,
            "createTime" to time, "userId" to owner.userId, "nickname" to owner.nickname, "headerUrl" to owner.headerUrl,
            "isPartake" to if (joined.any { it.user == viewer }) 1 else 0,
            "activityApplies" to joined.map { mapOf("applyCount" to it.count, "nickname" to it.user.nickname, "headerUrl" to it.user.headerUrl) })
    }

    private fun Partake.bean() = LinkedHashMap<String, Any?>(address).also {
        it += mapOf("activityPartakeId" to id, "activityId" to activity.id, "userId" to user.userId, "nickname" to user.nickname,
            "headerUrl" to user.headerUrl, "createTime" to time, "signUpNo" to signUpNo, "applyCount" to count,
            "applyAmount" to amount, "refundStatus" to refundStatus, "deliveryStatus" to deliveryStatus)
    }

    init {
        val a = s.accounts
        fun Call.int(name: String) = str(name)?.toDoubleOrNull()?.toInt()
        fun Call.activity() = activities.find { it.id == str("activityId") } ?: throw Fail(BAD_REQUEST, "活动不存在")
        fun Call.partake(owner: Account) = partakes.find { it.id == str("activityPartakeId") && it.activity.owner == owner }
            ?: throw Fail(BAD_REQUEST, "报名记录不存在")
        fun <T> Call.page(list: List<T>): List<T> {
            val limit = int("limit") ?: 20
            return list.drop(((int("page") ?: 1) - 1).coerceAtLeast(0) * limit).take(limit)
        }

        // APP_ACTIVITY_AUTH {teamId}: team heads (level 20) may start activities
        s.route("/app/activity/auth") { c ->
            val me = a.user(c.token)
            mapOf("isAuth" to if (me.level >= 20) 1 else 0, "teamId" to c.str("teamId"), "userId" to me.userId)
        }
        // TASK_SELF {activityTitle, teamId, myActivityType 1 joined / 2 started, page, limit}: within a team (its chat's
        // "活动"), 1 lists all the team's activities, to join
        s.route("/app/activity/owner/list") { c ->
            val me = a.user(c.token)
            val team = c.str("teamId")
            val mine = activities.filter {
                (if (c.int("myActivityType") == 2) it.owner == me else !team.isNullOrEmpty() || partakes.any { p -> p.activity == it && p.user == me }) &&
                    (team.isNullOrEmpty() || it.fields["teamId"] == team) &&
                    (c.str("activityTitle").isNullOrEmpty() || (it.fields["title"] as? String ?: "").contains(c.str("activityTitle")!!))
            }
            mapOf("list" to c.page(mine).map { it.bean(me) })
        }
        // ACTIVITY_INFO {activityId}
        s.route("/app/activity/info") { c -> c.activity().bean(a.user(c.token)) }
        // ACTIVITY_FINISH {activityId}: the organiser ends it
        s.route("/app/activity/finish") { c ->
            val act = c.activity()
            if (act.owner != a.user(c.token)) throw Fail(BAD_REQUEST, "只有发起人可以结束活动")
            act.endStatus = 1
            null
        }
        // ACTIVITY_PARTICIPATE {activityId, applyAmount, applyCount, payPassword, address parts, cnee, mobile}: the sign-up;
        // a fee is paid from the balance after the pay password
        s.route("/app/activity/join") { c ->
            val me = a.user(c.token)
            val act = c.activity()
            if (act.endStatus == 1) throw Fail(BAD_REQUEST, "活动已结束")
            val count = (c.int("applyCount") ?: 0).coerceAtLeast(0)
            val pay = act.amount * count
            if (act.amount > 0) {
                if (count == 0 || c.int("applyAmount") != pay) throw Fail(BAD_REQUEST, "支付金额错误")
                if (me.payPassword == null || c.str("payPassword") != me.payPassword) throw Fail(BAD_REQUEST, "支付密码错误")
                if (me.balance.toInt() < pay) throw Fail(BAD_REQUEST, "余额不足")
            } else if (partakes.any { it.activity == act && it.user == me }) throw Fail(BAD_REQUEST, "您已报名")
            me.balance = me.balance - pay.toBigDecimal()
            val address = listOf("address", "provinceId", "provinceName", "cityId", "cityName", "areaId", "areaName", "cnee", "mobile")
                .associateWith { c.params[it]?.takeIf { v -> !v.isJsonNull }?.asString }
            partakes.add(0, Partake("P${nextId++}", act, me, count, pay, address, "%06d".format(partakes.size + 1), System.currentTimeMillis()))
            null
        }
        // ACTIVITY_PARTAKE_LIST {activityId, page, limit, goodStatus 0 all, 10 not shipped, 20 shipped, 30 refunded}: all
        // sign-ups for the organiser, the user's own (the certificates) for anyone else
        s.route("/app/activity/partake/list") { c ->
            val me = a.user(c.token)
            val act = c.activity()
            val rows = partakes.filter { it.activity == act && (act.owner == me || it.user == me) }.filter {
                when (c.int("goodStatus")) {
                    10 -> it.refundStatus == 10 && it.deliveryStatus == 10
                    20 -> it.refundStatus == 10 && it.deliveryStatus == 20
                    30 -> it.refundStatus == 20
                    else -> true
                }
            }
            mapOf("total" to rows.size, "list" to c.page(rows).map { it.bean() })
        }
        // ACTIVITY_PARTAKE_STATISTIC {activityId}: takings, items ("份") and people ("人", as the record screen shows
        // them), refunds left out
        s.route("/app/activity/partake/statistic") { c ->
            val rows = partakes.filter { it.activity == c.activity() && it.refundStatus == 10 }
            mapOf("signUpAmount" to rows.sumOf { it.amount }, "signUpCount" to rows.sumOf { it.count }, "signUpNumber" to rows.size)
        }
        // ACTIVITY_PARTAKE_DELIVER {activityPartakeId}: the organiser marks it shipped
        s.route("/app/activity/partake/deliver") { c ->
            val p = c.partake(a.user(c.token))
            if (p.refundStatus == 20) throw Fail(BAD_REQUEST, "已退款")
            p.deliveryStatus = 20
            null
        }
        // ACTIVITY_PARTAKE_REFUND {activityPartakeId}: the fee goes back to the member's balance
        s.route("/app/activity/partake/refund") { c ->
            val p = c.partake(a.user(c.token))
            if (p.refundStatus == 20) throw Fail(BAD_REQUEST, "已退款")
            p.refundStatus = 20
            p.user.balance = p.user.balance + p.amount.toBigDecimal()
            null
        }
        // ACTIVITY_ADDRESS {page, limit}: the user's receipt addresses, default first
        s.route("/app/user/address/list") { c -> mapOf("list" to c.page(addresses[a.user(c.token).userId].orEmpty())) }
    }
}
