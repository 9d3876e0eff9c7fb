/*
 * Fetches the app's start data with a POST and hands it to the caller's callback. On success it
 * seeds GameUtils with the game list when that list has entries. When either specificUsers or
 * hotTeamIds has entries, it also stores the whole result as JSON through
 * GlobalUser.saveQqlAccount. The callback gets exactly one of onSuccess or onFail per response.
 */
package com.lorlara.chat.data.mvp.game

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.game.GameUtils
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.game.StartDataBean

object LauncherTask {


    /**
     * The request body is null. On an HTTP error, callBack gets the same localized something_error
     * text that a missing body produces.
     */
    fun getStartAppInfo(callBack: BaseCallBack<StartDataBean, String>) {
        val url = "https://api.gamechat.example/app/start/data"
        OkGoClient.post(url, null, object : HttpCallBack<BaseResponse<StartDataBean>>() {
            override fun onSuccess(response: Response<BaseResponse<StartDataBean>>?) {
                super.onSuccess(response)
                // A missing body or data returns here after callBack gets the localized
                // something_error text through onFail.
                val data = response?.body()?.data ?: run {
                    callBack.onFail(ChatApp.context.getString(R.string.something_error))
                    return
                }
                // An empty or null game list leaves GameUtils untouched rather than clearing it.
                if (data.games!=null&&data.games.isNotEmpty()) {
                    GameUtils.init(data.games)//游戏列表
                }
                // Both branches deliver the same data. Only the second one persists the full
                // StartDataBean as JSON before calling onSuccess.
                if (data.specificUsers.isNullOrEmpty()&&data.hotTeamIds.isNullOrEmpty()) {
                    callBack.onSuccess(data)
                } else {
                    val qqlAccount = GsonUtils.toJson(data)
                    GlobalUser.saveQqlAccount(qqlAccount)
                    callBack.onSuccess(data)
                }
            }

            override fun onError(response: Response<BaseResponse<StartDataBean>>?) {
                super.onError(response)
                callBack.onFail(ChatApp.context.getString(R.string.something_error))
            }
        })
    }

}
