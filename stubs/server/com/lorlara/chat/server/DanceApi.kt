/* Part of the backend stand-in (test code): square-dance teams and their check-in activities. A dance team
 * is made from an IM team its creator leads; its members are that team's members on the IM server. An activity is
 * started at a place; members sign in on site (within [RANGE] metres) and the leader ends it there. The leader may
 * dissolve the team. */
package com.lorlara.chat.server

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class DanceTeam(val id: String, val teamId: String, val name: String, val leader: Account, val time: Long) {
    var danceStrength = 0
}

class DanceActivity(val id: String, val team: DanceTeam, val lat: Double, val lng: Double, val adcode: Int,
                    val title: String?, val address: String?, val time: Long) {
    val signed = LinkedHashSet<Account>()
    var endTime = 0L
    val predictEndTime = time + 2 * 3_600_000L
}

class DanceApi(s: BackendServer) {
    val teams = mutableListOf<DanceTeam>()
    val activities = mutableListOf<DanceActivity>()
    private var nextId = 1

    private fun im() = NIMClient.getService(TeamService::class.java)
    fun DanceTeam.members() = im().queryTeamBlock(teamId)?.memberCount ?: 1
    fun DanceTeam.has(a: Account) = a == leader || im().queryTeamMemberBlock(teamId, a.userId) != null
    fun DanceActivity.ended() = endTime > 0 || System.currentTimeMillis() > predictEndTime

    private fun DanceActivity.bean() = mapOf("danceActivityId" to id, "userId" to team.leader.userId,
        "nickname" to team.leader.nickname, "title" to title, "address" to address, "activityTime" to time,
        "predictEndTime" to predictEndTime, "endTime" to endTime, "createTime" to time, "isEnd" to if (endTime > 0) 1 else 0,
        "isFailure" to if (endTime == 0L && ended()) 1 else 0, "signNum" to signed.size, "danceTeamId" to team.id,
        "danceTeamName" to team.name, "currency" to 0, "danceStrength" to signed.size, "lat" to lat, "lng" to lng,
        "provinceId" to adcode / 10000 * 10000, "cityId" to adcode / 100 * 100, "areaId" to adcode)

    private fun DanceTeam.bean() = mapOf("danceTeamId" to id, "danceTeamName" to name, "teamId" to teamId, "teamName" to name,
        "userId" to leader.userId, "nickname" to leader.nickname, "number" to members(), "createTime" to time,
        "danceStrength" to danceStrength, "danceStrengthMonth" to danceStrength, "currency" to 0,
        "danceNum" to activities.count { it.team == this }, "signNum" to activities.filter { it.team == this }.sumOf { it.signed.size })

    init {
        val a = s.accounts
        fun Call.num(name: String) = str(name)?.toDoubleOrNull() ?: throw Fail(BAD_REQUEST, "参数错误")
        fun Call.activity() = activities.find { it.id == str("danceActivityId") } ?: throw Fail(BAD_REQUEST, "活动不存在")
        fun Call.onSite(act: DanceActivity) {
            if (distance(act.lat, act.lng, num("lat"), num("lng")) > RANGE) throw Fail(BAD_REQUEST, "不在活动范围内")
        }

        // APP_DANCE_CREATE_TEAM {teamId, userId}: a team head makes a dance team from an IM team they created
        s.route("/app/dance/create/team") { c ->
            val me = a.user(c.token)
            if (me.level != 20 && me.isPromotion != 1) throw Fail(BAD_REQUEST, "没有创建舞队的权限")
            val team = im().queryTeamBlock(c.str("teamId") ?: "") ?: throw Fail(BAD_REQUEST, "圈子不存在")
            if (team.creator != me.userId) throw Fail(BAD_REQUEST, "只能用自己创建的圈子")
            if (teams.any { it.teamId == team.id }) throw Fail(BAD_REQUEST, "该圈子已创建舞队")
            val t = DanceTeam("D${nextId++}", team.id, team.name, me, System.currentTimeMillis())
            teams.add(0, t)
            mapOf("id" to t.id)
        }
        // APP_DANCE_ACTIVITY_DETAIL {danceActivityId, danceTeamId}: a team of the user (the first when none is named),
        // with the activity asked for or else its running one
        s.route("/app/dance/activity/detail") { c ->
            val me = a.user(c.token)
            val mine = teams.filter { it.has(me) }
            val team = mine.find { it.id == c.str("danceTeamId") } ?: mine.firstOrNull()
                ?: return@route mapOf("teamNum" to 0, "isJoin" to 0, "isJoined" to 0, "number" to 0)
            val act = activities.find { it.id == c.str("danceActivityId") && it.team == team }
                ?: activities.find { it.team == team && !it.ended() }
            mapOf("danceTeamId" to team.id, "danceTeamName" to team.name, "userId" to team.leader.userId,
                "nickname" to team.leader.nickname, "number" to team.members(), "teamNum" to mine.size,
                "isJoin" to if (act != null && !act.ended() && me != team.leader && me !in act.signed) 1 else 0,
                "isJoined" to if (act != null && me in act.signed) 1 else 0, "danceActivityVo" to act?.bean())
        }
        // APP_DANCE_CREATE_ACTIVITY {adcode, lat, lng, address, title, userId, danceTeamId}: the leader starts one
        s.route("/app/dance/create/activity") { c ->
            val me = a.user(c.token)
            val team = teams.find { it.id == c.str("danceTeamId") } ?: throw Fail(BAD_REQUEST, "舞队不存在")
            if (team.leader != me) throw Fail(BAD_REQUEST, "只有队长可以发起活动")
            if (activities.any { it.team == team && !it.ended() }) throw Fail(BAD_REQUEST, "已有进行中的活动")
            val act = DanceActivity("DA${nextId++}", team, c.num("lat"), c.num("lng"), c.num("adcode").toInt(),
                c.str("title"), c.str("address"), System.currentTimeMillis())
            activities.add(0, act)
            mapOf("id" to act.id)
        }
        // APP_DANCE_ACTIVITY_SIGN {danceActivityId, lat, lng}: a member (not the leader) signs in on site, once
        s.route("/app/dance/activity/sign") { c ->
            val me = a.user(c.token)
            val act = c.activity()
            if (act.ended()) throw Fail(BAD_REQUEST, "活动已结束")
            if (me == act.team.leader || !act.team.has(me)) throw Fail(BAD_REQUEST, "您不是该舞队成员")
            if (me in act.signed) throw Fail(BAD_REQUEST, "您已签到")
            c.onSite(act)
            act.signed += me
            mapOf("id" to act.id)
        }
        // APP_DANCE_FINISH_ACTIVITY {danceActivityId, lat, lng}: the leader ends it on site; the sign-ins count as the
        // team's dance strength
        s.route("/app/dance/finish/activity") { c ->
            val act = c.activity()
            if (act.team.leader != a.user(c.token)) throw Fail(BAD_REQUEST, "只有队长可以结束活动")
            if (act.ended()) throw Fail(BAD_REQUEST, "活动已结束")
            c.onSite(act)
            act.endTime = System.currentTimeMillis()
            act.team.danceStrength += act.signed.size
            mapOf("id" to act.id)
        }
        // APP_DANCE_ACTIVITY_LIST {page, limit}: the activities of the user's teams, newest first
        s.route("/app/dance/activity/list") { c ->
            val me = a.user(c.token)
            val rows = activities.filter { it.team.has(me) }
            val limit = c.str("limit")?.toIntOrNull() ?: 10
            mapOf("total" to rows.size, "list" to rows.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1) * limit).take(limit).map { it.bean() })
        }
        // APP_DANCE_AREA_LIST {adcode, page, limit}: the teams that danced in the city of the adcode, strongest first
        s.route("/app/dance/area/list") { c ->
            val city = (c.str("adcode")?.toIntOrNull() ?: 0) / 100
            val rows = teams.filter { t -> activities.any { it.team == t && it.adcode / 100 == city } }.sortedByDescending { it.danceStrength }
            val limit = c.str("limit")?.toIntOrNull() ?: 20
            mapOf("list" to rows.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1) * limit).take(limit)
                .map { mapOf("danceTeamId" to it.id, "danceTeamName" to it.name, "danceStrength" to it.danceStrength) })
        }
        // APP_APP_DANCE_TEAM_LIST {page}: the user's dance teams (to switch between)
        s.route("/app/dance/team/list") { c ->
            val me = a.user(c.token)
            mapOf("list" to teams.filter { it.has(me) }.map { it.bean() }, "total" to teams.count { it.has(me) })
        }
        // APP_NEW_DANCE_RACE_TEAM_LIST: the same teams as a plain list, to enter one in a national contest
        s.route("/app/new/dance/race/team/list") { c ->
            val me = a.user(c.token)
            teams.filter { it.has(me) }.map { it.bean() }
        }
        fun Call.team() = teams.find { it.id == str("danceTeamId") } ?: throw Fail(BAD_REQUEST, "舞队不存在")
        // APP_DANCE_TEAM_DETAIL {danceTeamId}
        s.route("/app/dance/team/detail") { c -> a.user(c.token); c.team().bean() }
        // APP_DANCE_TEAM_DISSOLVE {danceTeamId}: its leader dissolves it; it starts no more activities (its past ones stay
        // in the history) and its circle may make a new one
        s.route("/app/dance/team/dissolve") { c ->
            val t = c.team()
            if (t.leader != a.user(c.token)) throw Fail(BAD_REQUEST, "只有队长可以解散舞队")
            teams.remove(t)
            mapOf("id" to t.id)
        }
    }

    companion object {
        /** How near (metres) the activity's place a member signs in and the leader ends it. */
        const val RANGE = 500.0

        fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            fun rad(d: Double) = Math.toRadians(d)
            val h = sin(rad(lat2 - lat1) / 2).pow(2) + cos(rad(lat1)) * cos(rad(lat2)) * sin(rad(lng2 - lng1) / 2).pow(2)
            return 2 * 6_371_000 * asin(sqrt(h))
        }
    }
}
