/*
 * Implements the team-creation model. It turns SDK friend entries into a sorted contact list and
 * creates a team through the IM SDK. It also sends three OkGoClient POST requests: one for a join
 * code, one to lock that code and one for the user's info. Each result reaches the presenter only
 * through the callback passed in, and HTTP errors are turned into display strings. setNetStatus
 * stores a response handler that the join-code and lock requests pass to HttpCallBack, so it only
 * applies to requests made after it is set.
 */
package com.lorlara.chat.data.mvp.create_team.model

import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.data.bean.contact.Contact
import com.lorlara.chat.data.bean.join_team_code.JoinTeamCodeBean
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.createTeam
import com.lorlara.chat.data.chat.getLocalUser
import com.lorlara.chat.data.mvp.create_team.contact.CreateTeamContract

import java.io.Serializable

class CreateTeamModelImpl : CreateTeamContract.IModel {

    /**
     * Null until setNetStatus runs. It is read each time a join-code or lock request is built.
     */
    private var response : BaseNetInterface.Response?=null

    override fun getFriendsListData(
        friends: List<Friend>?,
        callBack: SimpleCallBack<MutableList<Contact>, String>
    ) {
        val list: MutableList<Contact> = mutableListOf()
        if (friends == null) return
        // An entry is kept only if it has a non-empty account and getLocalUser finds local info
        // for it. For example, three friends where one has an empty account and one has no local
        // info yield a single Contact.
        friends.forEach { it ->
            // An invalid friend entry is skipped
            if (it == null) return@forEach
            if (it.account == null || it.account.isEmpty()) return@forEach
            val info = getLocalUser(it.account)
            if (info == null) return@forEach
            list.add(Contact(it, info))
        }
        // Uses Contact's own natural ordering, which the list needs because sort() requires
        // Comparable elements.
        list.sort()
        callBack.onSuccess(list)
    }

    override fun createTeamData(
        fields: Map<TeamFieldEnum?, Serializable?>,
        advanced: TeamTypeEnum,
        accounts: List<String>,
        callBack: BaseCallBack<CreateTeamResult, Int>
    ) {
        createTeam(fields, advanced, accounts, object : RequestCallbackWrapper<CreateTeamResult?>() {
            // Only code 200 counts as success, and the exception argument is not used. Any other
            // code, such as 414, is passed to onFail unchanged.
            override fun onResult(code: Int, data: CreateTeamResult?, exception: Throwable?) {
                if (code == 200) {
                    callBack.onSuccess(data)
                } else {
                    callBack.onFail(code)
                }
            }
        })
    }

    override fun getJoinTeamCodeData(callBack: BaseCallBack<JoinTeamCodeBean, String>) {

        OkGoClient.post(
            RequestAction.ACTION_LOADING,
            "https://api.teamchat.example/app/team/delegation/code",
            null,
            object : HttpCallBack<BaseResponse<JoinTeamCodeBean>>(response) {
                override fun onSuccess(response: Response<BaseResponse<JoinTeamCodeBean>>?) {
                    super.onSuccess(response)
                    // Calls onSuccess even when the body or its data is null, so the caller may
                    // receive null.
                    callBack.onSuccess(response?.body()?.data)
                }

                override fun onError(response: Response<BaseResponse<JoinTeamCodeBean>>?) {
                    super.onError(response)
                    val message: String? = response?.exception?.message
                    // The resource string replaces a message that is null, empty or for which
                    // isContainLetter() is true. Only a non-empty message failing that check
                    // reaches the caller as it is.
                    if (message == null || message.isEmpty() || message.isContainLetter()) {
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    } else {
                        callBack.onFail(message)
                    }
                }
            }
        )
    }

    override fun lockJoinTeamCodeData(
        fields: Map<String, String>,
        callBack: BaseCallBack<Void, String>
    ) {
        // Sends the caller's fields map as the request parameters. The response body carries no
        // data, so success is reported with null.
        OkGoClient.post( "https://api.teamchat.example/app/team/delegation/lock", fields, object : HttpCallBack<BaseResponse<Void>>(response) {
            override fun onSuccess(response: Response<BaseResponse<Void>>?) {
                super.onSuccess(response)
                callBack.onSuccess(null)
            }

            override fun onError(response: Response<BaseResponse<Void>>?) {
                super.onError(response)
                val message: String? = response?.exception?.message
                // Applies the same message filtering as the join-code request.
                if (message == null || message.isEmpty() || message.isContainLetter()) {
                    callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                } else {
                    callBack.onFail(message)
                }
            }
        })
    }

    override fun userCooperation(callBack: SimpleCallBack<UserBean, String>) {
        // Posts an empty parameter map. Unlike the two requests above, this HttpCallBack is built
        // without the stored response handler.
        OkGoClient.post("https://api.teamchat.example/app/user/info", mapOf<String, String>(), object : HttpCallBack<BaseResponse<UserBean>>() {
            override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                super.onSuccess(response)
                response?.body()?.data?.let { callBack.onSuccess(it) }
            }

            override fun onError(response: Response<BaseResponse<UserBean>>?) {
                super.onError(response)
                // Whatever the error, the caller gets a fixed resource string, and the exception
                // message is not passed on.
                callBack.onFail(ChatApp.context.getString(R.string.user_center_error))

            }
        })
    }

    /**
     * Must run before getJoinTeamCodeData or lockJoinTeamCodeData for their HttpCallBack to
     * receive this handler.
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.response=context
    }

}
