/* Part of the backend stand-in (test code): the daily tasks, the step reports, the inviter code and
 * the pull-new red packets an inviter gives the new users who bind their code. The tasks are the platform's;
 * a user receives one, completes it (with proof where it asks for some), the platform audits it ([audit], the back
 * office's part) and the reward is credited. */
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

/** A pull-new red packet: [invitee], a new user, bound [inviter]'s invite code; each of the two takes half of it once. */
class PullNew(val id: String, val inviter: Account, val invitee: Account, val time: Long) {
    val takes = HashMap<Account, Long>()
}

class TaskApi(s: BackendServer) {
    val tasks = listOf(
        DailyTask("1", "拍一张跳舞的照片", "拍照", 1, 10, 20, 0),
        DailyTask("2", "观看三个舞蹈视频", "视频", 0, 20, 0, 50),
    )
    val receives = mutableListOf<TaskReceive>()

    /** The pull-new packets given, oldest first; each user has [PULL_NEW_COUNT] to give, of [PULL_NEW_AMOUNT] fen each. */
    val pullNews = mutableListOf<PullNew>()

    /** A user's invite task (the app's RedPacketTaskBean fields, and the task list's). */
    private fun inviteTask(me: Account) = pullNews.filter { it.inviter == me }.let { given ->
        mapOf("amount" to PULL_NEW_COUNT * PULL_NEW_AMOUNT, "redPacketCount" to PULL_NEW_COUNT, "receiveCount" to given.size,
            "receiveUsers" to given.map { mapOf("userId" to it.invitee.userId, "nickname" to it.invitee.nickname, "headerUrl" to it.invitee.headerUrl) })
    }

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
        // APP_TASK_LIST {queryType 10 all / 20 history, page}: one page holds all; all tasks begin with the user's invite task
        s.route("/app/task/list") { c ->
            val me = a.user(c.token)
            val mine = receives.filter { it.user == me }
            val invite = inviteTask(me).filterKeys { it != "receiveUsers" }
            val list = if (c.str("page") != "1") emptyList()
            else if (c.str("queryType") == "20") mine.map { item(it.task, it) }
            else listOf(invite + ("isRedPackData" to true)) + tasks.map { t -> item(t, mine.lastOrNull { it.task == t }) }
            mapOf("list" to list, "total" to list.size) + invite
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
            // the inviter brought a new user: one of the inviter's pull-new packets, while any are left
            if (pullNews.count { it.inviter == inviter } < PULL_NEW_COUNT)
                pullNews += PullNew("P${pullNews.size + 1}", inviter, me, System.currentTimeMillis())
            null
        }
        // APP_TASK_RED_PACKET_ACTIVITY: the user's invite task: the packets to give and the new users who got one
        s.route("/app/task/red/packet/activity") { c -> inviteTask(a.user(c.token)) }
        fun Call.pullNew(me: Account) = pullNews.find { it.id == str("shareRedPacketId") && (it.inviter == me || it.invitee == me) }
            ?: throw Fail(BAD_REQUEST, "红包不存在")
        // TASK_RED_PACKET_DETAIL {shareRedPacketId}: a pull-new packet of the inviter or the new user, with the viewer's half
        s.route("/app/task/red/packet/detail") { c ->
            val me = a.user(c.token)
            val p = c.pullNew(me)
            mapOf("shareRedPacketId" to p.id, "amount" to PULL_NEW_AMOUNT / 2, "isTake" to if (me in p.takes) 0 else 1,
                "takeTime" to p.takes[me]?.let { (it / 1000).toInt() }, "userId" to p.inviter.userId, "nickname" to p.inviter.nickname,
                "headerUrl" to p.inviter.headerUrl, "newUserId" to p.invitee.userId, "newNickname" to p.invitee.nickname,
                "newHeaderUrl" to p.invitee.headerUrl)
        }
        // TASK_RED_PACKET_RECEIVE {shareRedPacketId}: the viewer's half goes to their balance, once
        s.route("/app/task/red/packet/receive") { c ->
            val me = a.user(c.token)
            val p = c.pullNew(me)
            if (me in p.takes) throw Fail(BAD_REQUEST, "红包已领取")
            p.takes[me] = System.currentTimeMillis()
            s.api<MoneyApi>().moveBalance(me, (PULL_NEW_AMOUNT / 2).toLong(), 5, "拉新红包")
            null
        }
    }

    companion object {
        /** The pull-new packets each user has to give, and each one's amount in fen (half to each of the two). */
        const val PULL_NEW_COUNT = 10
        const val PULL_NEW_AMOUNT = 1000
    }
}
