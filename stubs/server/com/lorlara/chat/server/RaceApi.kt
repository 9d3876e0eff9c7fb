/* Part of the backend stand-in (test code): dance contests: the monthly contest's videos, likes (one a
 * day per video), boosts (1 乐豆 each from Account.currency, five a day per video) and rankings. A contest is set up by
 * the operator: [race] and [video] take what the operator's tools would enter. */
package com.lorlara.chat.server

import java.time.LocalDate

class Race(val id: String, val name: String, val rule: String?, val fields: Map<String, Any?>) {
    /** The monthly contest: 20 running, 30 over. The national match's stages (DancePlayVideoFragment): 30 the captains
     * vote and the judges score, 40 the public boosts, comments and guesses, 50 and 60 the results. */
    var status = 20
    val judges = mutableSetOf<Account>()

    /** Votes each captain (leader of a team with an entry) casts; they count once all are cast. */
    var captainVotes = 2
    val votes = mutableListOf<Pair<Account, RaceVideo>>()
    val guesses = mutableListOf<Pair<Account, RaceVideo>>()
}

/** An entry. checkStatus 10 in review, 20 passed, 30 refused (the codes of the app's audit pages). */
class RaceVideo(val id: String, val race: Race, val user: Account, val team: DanceTeam?, val title: String,
                val url: String, val coverUrl: String, val time: Long) {
    var checkStatus = 20
    var failReason: String? = null
    var raceNo: String = id
    val likes = mutableListOf<Pair<Account, LocalDate>>()
    val scores = LinkedHashMap<Account, Map<String, Double>>()
    val comments = mutableListOf<Map<String, Any?>>()
    val boosts = mutableListOf<Pair<Account, LocalDate>>()

    /** A like is 1 point, a boost 10, a captain's vote 10 (once all their votes are cast), plus the judges' mean. */
    val score get() = likes.size + boosts.size * 10 + 10 * race.votes.count { (c, v) -> v == this && race.votes.count { it.first == c } >= race.captainVotes } +
        (scores.values.map { it["totalScore"] ?: 0.0 }.takeIf { it.isNotEmpty() }?.average()?.toInt() ?: 0)
}

class RaceApi(s: BackendServer) {
    val races = mutableListOf<Race>()
    val videos = mutableListOf<RaceVideo>()
    private var nextId = 1

    /** The teams with a style page (résumé), numbered from 1 as the app's resumeTeamId. */
    private val resumeTeams = mutableListOf<DanceTeam>()
    fun resumeId(t: DanceTeam) = resumeTeams.indexOf(t).let { if (it < 0) { resumeTeams += t; resumeTeams.size } else it + 1 }

    fun race(name: String, rule: String? = null, fields: Map<String, Any?> = emptyMap()) =
        Race("R${nextId++}", name, rule, fields).also { races.add(0, it) }

    fun video(race: Race, user: Account, team: DanceTeam?, title: String, url: String = "https://video.example/$nextId.mp4",
              coverUrl: String = "") = RaceVideo("V${nextId++}", race, user, team, title, url, coverUrl, System.currentTimeMillis()).also { videos.add(it) }

    /** The passed entries of a contest, best first; ranking is the place in this list. */
    fun ranked(race: Race) = videos.filter { it.race == race && it.checkStatus == 20 }.sortedByDescending { it.score }
    fun RaceVideo.ranking() = ranked(race).indexOf(this) + 1

    private fun RaceVideo.bean(viewer: Account) = mapOf("danceRaceVideoId" to id, "danceRaceId" to race.id,
        "raceName" to race.name, "raceStatus" to race.status, "userId" to user.userId, "nickname" to user.nickname,
        "mobile" to user.mobile, "danceTeamId" to team?.id, "danceTeamName" to team?.name, "videoTitle" to title,
        "videoUrl" to url, "coverUrl" to coverUrl, "videoWidth" to 720, "videoHeight" to 1280, "createTime" to time,
        "checkStatus" to checkStatus, "failReason" to failReason, "praiseCount" to likes.size, "praiseScore" to likes.size,
        "assistCount" to boosts.size, "assistScore" to boosts.size * 10, "score" to score, "ranking" to ranking(),
        "isLike" to if (likes.any { it.first == viewer }) 1 else 0, "raceNo" to raceNo, "videoCode" to raceNo)

    private fun RaceVideo.scoreBean() = mapOf("assistCount" to boosts.size, "praiseCount" to likes.size,
        "ranking" to ranking(), "score" to score, "isConsumed" to 0)

    init {
        val a = s.accounts
        fun Call.video() = videos.find { it.id == str("danceRaceVideoId") } ?: throw Fail(VideoApi.RES_NOT_EXIT, "资源不存在")
        fun Call.race() = races.find { it.id == str("danceRaceId") } ?: throw Fail(VideoApi.RES_NOT_EXIT, "资源不存在")
        fun <T> Call.page(list: List<T>, size: Int = 20): Map<String, Any> {
            val limit = str("limit")?.toIntOrNull() ?: size
            return mapOf("total" to list.size, "list" to list.drop(((str("page")?.toIntOrNull() ?: 1) - 1) * limit).take(limit))
        }

        // DANCE_RACE_VIDEO_TOP_LIST: the running monthly contest and its entries, best first
        s.route("/app/dance/race/top/list") { c ->
            val me = a.user(c.token)
            val race = races.firstOrNull { it.status == 20 } ?: return@route mapOf("danceRaceVo" to null, "danceRaceVideoVos" to emptyList<Any>())
            mapOf("danceRaceVo" to mapOf("danceRaceId" to race.id, "raceName" to race.name, "raceRule" to race.rule,
                "raceStatus" to race.status, "isCanUpdate" to 1, "isPermissions" to 1),
                "danceRaceVideoVos" to ranked(race).map { it.bean(me) })
        }
        // DANCE_RACE_VIDEO_LIKE {danceRaceVideoId}: once a day per video
        s.route("/app/new/dance/race/video/like") { c ->
            val me = a.user(c.token)
            val v = c.video()
            if (v.likes.any { it.first == me && it.second == LocalDate.now() }) throw Fail(5319002, "单个视频一天之内只可点赞1次")
            v.likes += me to LocalDate.now()
            v.scoreBean()
        }
        // DANCE_RACE_VIDEO_ASSIST {danceRaceVideoId}: a boost costs 1 乐豆; five a day per video
        s.route("/app/new/dance/race/video/assist") { c ->
            val me = a.user(c.token)
            val v = c.video()
            if (v.boosts.count { it.first == me && it.second == LocalDate.now() } >= 5) throw Fail(5319001, "单个视频一天之内只可助力5次")
            if (me.currency < 1) throw Fail(5316002, "乐豆余额不足")
            me.currency -= 1
            v.boosts += me to LocalDate.now()
            v.scoreBean()
        }
        // APP_DANCE_RACE_VIDEO_LIST {danceRaceId, orderBy, orderField, page, videoQuery}: the contest's entries by
        // ranking, or those whose title, team or dancer holds the query
        s.route("/app/dance/race/video/list") { c ->
            val me = a.user(c.token)
            val q = c.str("videoQuery") ?: ""
            c.page(ranked(c.race()).filter { q.isEmpty() || it.title.contains(q) || it.user.nickname.contains(q) || it.team?.name?.contains(q) == true }
                .map { it.bean(me) })
        }
        // APP_DANCE_RACE_RANK_LIST {danceRaceId, orderField dance_strength (queryType 10) or new_friend_number (20),
        // page}: the teams of the contest by the points of their entries
        s.route("/app/dance/race/rank/list") { c ->
            val race = c.race()
            val byTeam = ranked(race).filter { it.team != null }.groupBy { it.team!! }.entries.sortedByDescending { e -> e.value.sumOf { it.score } }
            c.page(byTeam.mapIndexed { i, (team, vs) ->
                mapOf("danceRaceId" to race.id, "danceRaceVideoId" to vs.first().id, "danceStrength" to vs.sumOf { it.score },
                    "danceTeamId" to team.id, "danceTeamName" to team.name, "danceTeamNumber" to team.id, "newFriendNumber" to 0, "ranking" to i + 1)
            })
        }

        // The national match: a contest with fields national=true, type (10 qualifier, 20 arena), provinceId, cityId,
        // cityName (none: the whole country) and cover.
        fun Race.national() = fields["national"] == true
        fun Race.monthly() = mapOf("danceRaceId" to id, "raceName" to name, "raceRule" to rule, "raceStatus" to status,
            "isCanUpdate" to if (status == 20) 1 else 0, "isPermissions" to 1, "prompt" to fields["prompt"],
            "auditDetail" to fields["auditDetail"], "teamNumber" to ranked(this).mapNotNull { it.team }.distinct().size)
        // APP_DANCE_RACE_LIST {page}: the monthly contests, newest first, to switch to
        s.route("/app/dance/race/list") { c -> a.user(c.token); c.page(races.filter { !it.national() }.map { it.monthly() }) }
        // APP_DANCE_RACE_HISTORY_LIST: the monthly contests that are over, newest first
        s.route("/app/dance/race/history/list") { c -> a.user(c.token); races.filter { !it.national() && it.status == 30 }.map { it.monthly() } }
        fun Race.bean() = LinkedHashMap<String, Any?>(fields).apply {
            remove("national")
            putAll(mapOf("danceRaceId" to id, "raceName" to name, "raceRule" to rule, "raceStatus" to status,
                "raceStatusName" to STAGES[status], "isClosed" to if (status >= 60) 0 else 1, "isPublish" to if (status >= 50) 1 else 0))
        }
        // APP_NEW_DANCE_RACE_LIST {provinceId, cityId}: the national contests of the region (and the country-wide ones),
        // running and past
        s.route("/app/new/dance/race/list") { c ->
            val city = c.str("cityId")?.toDoubleOrNull()?.toInt() ?: 0
            val here = races.filter { it.national() && (it.fields["cityId"] == null || city == 0 || it.fields["cityId"] == city) }
            mapOf("progressList" to here.filter { it.status < 60 }.map { it.bean() },
                "historyList" to here.filter { it.status >= 60 }.map { mapOf("danceRaceId" to it.id, "raceName" to it.name) })
        }
        // APP_NEW_DANCE_RACE_DETAIL {danceRaceId}
        s.route("/app/new/dance/race/detail") { c -> c.race().bean() }
        /** A national contest's entry as the viewer sees it, with the 乐豆 guessed on it. */
        fun RaceVideo.national(me: Account) = mapOf("danceRaceVideoId" to id, "danceRaceId" to race.id, "raceName" to race.name,
            "danceRaceState" to race.status, "videoTitle" to title, "videoUrl" to url, "coverUrl" to coverUrl, "videoWidth" to 720,
            "videoHeight" to 1280, "ranking" to ranking(), "score" to score, "assistTicket" to race.votes.count { it.second == this },
            "voteCount" to race.votes.count { it.second == this }, "commentCount" to comments.size, "resumeTeamId" to 0,
            "isScore" to if (me in scores) 1 else 0, "isGuess" to if (race.guesses.any { it.first == me }) 1 else 0,
            "guessCurrency" to race.guesses.count { it.second == this } * GUESS)
        // APP_NEW_DANCE_RACE_VIDEO_LIST {danceRaceId, page, videoTitle}: the entries, best first, as the viewer sees them
        s.route("/app/new/dance/race/video/list") { c ->
            val me = a.user(c.token)
            val q = c.str("videoTitle") ?: ""
            c.page(ranked(c.race()).filter { it.title.contains(q) }.map { it.national(me) })
        }
        // APP_NEW_DANCE_RACE_AREA_LIST: the provinces and cities that hold national contests
        s.route("/app/new/dance/race/area/list") {
            races.filter { it.national() && it.fields["cityId"] != null }.groupBy { it.fields["provinceId"] to it.fields["provinceName"] }
                .map { (p, rs) -> mapOf("areaId" to p.first, "areaName" to p.second,
                    "children" to rs.map { mapOf("areaId" to it.fields["cityId"], "areaName" to it.fields["cityName"], "imageUrl" to it.fields["cover"]) }.distinct()) }
        }
        // APP_NEW_DANCE_RACE_NAVIGATION {areaCode}: the national contest to open for a district (an adcode, whose first
        // four digits are the city and two the province, as the contests' cityId and provinceId): the city's running one,
        // else a country-wide one, with its place (page) in that region's running list
        s.route("/app/new/dance/race/navigation") { c ->
            val city = c.str("areaCode")?.take(4)?.toIntOrNull() ?: 0
            val running = races.filter { it.national() && it.status < 60 && (it.fields["cityId"] == null || it.fields["cityId"] == city) }
            val r = running.firstOrNull { it.fields["cityId"] == city } ?: running.firstOrNull() ?: return@route null
            mapOf("cityId" to r.fields["cityId"], "provinceId" to r.fields["provinceId"], "danceRaceId" to r.id, "page" to running.indexOf(r) + 1)
        }
        // APP_DANCE_RACE_RESUME_ZONE {danceRaceId}: the contest's zone (fields zoneName, notice, persons) and its teams; entries
        // are taken while it signs up or runs
        s.route("/app/dance/race/resume/zone") { c ->
            val r = c.race()
            mapOf("resumeZoneId" to r.id.drop(1).toInt(), "zoneName" to r.fields["zoneName"], "notice" to r.fields["notice"],
                "persons" to r.fields["persons"], "raceName" to r.name, "isAllowUpload" to if (r.status <= 20) 1 else 0, "teams" to ranked(r).mapNotNull { it.team }.distinct().map { t ->
                    mapOf("resumeTeamId" to resumeId(t), "teamName" to t.name, "username" to t.leader.nickname,
                        "headerUrl" to t.leader.headerUrl, "isFormal" to 1, "resumePersonId" to t.leader.userId.toInt())
                })
        }
        // APP_DANCE_RACE_RESUME_TEAM {resumeTeamId}: a team's style page: its leader and its entries' videos
        s.route("/app/dance/race/resume/team") { c ->
            val t = resumeTeams.getOrNull((c.str("resumeTeamId")?.toDoubleOrNull()?.toInt() ?: 0) - 1) ?: throw Fail(VideoApi.RES_NOT_EXIT, "资源不存在")
            mapOf("resumeTeamId" to resumeId(t), "teamName" to t.name, "introduce" to "${t.name}，队长${t.leader.nickname}",
                "leader" to mapOf("headerUrl" to t.leader.headerUrl, "resumePersonId" to t.leader.userId.toInt(), "username" to t.leader.nickname),
                "videoUrl" to videos.filter { it.team == t }.map { it.url })
        }
        // APP_DANCE_RACE_RESUME_PERSON {resumePersonId, the userId the zone and team pages give}: a dancer's style page,
        // with the video of their newest passed entry
        s.route("/app/dance/race/resume/person") { c ->
            val u = a.byId(c.str("resumePersonId")?.toDoubleOrNull()?.toLong()?.toString()) ?: throw Fail(VideoApi.RES_NOT_EXIT, "资源不存在")
            mapOf("resumePersonId" to u.userId.toInt(), "username" to u.nickname, "headerUrl" to u.headerUrl, "mobile" to u.mobile,
                "introduce" to u.introduce, "videoUrl" to videos.lastOrNull { it.user == u && it.checkStatus == 20 }?.url)
        }
        // APP_NEW_DANCE_RACE_RANKING_LIST {danceRaceId}: a contest's ranking, each entry with its leader (or dancer) and the
        // award the operator named for its place (fields awards, by place)
        s.route("/app/new/dance/race/ranking/list") { c ->
            val r = c.race()
            val awards = r.fields["awards"] as? List<*>
            ranked(r).mapIndexed { i, v ->
                mapOf("danceRaceVideoId" to v.id, "videoTitle" to v.title, "ranking" to i + 1, "score" to v.score.toDouble(),
                    "nickname" to (v.team?.leader ?: v.user).nickname, "userId" to v.user.userId, "award" to awards?.getOrNull(i))
            }
        }
        // DANCE_RACE_VIDEO_UPLOAD {raceNo, danceRaceId, coverUrl, videoTitle, videoUrl, videoWidth, videoHeight}: an entry
        // of the user (for the dance team they lead, if any), to be reviewed
        s.route("/app/dance/race/video/update") { c ->
            val me = a.user(c.token)
            val r = c.race()
            fun need(name: String) = c.str(name)?.takeIf { it.isNotBlank() } ?: throw Fail(BAD_REQUEST, "请完善参赛信息")
            val v = RaceVideo("V${nextId++}", r, me, s.api<DanceApi>().teams.find { it.leader == me }, need("videoTitle"),
                need("videoUrl"), need("coverUrl"), System.currentTimeMillis())
            v.checkStatus = 10
            v.raceNo = need("raceNo")
            videos += v
            mapOf("id" to v.id)
        }
        /** The user has an entry in the contest, in review or passed. */
        fun Account.entered(r: Race) = videos.any { it.race == r && it.user == this && it.checkStatus != 30 }
        fun Call.entering(me: Account) = race().also {
            if (it.status > 20) throw Fail(BAD_REQUEST, "该赛事已停止报名")
            if (me.entered(it)) throw Fail(BAD_REQUEST, "您已上传过该赛事的参赛作品")
        }
        // APP_NEW_DANCE_RACE_VIDEO_UPLOAD_EXIST {danceRaceId}: the user may enter the national contest (it takes entries
        // and has none of theirs yet)
        s.route("/app/new/dance/race/video/upload/exist") { c -> c.entering(a.user(c.token)); null }
        // APP_NEW_DANCE_RACE_VIDEO_UPLOAD {raceNo, danceRaceId, coverUrl, danceRaceVideoId, danceTeamId, danceTeamName,
        // videoTitle, videoUrl, videoWidth, videoHeight}: the user's entry for one of their dance teams, to be reviewed
        s.route("/app/new/dance/race/video/upload") { c ->
            val me = a.user(c.token)
            val r = c.entering(me)
            val dance = s.api<DanceApi>()
            val team = dance.teams.find { it.id == c.str("danceTeamId") }?.takeIf { with(dance) { it.has(me) } }
                ?: throw Fail(BAD_REQUEST, "请选择参赛队伍")
            fun need(name: String) = c.str(name)?.takeIf { it.isNotBlank() } ?: throw Fail(BAD_REQUEST, "请完善参赛信息")
            val v = RaceVideo("V${nextId++}", r, me, team, need("videoTitle"), need("videoUrl"), need("coverUrl"), System.currentTimeMillis())
            v.checkStatus = 10
            v.raceNo = need("raceNo")
            videos += v
            mapOf("id" to v.id)
        }
        fun RaceVideo.audit() = mapOf("danceRaceVideoId" to id, "danceRaceId" to race.id, "raceName" to race.name, "raceNo" to raceNo,
            "videoTitle" to title, "videoUrl" to url, "coverUrl" to coverUrl, "createTime" to time, "checkStatus" to checkStatus,
            "failReason" to failReason, "danceTeamId" to team?.id, "danceTeamName" to team?.name, "userId" to user.userId,
            "nickname" to user.nickname, "videoWidth" to 720, "videoHeight" to 1280, "raceStatus" to race.status)
        // APP_NEW_DANCE_RACE_UPDATE_LIST and the old path APP_DANCE_RACE_UPDATE_LIST (a task method no screen calls) {page}:
        // the user's entries, newest first, with their review status
        val uploads = { c: Call ->
            val me = a.user(c.token)
            c.page(videos.filter { it.user == me }.reversed().map { it.audit() })
        }
        s.route("/app/new/dance/race/update/list", uploads)
        s.route("/app/dance/race/update/list", uploads)
        // APP_NEW_DANCE_RACE_UPDATE_INFO and the old APP_DANCE_RACE_UPDATE_INFO (called by no screen) {danceRaceVideoId}:
        // one of the user's entries
        val upload = { c: Call ->
            val v = c.video()
            if (v.user != a.user(c.token)) throw Fail(VideoApi.RES_NOT_EXIT, "资源不存在")
            v.audit()
        }
        s.route("/app/new/dance/race/update/info", upload)
        s.route("/app/dance/race/update/info", upload)
        fun Account.captainOf(race: Race) = ranked(race).mapNotNull { it.team }.any { it.leader == this }
        fun Account.type(race: Race) = when { this in race.judges -> 20; captainOf(race) -> 10; else -> 0 }
        // DANCE_RACE_VIDEO_INFO {danceRaceVideoId}: the entry as the viewer sees it (captain 10, judge 20), with the fields
        // of the monthly and national entry lists
        s.route("/app/new/dance/race/video/detail") { c ->
            val me = a.user(c.token)
            val v = c.video()
            val r = v.race
            val mine = r.votes.filter { it.first == me }
            v.bean(me) + v.national(me) + mapOf("score" to v.score.toDouble(),
                "availableVoteCount" to if (me.type(r) == 10) r.captainVotes - mine.size else 0,
                "voteState" to if (mine.none { it.second == v }) -1 else if (mine.size >= r.captainVotes) 1 else 0,
                "userType" to me.type(r), "userScore" to (v.scores[me]?.get("totalScore") ?: 0.0), "isNewUser" to 0)
        }
        // APP_NEW_DANCE_RACE_VIDEO_VOTE {danceRaceVideoId}: a captain's vote while the captains vote, once per entry, not
        // for their own team; answers the votes left
        s.route("/app/new/dance/race/video/vote") { c ->
            val me = a.user(c.token)
            val v = c.video()
            val r = v.race
            if (r.status != 30 || me.type(r) != 10) throw Fail(BAD_REQUEST, "只有队长可以投票")
            if (v.team?.leader == me) throw Fail(BAD_REQUEST, "不能给自己的舞队投票")
            if (r.votes.any { it.first == me && it.second == v }) throw Fail(BAD_REQUEST, "您已给该作品投过票")
            if (r.votes.count { it.first == me } >= r.captainVotes) throw Fail(BAD_REQUEST, "您的票已投完")
            r.votes += me to v
            mapOf("value" to r.captainVotes - r.votes.count { it.first == me })
        }
        // APP_NEW_DANCE_RACE_TICKET_RANK {danceRaceId}: the entries by captains' votes
        s.route("/app/new/dance/race/ticket/rank") { c ->
            val r = c.race()
            videos.filter { it.race == r && it.checkStatus == 20 }.sortedByDescending { v -> r.votes.count { it.second == v } }
                .mapIndexed { i, v -> mapOf("assistRank" to i + 1, "assistTicket" to r.votes.count { it.second == v }, "danceRaceVideoId" to v.id, "videoTitle" to v.title) }
        }
        // APP_NEW_DANCE_RACE_SCORE_INFO {danceRaceVideoId}: how the entry's score is made up
        s.route("/app/new/dance/race/score/info") { c ->
            val me = a.user(c.token)
            val v = c.video()
            val byVotes = videos.filter { it.race == v.race }.sortedByDescending { x -> v.race.votes.count { it.second == x } }
            mapOf("danceRaceVideoId" to v.id, "danceRaceId" to v.race.id, "raceName" to v.race.name, "videoTitle" to v.title,
                "danceTeamId" to v.team?.id, "danceTeamName" to v.team?.name, "raceStatus" to v.race.status, "userType" to me.type(v.race),
                "assistTicket" to v.race.votes.count { it.second == v }, "assistRank" to byVotes.indexOf(v) + 1,
                "judgeScore" to (v.scores.values.map { it["totalScore"] ?: 0.0 }.takeIf { it.isNotEmpty() }?.average() ?: 0.0),
                "userNumber" to v.likes.size, "score" to v.score.toDouble(), "ranking" to v.ranking())
        }
        // APP_NEW_DANCE_RACE_GRADE_INFO {danceRaceVideoId}: the judge's own scores of the entry (none yet: zeros)
        s.route("/app/new/dance/race/score/detail") { c ->
            val me = a.user(c.token)
            val v = c.video()
            LinkedHashMap<String, Any?>(v.scores[me] ?: PARTS.associateWith { 0.0 }).apply {
                put("danceRaceVideoId", v.id); put("userId", me.userId); put("nickname", me.nickname); put("userType", me.type(v.race))
            }
        }
        // APP_NEW_DANCE_RACE_GRADE_SAVE {actScore, artScore, contentScore, ideaScore, propScore, totalScore, danceRaceVideoId}:
        // a judge scores an entry once, the total being the parts' sum
        s.route("/app/new/dance/race/score/submit") { c ->
            val me = a.user(c.token)
            val v = c.video()
            if (me !in v.race.judges || v.race.status != 30) throw Fail(BAD_REQUEST, "只有评委可以打分")
            if (me in v.scores) throw Fail(BAD_REQUEST, "您已打过分")
            val parts = PARTS.dropLast(1).associateWith { c.str(it)?.toDoubleOrNull() ?: throw Fail(BAD_REQUEST, "请完成全部评分") }
            v.scores[me] = parts + ("totalScore" to parts.values.sum())
            null
        }
        // APP_NEW_DANCE_RACE_GUESS_INFO {danceRaceVideoId}: the contest's guessing (20 乐豆 on the entry the user thinks wins)
        s.route("/app/new/dance/race/guess/info") { c ->
            val me = a.user(c.token)
            val v = c.video()
            val r = v.race
            val mine = r.guesses.find { it.first == me }
            mapOf("danceVideoId" to v.id, "videoTitle" to v.title, "guessCurrency" to GUESS, "currencyNum" to me.currency,
                "currencyCountNum" to r.guesses.size * GUESS, "guessNum" to if (mine == null) 1 else 0, "joinCountNum" to r.guesses.size,
                "guessRule" to "每人每场竞猜一次，${GUESS}乐豆", "isGuess" to if (r.status == 40) 1 else 0, "isGuessd" to if (mine != null) 1 else 0,
                "isPublish" to if (r.status >= 50) 1 else 0, "myGuessList" to listOfNotNull(mine).map { (_, g) ->
                    mapOf("danceVideoId" to g.id, "videoTitle" to g.title, "currencyNum" to GUESS, "isGuessd" to 1, "isPublish" to if (r.status >= 50) 1 else 0) })
        }
        // APP_NEW_DANCE_RACE_GUESS_SAVE {danceRaceVideoId}: once per contest while the public stage runs
        s.route("/app/new/dance/race/guess/save") { c ->
            val me = a.user(c.token)
            val v = c.video()
            if (v.race.status != 40) throw Fail(BAD_REQUEST, "当前不在竞猜时间")
            if (v.race.guesses.any { it.first == me }) throw Fail(BAD_REQUEST, "您已参与竞猜")
            if (me.currency < GUESS) throw Fail(5316002, "乐豆余额不足")
            me.currency -= GUESS
            v.race.guesses += me to v
            null
        }
        // APP_NEW_DANCE_RACE_COMMENT_LIST {danceRaceVideoId, page, limit}, oldest first: the app appends what follows the
        // page it holds and scrolls to the bottom after a send; each a written comment (commentType 10) of its writer
        // (userId), which the writer may delete
        s.route("/app/new/dance/race/comment/list") { c -> c.page(c.video().comments) }
        // APP_NEW_DANCE_RACE_COMMENT_SAVE {danceRaceVideoId, detail, replyNickname, replyUserId}: not empty
        s.route("/app/new/dance/race/comment/save") { c ->
            val me = a.user(c.token)
            val v = c.video()
            val text = c.str("detail")?.trim().takeUnless { it.isNullOrEmpty() } ?: throw Fail(BAD_REQUEST, "请输入评论内容")
            v.comments += mapOf("danceRaceCommentId" to "C${nextId++}", "commentType" to 10, "danceRaceVideoId" to v.id, "danceRaceId" to v.race.id,
                "userId" to me.userId, "nickname" to me.nickname, "headerUrl" to me.headerUrl, "detail" to text,
                "replyUserId" to c.str("replyUserId"), "replyNickname" to c.str("replyNickname"), "createTime" to System.currentTimeMillis(),
                "videoTitle" to v.title, "raceName" to v.race.name, "authorId" to v.user.userId, "authorName" to v.user.nickname)
            null
        }
        // APP_NEW_DANCE_RACE_COMMENT_DELETE {danceRaceCommentId}: the user's own
        s.route("/app/new/dance/race/comment/delete") { c ->
            val me = a.user(c.token)
            if (videos.none { v -> v.comments.removeIf { it["danceRaceCommentId"] == c.str("danceRaceCommentId") && it["userId"] == me.userId } })
                throw Fail(BAD_REQUEST, "评论不存在")
            null
        }
    }

    companion object {
        /** 乐豆 a guess costs. */
        const val GUESS = 20
        val STAGES = mapOf(10 to "报名中", 20 to "进行中", 30 to "评审中", 40 to "大众投票", 50 to "已公布", 60 to "已结束")
        val PARTS = listOf("actScore", "artScore", "contentScore", "ideaScore", "propScore", "totalScore")
    }
}
