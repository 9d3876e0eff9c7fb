/* Part of the backend stand-in (test code): home-service orders. An order gets a team chat with the service's
 * worker (made on the IM server); the worker's side ([quote], the back office's part) fills the order in; the user
 * confirms and pays it from the balance (fen). Each change is told to the user's clients (socket.io
 * serviceOrderNotice). orderStatus: 100 to confirm, 200 to pay, 300 to serve, 400 served; processingStatus 20 with
 * processingType 10 (pick the service's class), 20 (confirm) or 30 (pay) asks the user to act, 10 asks nothing. */
package com.lorlara.chat.server

import com.netease.nimlib.ServerTeamCreate
import com.netease.nimlib.ServerTeams
import com.netease.nimlib.sdk.msg.constant.NotificationType
import java.math.BigDecimal

class ServiceOrder(val serviceOrderId: String, val user: Account, val type: Map<String, Any?>, val teamId: String, val worker: Account) {
    val createTime = System.currentTimeMillis()
    var orderStatus = 100
    var processingStatus = 10
    var processingType = 20
    var amount = 0
    var serviceDetail: String? = null
    var address: String? = null
    var serviceTime: Long? = null

    /** The class of the service the user picked (one of the type's childTypes), once picked. */
    var sub: Map<*, *>? = null

    fun bean() = linkedMapOf(
        "serviceOrderId" to serviceOrderId, "teamId" to teamId, "userId" to user.userId, "nickname" to user.nickname,
        "mobile" to user.mobile, "serviceTypeFid" to type["serviceTypeId"], "serviceTypeFname" to type["serviceTypeName"],
        "serviceTypeSid" to sub?.get("serviceTypeId"), "serviceTypeSname" to sub?.get("serviceTypeName"), "orderStatus" to orderStatus, "processingStatus" to processingStatus,
        "processingType" to processingType, "amount" to amount, "serviceDetail" to serviceDetail, "serviceImageUrl" to null,
        "cnee" to user.nickname, "cneeMobile" to user.mobile, "provinceName" to null, "cityName" to null, "areaName" to null,
        "address" to address, "serviceTime" to serviceTime, "createTime" to createTime, "workerId" to worker.userId,
        "workerName" to worker.nickname, "workerMobile" to worker.mobile, "workerHeaderUrl" to null, "isCreate" to 0
    )
}

class ServiceApi(private val s: BackendServer) {
    val types = listOf(
        mapOf("serviceTypeId" to 1, "serviceTypeName" to "家政保洁", "detail" to "日常保洁、深度保洁", "imageUrl" to null, "childTypes" to listOf(
            mapOf("serviceTypeId" to 11, "serviceTypeName" to "日常保洁", "detail" to "打扫、整理", "imageUrl" to null),
            mapOf("serviceTypeId" to 12, "serviceTypeName" to "深度保洁", "detail" to "厨房、卫生间", "imageUrl" to null))),
        mapOf("serviceTypeId" to 2, "serviceTypeName" to "家电维修", "detail" to "空调、冰箱、洗衣机", "imageUrl" to null, "childTypes" to emptyList<Any>()),
    )
    val orders = mutableListOf<ServiceOrder>()

    /** The worker's answer to a new order: what will be done, where, when and for how much (fen); the user confirms it. */
    fun quote(order: ServiceOrder, detail: String, address: String, amount: Int) = synchronized(s.accounts) {
        order.serviceDetail = detail
        order.address = address
        order.amount = amount
        order.serviceTime = System.currentTimeMillis() + 86_400_000L
        step(order, 100, 20, 20)
    }

    private fun step(o: ServiceOrder, orderStatus: Int, processingStatus: Int, processingType: Int) {
        o.orderStatus = orderStatus
        o.processingStatus = processingStatus
        o.processingType = processingType
        s.api<SocketApi>().emit(o.user.userId, "serviceOrderNotice", mapOf("serviceOrderId" to o.serviceOrderId, "teamId" to o.teamId))
    }

    init {
        val a = s.accounts
        fun order(c: Call): ServiceOrder {
            val me = a.user(c.token)
            return orders.find { it.user == me && it.serviceOrderId == c.str("serviceOrderId") } ?: throw Fail(BAD_REQUEST, "订单不存在")
        }
        // APP_SERVICE_ORDER_TYPE_LIST (asked when the application tab opens)
        s.route("/app/service/order/type/list") { c -> a.user(c.token); types }
        // APP_SERVICE_ORDER_CREATE {serviceTypeId}: a new order in a new team of the user and the service's worker
        s.route("/app/service/order/create") { c ->
            val me = a.user(c.token)
            val type = types.find { it["serviceTypeId"].toString() == c.str("serviceTypeId")?.substringBefore('.') } ?: throw Fail(BAD_REQUEST, "服务不存在")
            val phone = "1990000000${type["serviceTypeId"]}"
            val worker = a.byMobile(phone) ?: a.login(phone, a.sendCode(phone)).first.apply { nickname = "${type["serviceTypeName"]}师傅"; imProfile(this, false) }
            val teamId = ServerTeamCreate.create(worker.userId, "${type["serviceTypeName"]}服务")
            ServerTeams.add(teamId, worker.userId, listOf(me.userId), NotificationType.InviteMember)
            val o = ServiceOrder((orders.size + 1).toString(), me, type, teamId, worker)
            // a service with classes asks the user to pick one first (processingType 10)
            if ((type["childTypes"] as List<*>).isNotEmpty()) { o.processingStatus = 20; o.processingType = 10 }
            orders += o
            o.bean()
        }
        // APP_SERVICE_ORDER_TYPE_CHANGE {serviceOrderId, serviceTypeId}: the class picked, one of the order's service's;
        // then the worker fills the order in
        s.route("/app/service/order/type/change") { c ->
            val o = order(c)
            if (o.orderStatus != 100 || o.processingType != 10) throw Fail(BAD_REQUEST, "订单状态已变更")
            o.sub = (o.type["childTypes"] as List<*>).filterIsInstance<Map<*, *>>()
                .find { it["serviceTypeId"].toString() == c.str("serviceTypeId")?.substringBefore('.') } ?: throw Fail(BAD_REQUEST, "服务不存在")
            step(o, 100, 10, 10)
            o.bean()
        }
        // APP_SERVICE_ORDER_ORDER_DETAIL {serviceOrderId} or {teamId}: the order (the team's newest)
        s.route("/app/service/order/order/detail") { c ->
            val me = a.user(c.token)
            val byTeam = c.str("teamId")?.takeIf { it.isNotEmpty() }
            (if (byTeam != null) orders.lastOrNull { it.user == me && it.teamId == byTeam } else order(c))?.bean()
        }
        // APP_SERVICE_ORDER_ORDER_CONFIRM {serviceOrderId}: the user agrees to the worker's order; next it is paid
        s.route("/app/service/order/order/confirm") { c ->
            val o = order(c)
            if (o.orderStatus != 100 || o.processingStatus != 20) throw Fail(BAD_REQUEST, "订单状态已变更")
            step(o, 200, 20, 30)
            o.bean()
        }
        // APP_SERVICE_ORDER_ORDER_APPLY {serviceOrderId}: paid from the balance (the pay password was checked before)
        s.route("/app/service/order/order/apply") { c ->
            val o = order(c)
            if (o.orderStatus != 200) throw Fail(BAD_REQUEST, "订单状态已变更")
            if (o.user.balance < BigDecimal(o.amount)) throw Fail(BAD_REQUEST, "余额不足")
            o.user.balance -= BigDecimal(o.amount)
            step(o, 300, 10, 30)
            null
        }
        // APP_SERVICE_ORDER_ORDER_LIST {page}: the user's orders, newest first, 20 a page
        s.route("/app/service/order/order/list") { c ->
            val me = a.user(c.token)
            val page = c.str("page")?.toDoubleOrNull()?.toInt() ?: 1
            mapOf("list" to orders.filter { it.user == me }.reversed().drop((page - 1) * 20).take(20).map { it.bean() })
        }
    }
}
