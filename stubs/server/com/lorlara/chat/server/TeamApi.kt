/* Part of the backend stand-in (test code): the team ("圈子") paths: the team's extra settings,
 * inviting and approving members, invite codes and participation codes, dissolving. Teams and their members are
 * kept by the IM server, which the backend reads and tells of changes (ServerTeams). */
package com.lorlara.chat.server

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.netease.nimlib.ServerTeams
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.uinfo.UserService

/** A team's settings kept by the backend, in the field names of the app's TeamInfoExtra. activityAuth/albumAuth:
 * 10 the owner, 20 the owner and the chosen users, 30 everyone; monthCard: 10 free, 20 乐豆, 30 money;
 * hotTeamStatus: 10 not applied, 20 in review. */
class TeamExtra(val id: Int, val teamId: String) {
    var activityAuth = 10
    var activityUser: String? = null
    var albumAuth = 10
    var albumUser: String? = null
    var teamDescribe: String? = null
    var teamJoinTips: String? = null
    var monthCard = 10
    var currency: Int? = null
    var amount: Int? = null
    var hotTeamStatus = 10
    var approveDetail: String? = null
}

/** Someone to join a team once the owner agrees: invited by a member ([inviterId]) or applying with an invite code
 * (no inviter). status 1 waiting, 2 agreed (the app's approvalStatus). */
class TeamJoin(val id: String, val teamId: String, val inviterId: String?, val targetId: String, val time: Long) {
    var status = 1
}

/** An invite code a member made for a team (TEAM_INVITE_CODE); the shared text holds it as ΦΦcodeΦΦ. */
class TeamInviteCode(val id: String, val teamId: String, val teamName: String, val by: Account, val time: Long)

class TeamApi(s: BackendServer) {
    val extras = mutableMapOf<String, TeamExtra>()
    val joins = mutableListOf<TeamJoin>()
    val inviteCodes = mutableMapOf<String, TeamInviteCode>()

    /** Participation codes handed out (APP_TEAM_DELEGATION_CODE) -> the team they are locked to, once locked. */
    val delegationCodes = mutableMapOf<String, String?>()
    private var nextId = 1

    private fun extra(teamId: String) = extras.getOrPut(teamId) { TeamExtra(nextId++, teamId) }

    private fun team(teamId: String?): Team = ServerTeams.team(teamId) ?: throw Fail(BAD_REQUEST, "圈子不存在")

    private fun member(teamId: String?, me: Account): TeamMemberType =
        ServerTeams.memberType(team(teamId).id, me.userId) ?: throw Fail(BAD_REQUEST, "你不是该圈子成员")

    private fun manager(teamId: String?, me: Account) {
        if (member(teamId, me) == TeamMemberType.Normal) throw Fail(BAD_REQUEST, "只有圈主可以操作")
    }

    /** Invite confirmation is on in the team's IM extension ({"isOpenInviteConfirm":1}). */
    private fun confirmOn(t: Team) = runCatching {
        JsonParser.parseString(t.extension).asJsonObject.get("isOpenInviteConfirm").asInt == 1
    }.getOrDefault(false)

    /** The IM profile, which the backend keeps in step with its users (ImServer.kt). */
    private fun user(id: String?) = id?.let { NIMClient.getService(UserService::class.java).getUserInfo(it) }

    private fun code(n: Int) = (1..n).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")

    private fun detail(e: TeamExtra, t: Team) = mapOf(
        "teamExtraId" to e.id, "teamId" to e.teamId, "teamName" to t.name, "userId" to t.creator,
        "nickname" to user(t.creator)?.name, "activityAuth" to e.activityAuth, "activityUser" to e.activityUser,
        "activityUsers" to users(e.activityUser), "albumAuth" to e.albumAuth, "albumUser" to e.albumUser,
        "albumUsers" to users(e.albumUser), "teamDescribe" to e.teamDescribe, "teamJoinTips" to e.teamJoinTips,
        "monthCard" to e.monthCard, "currency" to e.currency, "amount" to e.amount,
        "currencyConfig" to listOf(10, 30, 50, 100), "amountConfig" to listOf(100, 500, 1000, 2000),
        "hotTeamStatus" to e.hotTeamStatus, "isHot" to 0, "isOnce" to 0, "approveDetail" to e.approveDetail,
        "failDetail" to null, "auditTime" to null
    )

    /** [me] joins the team, or applies to the owner when its invite confirmation is on (then true). */
    fun join(t: Team, me: Account): Boolean {
        val audit = confirmOn(t) && ServerTeams.memberType(t.id, me.userId) == null
        if (audit) {
            joins.removeAll { it.teamId == t.id && it.targetId == me.userId && it.status == 1 }
            joins.add(0, TeamJoin((nextId++).toString(), t.id, null, me.userId, System.currentTimeMillis()))
        } else ServerTeams.add(t.id, me.userId, listOf(me.userId), NotificationType.PassTeamApply)
        return audit
    }

    private fun users(ids: String?) = ids?.split(",")?.filter { it.isNotEmpty() }?.map {
        val u = user(it)
        mapOf("userId" to it, "nickname" to u?.name, "headerUrl" to u?.avatar)
    }

    init {
        val a = s.accounts
        // TEAM_EXTRA_DETAIL {teamId}: the team's settings, for its members
        s.route("/app/team/extra/detail") { c ->
            member(c.str("teamId"), a.user(c.token))
            detail(extra(c.str("teamId")!!), team(c.str("teamId")))
        }
        // TEAM_EXTRA_SAVE {teamId, activityAuth, activityUser, albumAuth, albumUser, teamDescribe, teamJoinTips ...}:
        // the owner changes the settings; answers them
        s.route("/app/team/extra/save") { c ->
            manager(c.str("teamId"), a.user(c.token))
            val e = extra(c.str("teamId")!!)
            c.str("activityAuth")?.toIntOrNull()?.let { e.activityAuth = it }
            c.str("albumAuth")?.toIntOrNull()?.let { e.albumAuth = it }
            e.activityUser = c.str("activityUser")
            e.albumUser = c.str("albumUser")
            e.teamDescribe = c.str("teamDescribe")
            e.teamJoinTips = c.str("teamJoinTips")
            detail(e, team(c.str("teamId")))
        }
        // TEAM_EXTRA_CHANGE {teamId, monthCard, currency, amount}: the monthly fee
        s.route("/app/team/extra/change") { c ->
            manager(c.str("teamId"), a.user(c.token))
            val e = extra(c.str("teamId")!!)
            e.monthCard = c.str("monthCard")?.toIntOrNull()?.takeIf { it in listOf(10, 20, 30) } ?: throw Fail(BAD_REQUEST, "参数错误")
            c.str("currency")?.toIntOrNull()?.let { e.currency = it }
            c.str("amount")?.toIntOrNull()?.let { e.amount = it }
            null
        }
        // TEAM_EXTRA_APPROVE {teamId, approveDetail}: apply to be a hot team; in review until someone decides
        s.route("/app/team/extra/approve") { c ->
            manager(c.str("teamId"), a.user(c.token))
            extra(c.str("teamId")!!).apply { hotTeamStatus = 20; approveDetail = c.str("approveDetail") }
            null
        }
        // TEAM_EXTRA_RELIEVE {teamId}: the owner dissolves the team on the IM server
        s.route("/app/team/extra/relieve") { c ->
            val me = a.user(c.token)
            if (member(c.str("teamId"), me) != TeamMemberType.Owner) throw Fail(BAD_REQUEST, "只有圈主可以解散圈子")
            ServerTeams.dismiss(c.str("teamId"), me.userId)
            null
        }
        // TEAM_INVITE {tid, members, sourceId}: members join at once, or wait for the owner when a plain member
        // invites and invite confirmation is on (joinStatus 0 waiting, 1 joined); anyone may add only himself to a hot team
        s.route("/app/team/invite") { c ->
            val me = a.user(c.token)
            val self = (c.params["members"] as? JsonArray)?.map { it.asString } == listOf(me.userId)
            val type = if (self && c.str("tid") in s.api<SquareApi>().hotTeams) null else member(c.str("tid"), me)
            val t = team(c.str("tid"))
            val members = (c.params["members"] as? JsonArray)?.map { it.asString }?.takeIf { it.isNotEmpty() } ?: throw Fail(BAD_REQUEST, "请选择好友")
            val wait = type == TeamMemberType.Normal && confirmOn(t)
            if (wait) members.filter { ServerTeams.memberType(t.id, it) == null }.forEach {
                joins.add(0, TeamJoin((nextId++).toString(), t.id, me.userId, it, System.currentTimeMillis()))
            } else ServerTeams.add(t.id, me.userId, members, NotificationType.InviteMember)
            mapOf("joinStatus" to if (wait) 0 else 1, "teamId" to t.id, "teamName" to t.name)
        }
        // TEAM_EXAMINE {tid, page, limit}: the team's joins waiting or agreed, newest first, with the count waiting
        s.route("/app/team/examine/list") { c ->
            member(c.str("tid"), a.user(c.token))
            val all = joins.filter { it.teamId == c.str("tid") }
            val limit = c.str("limit")?.toIntOrNull() ?: 20
            val page = all.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * limit).take(limit)
            mapOf("notAuditCount" to all.count { it.status == 1 }, "total" to all.size, "list" to page.map {
                val inviter = user(it.inviterId)
                mapOf("teamInviteId" to it.id, "targetUserId" to it.targetId, "targetNickname" to user(it.targetId)?.name,
                    "inviterUserId" to it.inviterId, "inviterNickname" to inviter?.name, "inviterHeaderUrl" to inviter?.avatar,
                    "createTime" to it.time, "approvalStatus" to it.status)
            })
        }
        // TEAM_AGREE {teamInviteId}: the owner lets a waiting one in
        s.route("/app/team/agree") { c ->
            val me = a.user(c.token)
            val join = joins.find { it.id == c.str("teamInviteId") } ?: throw Fail(BAD_REQUEST, "申请不存在")
            manager(join.teamId, me)
            if (join.status == 1) {
                join.status = 2
                ServerTeams.add(join.teamId, join.inviterId ?: me.userId, listOf(join.targetId),
                    if (join.inviterId == null) NotificationType.PassTeamApply else NotificationType.InviteMember)
            }
            null
        }
        // TEAM_INVITE_CODE {teamId, teamName}: a new invite code of a member, in the text to share
        s.route("/app/team/invite/code") { c ->
            val me = a.user(c.token)
            val t = team(c.str("teamId"))
            member(t.id, me)
            val code = TeamInviteCode(code(8), t.id, c.str("teamName") ?: t.name, me, System.currentTimeMillis())
            inviteCodes[code.id] = code
            mapOf("teamInviteCode" to "“${me.nickname}”邀请你加入圈子“${code.teamName}”，复制这段文字打开App即可加入ΦΦ${code.id}ΦΦ")
        }
        // TEAM_INVITE_CODE_INFO {teamInviteCode}: the code in a shared text, its team and who shared it
        s.route("/app/team/invite/code/info") { c ->
            a.user(c.token)
            val id = Regex("ΦΦ(\\w*)ΦΦ").find(c.str("teamInviteCode") ?: "")?.groupValues?.get(1)
            val code = inviteCodes[id]?.takeIf { ServerTeams.team(it.teamId) != null } ?: throw Fail(BAD_REQUEST, "邀请口令已失效")
            mapOf("teamInviteCodeId" to code.id, "teamId" to code.teamId, "teamName" to code.teamName, "userId" to code.by.userId,
                "nickname" to code.by.nickname, "ivCode" to code.by.ivCode, "createTime" to code.time, "updateTime" to code.time,
                "deleteTime" to 0)
        }
        // JOIN_TEAM_BY_INVITE_CODE {teamInviteCodeId}: joins the code's team, or applies when invite confirmation is on
        // (isEntryAudit 1)
        s.route("/app/team/invite/code/team") { c ->
            val me = a.user(c.token)
            val code = inviteCodes[c.str("teamInviteCodeId")] ?: throw Fail(BAD_REQUEST, "邀请口令已失效")
            val t = team(code.teamId)
            mapOf("isEntryAudit" to if (join(t, me)) 1 else 0, "teamId" to t.id)
        }
        // APP_TEAM_DELEGATION_CODE: a new five-character participation code, for team heads (level 20) and promoters
        s.route("/app/team/delegation/code") { c ->
            val me = a.user(c.token)
            if (me.level != 20 && me.isPromotion != 1) throw Fail(BAD_REQUEST, "暂无权限")
            val code = generateSequence { code(5) }.first { it !in delegationCodes }
            delegationCodes[code] = null
            mapOf("delegationCode" to code)
        }
        // APP_TEAM_DELEGATION_LOCK {delegationCode, teamId, userId}: the code now leads to the owner's new team
        s.route("/app/team/delegation/lock") { c ->
            val me = a.user(c.token)
            val code = c.str("delegationCode")
            if (code !in delegationCodes || delegationCodes[code] != null) throw Fail(BAD_REQUEST, "参与码无效")
            if (member(c.str("teamId"), me) != TeamMemberType.Owner) throw Fail(BAD_REQUEST, "只有圈主可以操作")
            delegationCodes[code!!] = c.str("teamId")
            null
        }
        // APP_TEAM_DELEGATION_RELEASE {delegationCode, teamId}: the code is freed (the team was dissolved)
        s.route("/app/team/delegation/release") { c ->
            a.user(c.token)
            if (delegationCodes[c.str("delegationCode")] != c.str("teamId")) throw Fail(BAD_REQUEST, "参与码无效")
            delegationCodes.remove(c.str("delegationCode"))
            null
        }
        // APP_TEAM_DELEGATION_SUBMIT {delegationCode}: joins the team the code leads to (no 乐豆 are given here)
        s.route("/app/team/delegation/submit") { c ->
            val me = a.user(c.token)
            val code = c.str("delegationCode")
            val teamId = delegationCodes[code]?.takeIf { ServerTeams.team(it) != null } ?: throw Fail(BAD_REQUEST, "参与码无效，请重新输入")
            ServerTeams.add(teamId, me.userId, listOf(me.userId), NotificationType.PassTeamApply)
            mapOf("teamId" to teamId, "delegationCode" to code, "currency" to 0)
        }
    }
}
