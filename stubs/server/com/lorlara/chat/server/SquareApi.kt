/* Part of the backend stand-in (test code): the square: following teams and users, the followed feed and
 * its red dot, the notices of one's posts, the pages of a team or a user, joining a team from its page. The posts
 * are TimeApi's. sourceType 20 is a team, 10 a user. */
package com.lorlara.chat.server

import com.netease.nimlib.ServerTeams

class SquareApi(s: BackendServer) {
    /** userId -> the followed sources ("20:<teamId>", "10:<userId>"). */
    val follows = HashMap<String, LinkedHashSet<String>>()

    /** userId -> when the user last opened the followed feed. */
    private val followSeen = HashMap<String, Long>()

    /** userId -> when the user last opened the notices of their posts (APP_SQUARE_EAD_LIST). */
    private val noticesSeen = HashMap<String, Long>()

    /** The hot teams (APP_START_DATA names them to the app: its hotTeamIds). */
    val hotTeams = LinkedHashSet<String>()

    private fun followsOf(a: Account) = follows.getOrPut(a.userId) { LinkedHashSet() }

    private fun isFollowed(me: Account, a: Album) =
        followsOf(me).let { "20:${a.teamId}" in it && a.teamId != null || "10:${a.author.userId}" in it && a.teamId == null }

    /** The followed feed (public posts of the followed teams and users); seen now. */
    fun followed(me: Account, albums: List<Album>): List<Album> {
        followSeen[me.userId] = System.currentTimeMillis()
        return albums.filter { it.auth == 20 && isFollowed(me, it) }
    }

    /** A notice of one's post [album]: [who] wrote [comment] (a comment or a tip) or, without one, liked it, at [time]. */
    private data class Notice(val album: Album, val who: Account, val comment: AlbumComment?) {
        val time = comment?.time ?: album.likeTimes[who] ?: album.createTime
    }

    /** The notices of [me]'s posts: others' comments and tips (commentType 10, 30) and likes (20), newest first. */
    private fun notices(me: Account, albums: List<Album>) = albums.filter { it.author == me }.flatMap { a ->
        a.comments.filter { it.user != me }.map { Notice(a, it.user, it) } + a.likes.filter { it != me }.map { Notice(a, it, null) }
    }.sortedByDescending { it.time }

    init {
        val acc = s.accounts
        fun time() = s.api<TimeApi>()
        // SQUARE_READ_COUNT_ALL: count = tips, comments and likes of others on my posts not seen in their notices yet;
        // followCount = followed posts not seen in the followed feed yet
        s.route("/app/square/read/count/all") { c ->
            val me = acc.user(c.token)
            val read = noticesSeen[me.userId] ?: 0L
            val count = notices(me, time().albums).count { it.time > read }
            val seen = followSeen[me.userId] ?: 0L
            val followCount = time().albums.count { it.auth == 20 && it.createTime > seen && it.author != me && isFollowed(me, it) }
            mapOf("count" to count, "followCount" to followCount, "friendCount" to 0, "number" to count)
        }
        // APP_SQUARE_EAD_LIST {page}: the notices of my posts, 20 a page; readTime is when I last opened them (those made
        // before are read), and now they are seen
        s.route("/app/square/read/list") { c ->
            val me = acc.user(c.token)
            val read = noticesSeen[me.userId] ?: 0L
            if ((c.str("page")?.toIntOrNull() ?: 1) <= 1) noticesSeen[me.userId] = System.currentTimeMillis()
            val all = notices(me, time().albums)
            mapOf("total" to all.size, "list" to time().page(c, all).map { n ->
                val (a, who, comment) = n
                mapOf("albumId" to a.albumId, "commentType" to (comment?.type ?: 20), "coverUrl" to a.coverUrl,
                    "createTime" to n.time, "currency" to comment?.currency,
                    "detail" to comment?.detail, "headerUrl" to who.headerUrl, "imageUrl" to a.imageUrl, "nickname" to who.nickname,
                    "readTime" to read, "replyNickname" to comment?.replyNickname, "title" to a.title)
            })
        }
        // APP_SQUARE_TEAM_ADD {teamId}: the user joins a team from its square page, or applies when its invite
        // confirmation is on (isEntryAudit 1; isApprove 1 once in)
        s.route("/app/square/team/add") { c ->
            val me = acc.user(c.token)
            val t = ServerTeams.team(c.str("teamId")) ?: throw Fail(BAD_REQUEST, "该圈子已经解散")
            val audit = s.api<TeamApi>().join(t, me)
            mapOf("isApprove" to if (audit) 0 else 1, "isEntryAudit" to if (audit) 1 else 0, "teamId" to t.id)
        }
        // APP_SQUARE_DETAIL {sourceId, sourceType, page}: a team's page (its members see all its posts, others the
        // external ones) or a user's (public posts, and friends' ones for a friend)
        s.route("/app/square/detail") { c ->
            val me = acc.user(c.token)
            val id = c.str("sourceId") ?: throw Fail(BAD_REQUEST, "参数错误")
            val followed = if ("${c.str("sourceType")}:$id" in followsOf(me)) 1 else 0
            val t = time()
            when (c.str("sourceType")) {
                "20" -> {
                    val team = ServerTeams.team(id) ?: throw Fail(BAD_REQUEST, "该圈子已经解散")
                    val member = ServerTeams.memberType(id, me.userId) != null
                    val owner = acc.byId(team.creator)
                    val posts = t.albums.filter { it.teamId == id && (member || it.auth == 20) }
                    val extra = s.api<TeamApi>().extras[id] // the team's settings: description and monthly fee
                    mapOf("amount" to extra?.amount, "currency" to extra?.currency, "describe" to (extra?.teamDescribe ?: team.introduce),
                        "headerUrl" to team.icon, "isAdd" to if (member) 1 else 0, "isFollow" to followed,
                        "monthCard" to (extra?.monthCard ?: 10), "name" to team.name,
                        "sourceId" to id, "isHot" to if (id in hotTeams) 1 else 0, "list" to t.page(c, posts).map { t.item(it, me) },
                        "teamOwnerHeaderUrl" to owner?.headerUrl, "teamOwnerId" to team.creator, "teamOwnerName" to owner?.nickname,
                        "total" to posts.size, "type" to 20, "users" to emptyList<Any>())
                }
                "10" -> {
                    val user = acc.byId(id) ?: throw Fail(BAD_REQUEST, "用户不存在")
                    val friend = s.api<ContactApi>().applies.any {
                        it.status == 2 && (it.from == me && it.toId == id || it.from == user && it.toId == me.userId)
                    }
                    val posts = t.albums.filter { it.author == user && it.teamId == null && (it.auth == 20 || friend && it.auth == 30) }
                    mapOf("amount" to 0, "currency" to 0, "describe" to user.introduce, "headerUrl" to user.headerUrl,
                        "isAdd" to if (friend) 1 else 0, "isFollow" to followed, "monthCard" to 10, "name" to user.nickname,
                        "sourceId" to id, "isHot" to 0, "list" to t.page(c, posts).map { t.item(it, me) }, "teamOwnerHeaderUrl" to null,
                        "teamOwnerId" to null, "teamOwnerName" to null, "total" to posts.size, "type" to 10, "users" to emptyList<Any>())
                }
                else -> throw Fail(BAD_REQUEST, "参数错误")
            }
        }
        // APP_SQUARE_FOLLOW {sourceId, sourceType}: follow, or unfollow when followed
        s.route("/app/square/follow") { c ->
            val me = acc.user(c.token)
            val type = c.str("sourceType")?.takeIf { it == "10" || it == "20" } ?: throw Fail(BAD_REQUEST, "参数错误")
            val id = c.str("sourceId")?.takeIf { it.isNotEmpty() && !(type == "10" && it == me.userId) } ?: throw Fail(BAD_REQUEST, "参数错误")
            followsOf(me).let { if (!it.remove("$type:$id")) it.add("$type:$id") }
            null
        }
    }
}
