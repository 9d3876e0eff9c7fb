/* Part of the backend stand-in (test code): the daily tasks (J42), the step reports (J43) and the inviter code (J44).
 * The tasks are the platform's; a user receives one, completes it (with proof where it asks for some), the platform
 * audits it ([audit], the back office's part) and the reward is credited. */
package com.lorlara.chat.server

import java.math.BigDecimal
import java.security.MessageDigest

/** A task the platform offers: [rewardType] 10 pays [currency] 乐豆, else [amount] fen to the balance. */
class DailyTask(val taskId: String, val title: String, val tag: String, val isVoucher: Int, val rewardType: Int, val currency: Int, val amount: Int) {
    /** The time allowed after receiving, ms. */
    val completeTime = 86_400_000L
}

/** One user's take of a task: status 20 to do, 10 waiting for the audit, 30 passed, 40 failed. */
class TaskReceive(val id: String, val user: Account, val task: DailyTask, val time: Long) {
    var status = 20
    var voucherText: String? = null
    var voucherUrl: String? = null
}

class TaskApi(s: BackendServer) {
    val tasks = listOf(
        DailyTask("1", "拍一张跳舞的照片", "拍照", 1, 10, 20, 0),
        DailyTask("2", "观看三个舞蹈视频", "视频", 0, 20, 0, 50),
    )
    val receives = mutableListOf<TaskReceive>()

    /** Steps reported (WALK_SAVE) by user id. */
    val steps = HashMap<String, Int>()

    /** The platform's audit of a completed task: passed pays the reward. */
    fun audit(receiveId: String, pass: Boolean) {
        val r = receives.first { it.id == receiveId && it.status == 10 }
        r.status = if (pass) 30 else 40
        if (pass && r.task.rewardType == 10) r.user.currency += r.task.currency
        else if (pass) r.user.balance += BigDecimal(r.task.amount)
    }

    private fun item(t: DailyTask, r: TaskReceive?) = linkedMapOf(
        "taskId" to t.taskId, "title" to t.title, "tag" to t.tag, "taskDeclare" to t.title, "detail" to null,
        "isVoucher" to t.isVoucher, "rewardType" to t.rewardType, "currency" to t.currency, "amount" to t.amount,
        "completeTime" to t.completeTime, "status" to r?.status, "taskReceiveId" to r?.id, "receiveTime" to (r?.time ?: 0L),
        "voucherText" to r?.voucherText, "voucherUrl" to r?.voucherUrl, "failDetail" to null
    )

    init {
        val a = s.accounts
        // APP_TASK_LIST {queryType 10 all / 20 history, page}: one page holds all
        s.route("/app/task/list") { c ->
            val me = a.user(c.token)
            val mine = receives.filter { it.user == me }
            val list = if (c.str("page") != "1") emptyList()
            else if (c.str("queryType") == "20") mine.map { item(it.task, it) }
            else tasks.map { t -> item(t, mine.lastOrNull { it.task == t }) }
            mapOf("list" to list, "total" to list.size, "amount" to 0, "receiveCount" to 0, "redPacketCount" to 0)
        }
        // APP_TASK_DETAIL {taskId}: the task with the user's take of it
        s.route("/app/task/detail") { c ->
            val me = a.user(c.token)
            val t = tasks.find { it.taskId == c.str("taskId") } ?: throw Fail(BAD_REQUEST, "任务不存在")
            item(t, receives.lastOrNull { it.user == me && it.task == t })
        }
        // APP_TASK_RECEIVE {taskId}: once per user
        s.route("/app/task/receive") { c ->
            val me = a.user(c.token)
            val t = tasks.find { it.taskId == c.str("taskId") } ?: throw Fail(BAD_REQUEST, "任务不存在")
            if (receives.any { it.user == me && it.task == t }) throw Fail(BAD_REQUEST, "任务已领取")
            val r = TaskReceive((receives.size + 1).toString(), me, t, System.currentTimeMillis())
            receives += r
            mapOf("id" to r.id)
        }
        // APP_TASK_COMPLETE {taskReceiveId, voucherText, voucherUrl}: on to the audit; a task asking for proof needs it
        s.route("/app/task/complete") { c ->
            val me = a.user(c.token)
            val r = receives.find { it.id == c.str("taskReceiveId") && it.user == me } ?: throw Fail(BAD_REQUEST, "任务不存在")
            if (r.status != 20) throw Fail(BAD_REQUEST, "任务已提交")
            if (r.task.isVoucher == 1 && c.str("voucherUrl").isNullOrEmpty()) throw Fail(BAD_REQUEST, "请上传任务凭证")
            r.voucherText = c.str("voucherText")
            r.voucherUrl = c.str("voucherUrl")
            r.status = 10
            null
        }
        // WALK_SAVE {sign, step}: sign = md5(userId + step + userId), hex (EncryptUtils.md5)
        s.route("/app/walk/save") { c ->
            val me = a.user(c.token)
            val step = c.str("step")?.toIntOrNull() ?: throw Fail(BAD_REQUEST, "参数错误")
            val sign = MessageDigest.getInstance("MD5").digest("${me.userId}$step${me.userId}".toByteArray())
                .joinToString("") { "%02X".format(it) }
            if (!sign.equals(c.str("sign"), true)) throw Fail(BAD_REQUEST, "签名错误")
            steps[me.userId] = (steps[me.userId] ?: 0) + step
            null
        }
        // BIND_CODE {ivCode}: the inviter's own code, bound once; 100 乐豆 to the user who binds it
        s.route("/app/user/bind/code") { c ->
            val me = a.user(c.token)
            val inviter = a.byIvCode(c.str("ivCode"))?.takeIf { it != me } ?: throw Fail(BAD_REQUEST, "邀请码不存在")
            if (me.bindCode.isNotEmpty()) throw Fail(BAD_REQUEST, "已绑定邀请码")
            me.bindCode = inviter.ivCode
            me.currency += 100
            null
        }
    }
}
