/* Part of the backend stand-in (test code): the video and radio paths: the recommended videos, their
 * address, likes, boosts (1 乐豆 each), watch-time reports and the 乐豆 reward for watching; the radio stations and the
 * user-guide videos. The catalogue is the operator's content, published here at start; the media addresses point at
 * this server, and nothing fetches them (the player stand-ins don't decode). */
package com.lorlara.chat.server

/** A published video. isRebate 1: watching it for [timeOut] ms earns [reward] 乐豆 once per user. */
class Video(val videoId: String, val title: String, val videoType: Int, val isRebate: Int, val timeOut: Long?, val reward: Int) {
    var assistCount = 0
    val uri get() = "https://$API_HOST/media/video$videoId.mp4"
}

/** One VIDEO_REPORT: the user watched [videoId] from [bt] to [et] (ms since the epoch). */
class WatchReport(val userId: String, val videoId: String, val bt: Long, val et: Long)

class VideoApi(s: BackendServer) {
    val videos = listOf(
        Video("1", "广场舞基础步伐教学", 2, 1, 3000L, 5),
        Video("2", "小苹果 队形编排", 2, 0, null, 0),
        Video("3", "最炫民族风 分解动作", 2, 1, 3000L, 5),
    )

    /** (userId, videoId) liked, newest last. */
    val likes = mutableListOf<Pair<String, String>>()

    /** (userId, videoId) whose 乐豆 reward was taken. */
    val looked = mutableSetOf<Pair<String, String>>()

    /** Boosts a user gave a video, per day (userId|videoId|day). */
    private val assists = HashMap<String, Int>()
    val reports = mutableListOf<WatchReport>()

    init {
        val a = s.accounts
        fun video(c: Call) = videos.find { it.videoId == c.str("videoId") } ?: throw Fail(RES_NOT_EXIT, "资源不存在")

        /** The video in the field names of the app's VideoInfoBean, for [userId]; the address comes from VIDEO_URL. */
        fun bean(v: Video, userId: String) = mapOf(
            "videoId" to v.videoId, "videoTitle" to v.title, "videoType" to v.videoType, "videoUrl" to null, "coverUrl" to null,
            "assistCount" to v.assistCount, "isLike" to if (userId to v.videoId in likes) 1 else 0, "likeId" to null,
            "isRebate" to v.isRebate, "isLook" to if (userId to v.videoId in looked) 1 else 0, "timeOut" to v.timeOut,
            "showTime" to 10000L, "goodsId" to null, "goodsName" to null, "goodsAmount" to null, "currencyPrice" to null,
        )

        fun page(c: Call, limit: Int) = ((c.str("page")?.toIntOrNull() ?: 1) - 1).coerceAtLeast(0) * limit

        // VIDEO_LIST {page, udid}: ten recommended videos a page
        s.route("/app/video/list") { c ->
            val me = a.user(c.token)
            mapOf("list" to videos.drop(page(c, 10)).take(10).map { bean(it, me.userId) })
        }
        // VIDEO_DETAIL {videoId, udid}
        s.route("/app/video/detail") { c -> bean(video(c), a.user(c.token).userId) }
        // VIDEO_URL {videoId, udid}: where the video is played from
        s.route("/app/video/url") { c ->
            a.user(c.token)
            val v = video(c)
            mapOf("code" to v.videoId, "name" to v.title, "size" to "0", "uri" to v.uri)
        }
        // VIDEO_LIKE {goodsId, userId, videoId, videoType}: likes the video, or takes a like back
        s.route("/app/video/like") { c ->
            val key = a.user(c.token).userId to video(c).videoId
            if (!likes.remove(key)) likes.add(key)
            null
        }
        // VIDEO_LIKE_LIST {page, videoType, limit, udid}: the user's liked videos of that type, newest like first
        s.route("/app/video/like/list") { c ->
            val me = a.user(c.token).userId
            val type = c.str("videoType")?.toIntOrNull()
            val limit = c.str("limit")?.toIntOrNull() ?: 20
            val mine = likes.reversed().filter { it.first == me }.mapNotNull { l -> videos.find { it.videoId == l.second } }
            mapOf("list" to mine.filter { type == null || it.videoType == type }.drop(page(c, limit)).take(limit).map { bean(it, me) })
        }
        // VIDEO_ASSIST {udid, videoId}: a boost costs 1 乐豆; at most 5 a day per video
        s.route("/app/video/assist") { c ->
            val me = a.user(c.token)
            val v = video(c)
            val key = "${me.userId}|${v.videoId}|${System.currentTimeMillis() / 86_400_000}"
            if ((assists[key] ?: 0) >= 5) throw Fail(5319001, "单个视频一天之内只可助力5次")
            if (me.currency < 1) throw Fail(5316002, "乐豆余额不足")
            me.currency -= 1
            assists[key] = (assists[key] ?: 0) + 1
            v.assistCount++
            mapOf("videoId" to v.videoId, "assistCount" to v.assistCount)
        }
        // VIDEO_REPORT {bt, et, udid, videoId, videoType}: a watch time
        s.route("/app/video/report") { c ->
            val me = a.user(c.token)
            reports.add(WatchReport(me.userId, video(c).videoId, c.str("bt")?.toLongOrNull() ?: 0, c.str("et")?.toLongOrNull() ?: 0))
            null
        }
        // VIDEO_CURRENCY {videoId}: the reward of a rebate video, once per user
        s.route("/app/video/currency") { c ->
            val me = a.user(c.token)
            val v = video(c)
            if (v.isRebate != 1) throw Fail(BAD_REQUEST, "该视频没有乐豆奖励")
            if (!looked.add(me.userId to v.videoId)) throw Fail(BAD_REQUEST, "已领取过该视频的乐豆")
            me.currency += v.reward
            mapOf("currency" to v.reward, "currencyBalance" to me.currency)
        }
        // RADIO_LIST: the radio (FM) and TV stations; the TV addresses are fixed (isConstant 1)
        s.route("/app/radio/list") { c ->
            a.user(c.token)
            mapOf(
                "fmStationVos" to listOf("中国之声" to "FM106.1", "音乐之声" to "FM90.0").mapIndexed { i, (name, fm) ->
                    mapOf("stationName" to name, "fmName" to fm, "url" to "https://$API_HOST/media/fm${i + 1}.mp3", "fmStationId" to "${i + 1}", "isSelect" to false)
                },
                "tvStationVos" to listOf("广场舞频道", "戏曲频道").mapIndexed { i, name ->
                    mapOf("stationName" to name, "url" to "https://$API_HOST/media/tv${i + 1}.m3u8", "tvStationId" to "${i + 1}", "isSelect" to false, "isConstant" to 1)
                },
            )
        }
        // APP_GUIDE_LIST: the user-guide videos, in their order
        s.route("/app/guide/list") { c ->
            a.user(c.token)
            listOf("如何注册登录", "如何创建舞队", "如何领取乐豆").mapIndexed { i, title ->
                mapOf("guideId" to i + 1, "sort" to i + 1, "title" to title, "videoUrl" to "https://$API_HOST/media/guide${i + 1}.mp4")
            }
        }
    }

    companion object {
        /** The app's OkGoErrorDes.RES_NOT_EXIT. */
        const val RES_NOT_EXIT = 5316001
    }
}
