/* Part of the backend stand-in (test code): time posts ("时光") of teams and of users, and photo albums.
 * A post is an album: subject 10 a time post (ALBUM_TEAM_SAVE), subject 20 a photo set of an activity or team
 * (APP_ALBUM_SAVE). Likes, comments and 乐豆 tips are kept per post; a tip moves Account.currency to the author.
 * The list path (TEAM_ALBUM_LIST) serves the feeds by queryType: 10 a team's, 20 mine, 40 the square (squareType 10
 * public posts, 20 followed: SquareApi), 50 search (30, friends' posts, has no screen that opens it). */
package com.lorlara.chat.server

import com.netease.nimlib.ServerTeams
import com.netease.nimlib.sdk.team.constant.TeamMemberType

class Album(val albumId: String, val subject: Int, val author: Account, val createTime: Long) {
    var teamId: String? = null
    var teamName: String? = null
    var activityId: String? = null
    var title: String? = null
    var describe: String? = null
    var imageUrl: String? = null
    var coverUrl: String? = null
    var videoUrl: String? = null
    var videoWidth = 0
    var videoHeight = 0
    var videoTime = 0
    var albumTypeId = 0
    var albumTypeName: String? = null

    /** A team post: 20 seen on the square, 10 the team only, 0 no category. A personal one: 10 me, 20 public, 30 friends. */
    var auth = 0
    val likes = LinkedHashSet<Account>()

    /** When each like was given. */
    val likeTimes = HashMap<Account, Long>()
    val comments = mutableListOf<AlbumComment>()
    val rewards get() = comments.count { it.type == 30 }
}

/** type 10 a comment (a reply names [replyTo]), 30 a tip of [currency] 乐豆. */
class AlbumComment(val id: String, val album: Album, val user: Account, val type: Int, val detail: String?,
                   val replyNickname: String?, val replyUserId: String?, val currency: Int, val time: Long)

class TimeApi(private val s: BackendServer) {
    /** Newest first. */
    val albums = mutableListOf<Album>()
    private var nextId = 1
    private val pageSize = 20

    /** The categories of the square (APP_SQUARE_TYPE_LIST). */
    val types = listOf(1 to "广场舞", 2 to "生活", 3 to "旅行")

    /** The square category of each team (IM team id -> albumTypeId) the operator put on the square: the team's posts go
     * under it, seen on the square (external) or by the team only (inside). */
    val teamTypes = HashMap<String, Int>()

    /** The 乐豆 amounts one can tip: currencyRewardId to currency. */
    val rewardConfigs = listOf(1 to 1, 2 to 5, 3 to 10, 4 to 50)

    fun album(id: String?): Album = albums.find { it.albumId == id } ?: throw Fail(BAD_REQUEST, "该时光已被删除")

    fun item(a: Album, viewer: Account) = linkedMapOf(
        "activityId" to a.activityId, "albumDescribe" to a.describe, "albumId" to a.albumId, "albumTypeId" to a.albumTypeId,
        "albumTypeName" to a.albumTypeName, "auth" to a.auth, "commentNumber" to a.comments.count { it.type == 10 },
        "coverUrl" to a.coverUrl, "createTime" to a.createTime, "headerUrl" to a.author.headerUrl, "videoHeight" to a.videoHeight,
        "imageUrl" to a.imageUrl, "likeNumber" to a.likes.size, "isHot" to if (a.teamId in s.api<SquareApi>().hotTeams) 1 else 0,
        "teamNumber" to (ServerTeams.team(a.teamId)?.memberCount ?: 0), "teamMaxNumber" to (ServerTeams.team(a.teamId)?.memberLimit ?: 0),
        "nickname" to a.author.nickname,
        "rewardNumber" to a.rewards, "subject" to a.subject, "teamId" to a.teamId, "teamName" to a.teamName, "title" to a.title,
        "userId" to a.author.userId, "videoTime" to a.videoTime, "videoUrl" to a.videoUrl, "videoWidth" to a.videoWidth,
        "isLike" to if (viewer in a.likes) 1 else 0
    )

    fun <T> page(c: Call, list: List<T>) = list.drop(((c.str("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * pageSize).take(pageSize)

    /** Shown on the square and in search: team posts marked external and personal ones marked public (both auth 20). */
    private fun public(a: Album) = a.auth == 20

    /** May post to the team's time or albums (1, else 0): by the team's albumAuth (TeamApi's TEAM_EXTRA settings;
     * 10 the owner, the default; 20 also the chosen members; 30 every member). */
    fun isAuth(teamId: String?, me: Account): Int {
        val type = ServerTeams.memberType(teamId, me.userId) ?: return 0
        val extra = s.api<TeamApi>().extras[teamId]
        return if (type == TeamMemberType.Owner || extra?.albumAuth == 30 ||
            extra?.albumAuth == 20 && extra.albumUser.orEmpty().split(",").contains(me.userId)) 1 else 0
    }

    fun counts(a: Album) = mapOf("likeNumber" to a.likes.size, "rewardNumber" to a.rewards, "commentNumber" to a.comments.count { it.type == 10 })

    init {
        val acc = s.accounts
        s.route("/app/square/type/list") { c ->
            acc.user(c.token)
            types.mapIndexed { i, (id, name) -> mapOf("albumTypeId" to id, "albumTypeName" to name, "sort" to i) }
        }
        // ALBUM_TEAM_SAVE: a new time post (no albumId) or an edit of the author's own; teamId empty = a personal post
        s.route("/app/album/team/save") { c ->
            val me = acc.user(c.token)
            if (c.str("title").isNullOrBlank()) throw Fail(BAD_REQUEST, "请填写时光标题")
            val a = c.str("albumId")?.takeIf { it.isNotEmpty() }?.let { id -> album(id).also { if (it.author != me) throw Fail(BAD_REQUEST, "无权修改") } }
                ?: Album((nextId++).toString(), 10, me, System.currentTimeMillis()).also { albums.add(0, it) }
            a.teamId = c.str("teamId")?.takeIf { it.isNotEmpty() }
            a.teamName = c.str("teamName")
            a.title = c.str("title")
            a.describe = c.str("albumDescribe")
            a.imageUrl = c.str("imageUrl")?.takeIf { it.isNotEmpty() }
            a.coverUrl = c.str("coverUrl")?.takeIf { it.isNotEmpty() }
            a.videoUrl = c.str("videoUrl")?.takeIf { it.isNotEmpty() }
            a.videoWidth = c.str("videoWidth")?.toIntOrNull() ?: 0
            a.videoHeight = c.str("videoHeight")?.toIntOrNull() ?: 0
            a.videoTime = c.str("videoTime")?.toIntOrNull() ?: 0
            a.albumTypeId = c.str("albumTypeId")?.toIntOrNull() ?: 0
            a.albumTypeName = c.str("albumTypeName")?.takeIf { a.albumTypeId != 0 }
            a.auth = c.str("auth")?.toIntOrNull() ?: 0
            emptyMap<String, Any>()
        }
        // TEAM_ALBUM_LIST {queryType, teamId, albumTypeId, queryParam, squareType, page}
        s.route("/app/album/team/list") { c ->
            val me = acc.user(c.token)
            // a team's list answers the team's category; the square's the one asked for
            val typeId = if (c.str("queryType") == "10") teamTypes[c.str("teamId")] ?: 0 else c.str("albumTypeId")?.toIntOrNull() ?: 0
            val found = when (c.str("queryType")) {
                "10" -> albums.filter { it.teamId != null && it.teamId == c.str("teamId") }
                "20" -> albums.filter { it.author == me && it.teamId == null }
                "40" -> if (c.str("squareType") == "20") s.api<SquareApi>().followed(me, albums)
                        else albums.filter { public(it) && (typeId == 0 || it.albumTypeId == typeId) }
                "50" -> c.str("queryParam").orEmpty().let { q ->
                    albums.filter { public(it) && q.isNotEmpty() && listOf(it.title, it.describe, it.teamName, it.author.nickname).any { t -> t?.contains(q) == true } }
                }
                else -> throw Fail(BAD_REQUEST, "参数错误")
            }
            mapOf("albumTypeId" to typeId, "albumTypeName" to types.find { it.first == typeId }?.second, "isAuth" to if (c.str("queryType") == "10") isAuth(c.str("teamId"), me) else 1,
                "total" to found.size, "list" to page(c, found).map { item(it, me) })
        }
        // APP_ALBUM_SAVE {activityId, title, teamId, teamName, albumDescribe, imageUrl}: a photo set of a team's activity
        s.route("/app/album/save") { c ->
            val me = acc.user(c.token)
            val teamId = c.str("teamId")?.takeIf { it.isNotEmpty() }
            if (isAuth(teamId, me) == 0) throw Fail(BAD_REQUEST, "不是该圈子的成员")
            if (c.str("imageUrl").isNullOrEmpty()) throw Fail(BAD_REQUEST, "请选择图片")
            albums.add(0, Album((nextId++).toString(), 20, me, System.currentTimeMillis()).apply {
                this.teamId = teamId
                teamName = c.str("teamName")
                activityId = c.str("activityId")?.takeIf { it.isNotEmpty() }
                title = c.str("title")
                describe = c.str("albumDescribe")
                imageUrl = c.str("imageUrl")
                auth = 10
            })
            null
        }
        // ALBUM_LIST {activityId, teamId, page}: the photo sets of the activity (or of the team when there is none)
        s.route("/app/album/list") { c ->
            val me = acc.user(c.token)
            val activity = c.str("activityId")?.takeIf { it.isNotEmpty() }
            val found = albums.filter { it.subject == 20 && if (activity != null) it.activityId == activity else it.teamId == c.str("teamId") }
            mapOf("albumTypeId" to 0, "albumTypeName" to null, "isAuth" to if (c.str("queryType") == "10") isAuth(c.str("teamId"), me) else 1, "tag" to 0,
                "total" to found.size, "list" to page(c, found).map { item(it, me) })
        }
        // ALBUM_TEAM_DETAIL / APP_ALBUM_DETAIL {albumId}
        val detail = { c: Call ->
            val me = acc.user(c.token)
            item(album(c.str("albumId")), me)
        }
        s.route("/app/album/team/detail", detail)
        s.route("/app/album/detail", detail)
        // ALBUM_TEAM_DELETE / APP_ALBUM_DELETE / ALBUM_DEL {albumId}: the author's own post
        val delete = { c: Call ->
            val me = acc.user(c.token)
            val a = album(c.str("albumId"))
            if (a.author != me) throw Fail(BAD_REQUEST, "无权删除")
            albums.remove(a)
            null
        }
        s.route("/app/album/team/delete", delete)
        s.route("/app/album/delete", delete)
        s.route("/app/album/del", delete)
        // ALBUM_LIKE {albumId}: once per user
        s.route("/app/album/like") { c ->
            val a = album(c.str("albumId"))
            val me = acc.user(c.token)
            if (a.likes.add(me)) a.likeTimes[me] = System.currentTimeMillis()
            counts(a)
        }
        // ALBUM_COMMENT_LIST {albumId}: comments and tips in order, the likers
        s.route("/app/album/comment/list") { c ->
            acc.user(c.token)
            val a = album(c.str("albumId"))
            mapOf("commentNumber" to a.comments.count { it.type == 10 },
                "albumCommentVos" to a.comments.map {
                    mapOf("albumCommentId" to it.id, "albumId" to a.albumId, "commentType" to it.type, "coverUrl" to a.coverUrl,
                        "createTime" to it.time, "currency" to it.currency, "detail" to it.detail, "headerUrl" to it.user.headerUrl,
                        "imageUrl" to a.imageUrl, "nickname" to it.user.nickname, "readTime" to 0, "replyNickname" to it.replyNickname,
                        "replyUserId" to it.replyUserId, "subject" to a.subject, "title" to a.title, "userId" to it.user.userId)
                },
                "albumLikeVos" to a.likes.map { mapOf("headerUrl" to it.headerUrl, "mobile" to it.mobile, "nickname" to it.nickname, "userId" to it.userId) })
        }
        // ALBUM_COMMENT_SAVE / ALBUM_COMMENT_ADD {albumId, detail, replyNickname, replyUserId}
        val comment = { c: Call ->
            val me = acc.user(c.token)
            val a = album(c.str("albumId"))
            val text = c.str("detail")?.takeIf { it.isNotBlank() } ?: throw Fail(BAD_REQUEST, "评论内容不能为空")
            a.comments += AlbumComment("c${nextId++}", a, me, 10, text, c.str("replyNickname")?.ifEmpty { null },
                c.str("replyUserId")?.ifEmpty { null }, 0, System.currentTimeMillis())
            counts(a)
        }
        s.route("/app/album/comment/save", comment)
        s.route("/app/album/comment/add", comment)
        // APP_ALBUM_COMMENT_DELETE {albumCommentId}: one's own comment
        s.route("/app/album/comment/delete") { c ->
            val me = acc.user(c.token)
            val id = c.str("albumCommentId")
            val a = albums.find { al -> al.comments.any { it.id == id } } ?: throw Fail(BAD_REQUEST, "评论不存在")
            if (!a.comments.removeIf { it.id == id && it.user == me && it.type == 10 }) throw Fail(BAD_REQUEST, "无权删除")
            null
        }
        // ALBUM_CURRENCY_LIST {rewardType}: the user's 乐豆 and the amounts
        s.route("/app/album/currency/list") { c ->
            val me = acc.user(c.token)
            mapOf("balance" to me.currency, "rewardConfigs" to rewardConfigs.map { (id, n) ->
                mapOf("currency" to n, "currencyRewardId" to id, "rewardType" to (c.str("rewardType")?.toIntOrNull() ?: 10))
            })
        }
        // ALBUM_REWARD {albumId, currencyRewardId}: the amount moves from the user's 乐豆 to the author's
        s.route("/app/album/reward") { c ->
            val me = acc.user(c.token)
            val a = album(c.str("albumId"))
            val n = rewardConfigs.find { it.first.toString() == c.str("currencyRewardId") }?.second ?: throw Fail(BAD_REQUEST, "参数错误")
            if (me.currency < n) throw Fail(BAD_REQUEST, "乐豆余额不足")
            me.currency -= n
            a.author.currency += n
            a.comments += AlbumComment("c${nextId++}", a, me, 30, null, null, null, n, System.currentTimeMillis())
            counts(a)
        }
    }
}
