/*
 * Implements the game hall model with three POST requests: hall detail, hall messages and a team
 * invite. Each request uses the loading request action and shares one network-status listener
 * stored through setNetStatus. On success, each request passes the response's data object to the
 * callback. On error, each one passes either the response message or a localized fallback text.
 */
package com.lorlara.chat.data.mvp.game.model

import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.game.game_hall.GameHallBean
import com.lorlara.chat.data.bean.game.game_hall.GameHallMessage
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.mvp.game.contact.GameHallContract

class GameHallModelImpl: GameHallContract.IModel {

    /**
     * This listener is read when each HttpCallBack is built, so setNetStatus must run before a
     * request to affect it. Calling it later does not change requests already started.
     */
    private var context: BaseNetInterface.Response? = null
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.context = context
    }

    override fun gameTeamInvite(members: String, sourceId: String, tid: String?, callBack: BaseCallBack<Any, String>?) {
        // members is sent as a one-element array holding the single string. tid can be null, and
        // it is put into the map as null.
        OkGoClient.post(RequestAction.ACTION_LOADING,"https://api.gamechat.example/app/game/invite/user", mapOf("members" to arrayOf(members), "sourceId" to sourceId,"tid" to tid)
            , object : HttpCallBack<BaseResponse<TeamInviteBean>>(context) {
                override fun onSuccess(response: Response<BaseResponse<TeamInviteBean>>?) {
                    super.onSuccess(response)
                    // If the response has no body or no data, neither onSuccess nor onFail is
                    // called, so the caller gets no answer at all.
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<TeamInviteBean>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    // The server message is replaced by the localized something_error text when it
                    // is null, empty, or when isContainLetter returns true for it. Only messages
                    // that pass both checks reach the caller unchanged.
                    if(msg.isNullOrEmpty() || isContainLetter(msg)) msg = ChatApp.context.getString(R.string.something_error)
                    // msg cannot be null at this point, so the empty-string fallback never
                    // applies.
                    callBack?.onFail(msg ?: "")
                }
            })
    }

    override fun gameHallMessage(gameId: String?, callBack: BaseCallBack<Any, String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING,"https://api.gamechat.example/app/game/hall/message", mapOf("gameId" to gameId)
            , object : HttpCallBack<BaseResponse<GameHallMessage>>(context) {
                override fun onSuccess(response: Response<BaseResponse<GameHallMessage>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<GameHallMessage>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    if(msg.isNullOrEmpty() || isContainLetter(msg)) msg = ChatApp.context.getString(R.string.something_error)
                    callBack?.onFail(msg ?: "")
                }
            })
    }



    override fun gameHallInfo(gameId:String?, callBack: BaseCallBack<Any,String>?) {
        OkGoClient.post(RequestAction.ACTION_LOADING,"https://api.gamechat.example/app/game/hall/detail", mapOf("gameId" to gameId)
            , object : HttpCallBack<BaseResponse<GameHallBean>>(context) {
                override fun onSuccess(response: Response<BaseResponse<GameHallBean>>?) {
                    super.onSuccess(response)
                    response?.body()?.data?.let {
                        callBack?.onSuccess(it)
                    }
                }

                override fun onError(response: Response<BaseResponse<GameHallBean>>?) {
                    super.onError(response)
                    var msg = response?.message()
                    if(msg.isNullOrEmpty() || isContainLetter(msg)) msg = ChatApp.context.getString(R.string.something_error)
                    callBack?.onFail(msg ?: "")
                }
            })
    }
}
