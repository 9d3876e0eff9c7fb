/*
 * Wraps the dance-race endpoints as calls that keep no state: each method posts its parameters
 * through OkGoClient.post and turns the HttpCallBack result into a call on the caller's
 * BaseCallBack. On success, the data field of the parsed BaseResponse goes to onSuccess. On error,
 * a message goes to onFail, and it falls back to R.string.something_error when the message is null
 * or empty or when isContainLetter returns true. The methods that take a BaseNetInterface.Response
 * hand it to HttpCallBack and use the post overload that takes RequestAction.ACTION_LOADING. No
 * state is shared between calls, so they can be made in any order.
 */
package com.lorlara.chat.view.fragment.video.video_dance.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.exception.OkGoException
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceRankBean
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceVideoInfo
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceRaceVideoVo
import com.lorlara.chat.data.bean.video.video_list.race_video.DanceVideoScoreBean
import com.lorlara.chat.data.bean.video.video_list.race_video.VideoVoteBean

/**
 * Has no fields; each method builds a new anonymous HttpCallBack for each request, so one
 * request's handlers never see another's response.
 */
object DancingVideoTask {


    /**
     * Posts to the like endpoint. Success reports the video's new counts and ranking
     * (DanceVideoScoreBean), as DancingVideoFragment reads them.
     */
    fun danceStart(danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        // Takes no context and uses the post overload without RequestAction.ACTION_LOADING; a null
        // danceRaceVideoId still puts the key in the map, with a null value.
        OkGoClient.post("https://api.dancechat.example/app/new/dance/race/video/like", mapOf("danceRaceVideoId" to danceRaceVideoId), object : HttpCallBack<BaseResponse<DanceVideoScoreBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceVideoScoreBean>>?) {
                super.onSuccess(response)
                // There is no let guard here, so null is forwarded when the body or data is
                // missing, and the callback must accept null.
                callBack?.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceVideoScoreBean>>?) {
                super.onError(response)
                val e = response?.exception
                // A null exception is not an OkGoException, so it goes to the else branch, where
                // the message comes from response?.message() instead.
                when (e) {
                    is OkGoException -> {
                        // Only 5319002 skips the fallback here; for example, 5319001 from this
                        // endpoint goes to the else branch and may be replaced by the generic
                        // text, although danceAssist passes that code through.
                        when (e.errorCode) {
                            // the server's message for this code is passed on unchanged
                            5319002 -> {
                                callBack?.onFail(e.message)
                            }
                            else -> {
                                // Because of short-circuiting, isContainLetter is only asked about
                                // a message that is non-null and non-empty; a null or empty
                                // message goes straight to R.string.something_error.
                                if (e.message.isNullOrEmpty() || e.message?.isContainLetter() == true) {
                                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                                } else {
                                    callBack?.onFail(e.message)
                                }
                            }
                        }
                    }
                    else -> {
                        // If response itself is null, msg is null and the fallback string is sent.
                        var msg = response?.message()
                        if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                            msg = ChatApp.context.getString(R.string.something_error)
                        }
                        callBack?.onFail(msg)
                    }
                }
            }
        })
    }

    /**
     * Works like danceStart but posts to the assist endpoint and passes a different set of error
     * codes through unchanged.
     */
    fun danceAssist(danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post("https://api.dancechat.example/app/new/dance/race/video/assist", mapOf("danceRaceVideoId" to danceRaceVideoId), object : HttpCallBack<BaseResponse<DanceVideoScoreBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceVideoScoreBean>>?) {
                super.onSuccess(response)
                // The video's new counts and ranking (DanceVideoScoreBean), as DancingVideoFragment
                // reads them; null when the body or data is absent.
                callBack?.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<DanceVideoScoreBean>>?) {
                super.onError(response)
                val e = response?.exception
                when (e) {
                    is OkGoException -> {
                        // These two codes skip the fallback check, so onFail can receive a null or
                        // empty server message; for example, a 5316002 with no message reaches the
                        // caller as null.
                        when (e.errorCode) {
                            // the server's message for these codes is passed on unchanged
                            5319001, 5316002 -> {
                                callBack?.onFail(e.message)
                            }
                            else -> {
                                if (e.message.isNullOrEmpty() || e.message?.isContainLetter() == true) {
                                    callBack?.onFail(ChatApp.context.getString(R.string.something_error))
                                } else {
                                    callBack?.onFail(e.message)
                                }
                            }
                        }
                    }
                    else -> {
                        var msg = response?.message()
                        if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                            msg = ChatApp.context.getString(R.string.something_error)
                        }
                        callBack?.onFail(msg)
                    }
                }
            }
        })
    }

    /**
     * Takes a required context, which goes to HttpCallBack, and uses the ACTION_LOADING overload;
     * success data is parsed as VideoVoteBean.
     */
    fun danceVideoVote(context: BaseNetInterface.Response, danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.dancechat.example/app/new/dance/race/video/vote", mapOf("danceRaceVideoId" to danceRaceVideoId), object : HttpCallBack<BaseResponse<VideoVoteBean>>(context) {
            override fun onSuccess(response: Response<BaseResponse<VideoVoteBean>>?) {
                super.onSuccess(response)
                // When the body or data is null, neither onSuccess nor onFail is called, so a
                // caller waiting on the callback gets nothing.
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<VideoVoteBean>>?) {
                super.onError(response)
                // The exception and its error code are not checked here; only response?.message()
                // decides what the caller sees, through the same fallback rule.
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    /**
     * 跳转榜单获取数据
     */
    fun danceVideoListTopInfo(callBack: BaseCallBack<Any, String>?) {
        // Sends an empty parameter map and no context; data is parsed as DanceRaceRankBean.
        OkGoClient.post("https://api.dancechat.example/app/dance/race/top/list", mapOf(), object : HttpCallBack<BaseResponse<DanceRaceRankBean>>() {
            override fun onSuccess(response: Response<BaseResponse<DanceRaceRankBean>>?) {
                super.onSuccess(response)
                // As in danceVideoVote, a missing data field means no callback at all.
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<DanceRaceRankBean>>?) {
                super.onError(response)
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    /**
     * Posts to the same detail endpoint as danceRaceVideo but parses data as DanceRaceVideoInfo,
     * so a change to that endpoint's response affects both methods.
     */
    fun danceVideoInfo(context: BaseNetInterface.Response, danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.dancechat.example/app/new/dance/race/video/detail", mapOf("danceRaceVideoId" to danceRaceVideoId), object : HttpCallBack<BaseResponse<DanceRaceVideoInfo>>(context) {
            override fun onSuccess(response: Response<BaseResponse<DanceRaceVideoInfo>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<DanceRaceVideoInfo>>?) {
                super.onError(response)
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    /**
     * 比赛作品详情，按列表中的一条（DanceRaceVideoVo）解析，供单个作品的播放页使用
     */
    fun danceRaceVideo(context: BaseNetInterface.Response, danceRaceVideoId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.dancechat.example/app/new/dance/race/video/detail", mapOf("danceRaceVideoId" to danceRaceVideoId), object : HttpCallBack<BaseResponse<DanceRaceVideoVo>>(context) {
            override fun onSuccess(response: Response<BaseResponse<DanceRaceVideoVo>>?) {
                super.onSuccess(response)
                // A null data field again produces no callback, unlike danceStart and
                // commitDelete.
                response?.body()?.data?.let {
                    callBack?.onSuccess(it)
                }
            }

            override fun onError(response: Response<BaseResponse<DanceRaceVideoVo>>?) {
                super.onError(response)
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    /**
     * 提交评论
     */
    fun commitDiscuss(context: BaseNetInterface.Response?, danceRaceVideoId: String?, detail: String?, nickname: String?, replyNickname: String?, replyUserId: String?, userId: String?, callBack: BaseCallBack<Any, String>?) {
        // Six fields are sent, each put in the map even when null; context is nullable here,
        // unlike danceVideoVote and the two detail calls.
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.dancechat.example/app/new/dance/race/comment/save", mapOf("danceRaceVideoId" to danceRaceVideoId, "detail" to detail, "nickname" to nickname, "replyNickname" to replyNickname, "replyUserId" to replyUserId, "userId" to userId), object : HttpCallBack<BaseResponse<Any>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                // The response body is ignored; success is always reported with null, whatever
                // data the server returns.
                callBack?.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }

    /**
     * 删除评论
     */
    fun commitDelete(context: BaseNetInterface.Response?, danceRaceCommentId: String?, callBack: BaseCallBack<Any, String>?) {
        // Sends only the comment id; context is nullable, as in commitDiscuss.
        OkGoClient.post(RequestAction.ACTION_LOADING, "https://api.dancechat.example/app/new/dance/race/comment/delete", mapOf("danceRaceCommentId" to danceRaceCommentId), object : HttpCallBack<BaseResponse<Any>>(context) {
            override fun onSuccess(response: Response<BaseResponse<Any>>?) {
                super.onSuccess(response)
                // Forwards data without a let guard, so onSuccess runs with null when the server
                // sends no data.
                callBack?.onSuccess(response?.body()?.data)
            }

            override fun onError(response: Response<BaseResponse<Any>>?) {
                super.onError(response)
                // Like the other context-taking calls, error codes are not checked; a null
                // response gives the fallback string.
                var msg = response?.message()
                if (msg.isNullOrEmpty() || msg.isContainLetter()) {
                    msg = ChatApp.context.getString(R.string.something_error)
                }
                callBack?.onFail(msg)
            }
        })
    }
}
