/*
 * Requests one page of a game's challenge ranking and reports it through a BaseCallBack. The
 * single function posts gameId, page and startTime through OkGoClient and passes the body's data
 * on success, which may be null. On error it sends onFail either the exception message or the
 * localized something_error text.
 */
package com.lorlara.chat.data.task

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.game.GameChallengeRankingBean

/**
 * 功能：游戏排行榜
 */
object GameChallengeRankingTask {

    /**
     * 排行榜
     * @param gameId String 游戏id
     * @param page Int 页码
     * @param startTime Long 开始时间
     * @param callBack BaseCallBack<GameChallengeRankingBean, String>
     */
    fun gameRanking(
        gameId: String, page: Int, startTime: Long,
        callBack: BaseCallBack<GameChallengeRankingBean, String>
    ) {

        // The values keep their types in the map: page stays an Int and startTime stays a Long,
        // next to the gameId String.
        val data = mapOf(
            "gameId" to gameId,
            "page" to page,
            "startTime" to startTime
        )

        OkGoClient.post(
            "https://api.chatapp.example/app/game/arena/list", data,
            object : HttpCallBack<BaseResponse<GameChallengeRankingBean>>() {


                override fun onSuccess(response: Response<BaseResponse<GameChallengeRankingBean>>?) {
                    super.onSuccess(response)
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<GameChallengeRankingBean>>?) {
                    super.onError(response)
                    var errorMsg = response?.exception?.message
                    // This uses the same fallback as the other tasks: a null or empty message, or
                    // one that matches isContainLetter, becomes something_error.
                    if (errorMsg.isNullOrEmpty() || errorMsg.isContainLetter()) {
                        errorMsg = ChatApp.context.getString(R.string.something_error)
                    }
                    callBack.onFail(errorMsg)
                }

            })

    }
}
