/*
 * Loads teams through queryTeamList and passes them, reversed in place, to the caller's
 * BaseCallBack; any result code other than 200 becomes a localized error string.
 */
package com.lorlara.chat.data.mvp.team.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.chat.queryTeamList
import com.lorlara.chat.data.mvp.team.contact.TeamListContract
import java.util.Collections

class TeamListModelImpl : TeamListContract.IModel {


    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    override fun getTeamListData(callBack: BaseCallBack<List<Team>, String>) {
        queryTeamList(object : RequestCallbackWrapper<List<Team>>() {
            override fun onResult(code: Int, result: List<Team>?, exception: Throwable?) {
                if (code != 200) {
                    callBack.onFail(ChatApp.getContext().getString(R.string.socks_error))
                    return
                }
                // A null or empty result calls neither onSuccess nor onFail, so the caller gets no
                // reply.
                if (result == null || result.isEmpty()) {
                    return
                }
                //倒叙
                Collections.reverse(result)
                // Collections.reverse above works in place on the received list, so [A, B, C] is
                // delivered as [C, B, A].
                callBack.onSuccess(result)
            }
        })
    }
}
