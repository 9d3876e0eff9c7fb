/* Part of the backend stand-in (test code): the contact paths: find a user by phone, friend requests
 * and agreeing to them. Friendship itself is kept by the IM server, which the backend tells (ServerFriends). */
package com.lorlara.chat.server

import com.netease.nimlib.ServerFriends

/** A friend request from [from] to the user [toId]: status 1 waiting, 2 agreed (the app's applyStatus). */
class FriendApply(val id: String, val from: Account, val toId: String, val msg: String?, val time: Long) {
    var status = 1
}

class ContactApi(s: BackendServer) {
    /** Newest first. */
    val applies = mutableListOf<FriendApply>()
    private var nextId = 1

    init {
        val a = s.accounts
        // USER_SEARCH {mobile}: the user with that phone number; no data when there is none
        s.route("/app/user/search") { c ->
            a.user(c.token)
            a.byMobile(c.str("mobile") ?: "")?.run { mapOf("userId" to userId, "mobile" to mobile, "nickname" to nickname, "headerUrl" to headerUrl) }
        }
        // FRIEND_ADD {friendAccountId, msg}: a new request (replacing a waiting one to the same user); the IM server
        // hands it to the target as a verify request
        s.route("/app/user/friend/add") { c ->
            val me = a.user(c.token)
            val to = c.str("friendAccountId")?.takeIf { it.isNotEmpty() && it != me.userId } ?: throw Fail(BAD_REQUEST, "参数错误")
            applies.removeAll { it.from == me && it.toId == to && it.status == 1 }
            applies.add(0, FriendApply((nextId++).toString(), me, to, c.str("msg"), System.currentTimeMillis()))
            ServerFriends.request(me.userId, to, c.str("msg"))
            null
        }
        // NEW_FRIENDS {page, limit}: the requests sent to the user, a page of them, with the count still waiting
        s.route("/app/user/friend/list/new") { c ->
            val mine = applies.filter { it.toId == a.user(c.token).userId }
            val limit = c.str("limit")?.toIntOrNull() ?: 20
            val page = mine.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * limit).take(limit)
            mapOf("unreviewedCount" to mine.count { it.status == 1 }, "total" to mine.size, "list" to page.map {
                mapOf("userFriendApplyId" to it.id, "userId" to it.from.userId, "nickname" to it.from.nickname,
                    "headerUrl" to it.from.headerUrl, "checkMsg" to it.msg, "applyStatus" to it.status, "checkOverdue" to 1,
                    "createTime" to it.time)
            })
        }
        // FRIEND_AGREE {userFriendApplyId}: a request sent to the user; both become friends on the IM server
        s.route("/app/user/friend/agree") { c ->
            val me = a.user(c.token)
            val apply = applies.find { it.id == c.str("userFriendApplyId") && it.toId == me.userId } ?: throw Fail(BAD_REQUEST, "申请不存在")
            if (apply.status == 1) {
                apply.status = 2
                ServerFriends.agree(apply.from.userId, me.userId)
            }
            null
        }
    }
}
