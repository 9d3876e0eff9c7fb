/*
 * Implements the main screen's model: team invite lookup, joining a team, fetching the user
 * profile, deleting a friend's chat traces and paging friend requests. HTTP calls go through
 * OkGoClient with an HttpCallBack built from the current responses value, so setNetStatus must run
 * before a request for that request to report network status. Each HTTP callback calls super first
 * and then forwards the data, or the exception text, to the caller's BaseCallBack. Chat-side work
 * uses helper functions whose results arrive through RequestCallbackWrapper.
 */
package com.lorlara.chat.data.mvp.main.model

import com.blankj.utilcode.util.ClipboardUtils
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.data.bean.main.InviteCodeInfo
import com.lorlara.chat.data.bean.main.InviteTeamBean
import com.lorlara.chat.data.bean.new_friend.ContactResponseEntity
import com.lorlara.chat.data.bean.user.UserBean
import com.lorlara.chat.data.chat.ChatNImExpand
import com.lorlara.chat.data.chat.clearChattingHistory
import com.lorlara.chat.data.chat.clearServerHistory
import com.lorlara.chat.data.chat.deleteRecentContact
import com.lorlara.chat.data.chat.queryRecentContacts
import com.lorlara.chat.data.chat.searchTeam
import com.lorlara.chat.data.mvp.main.contact.MainContact

class MainModelImpl(): MainContact.IModel {
    /**
     * Each HttpCallBack captures this value when its request is made. It stays null until
     * setNetStatus is called, and changing it later does not affect requests already sent.
     */
    private var responses: BaseNetInterface.Response? = null

    /**
     * @see MainContact.IModel.inviteCodeInfo
     */
    override fun inviteCodeInfo(clipText: String, callBack: BaseCallBack<Any, String>) {
        val paramsNotNull = mapOf("teamInviteCode" to clipText)
        OkGoClient.post("https://api.chat.example/app/team/invite/code/info", paramsNotNull, object
            : HttpCallBack<BaseResponse<InviteCodeInfo>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<InviteCodeInfo>>?) {
                super.onSuccess(response)
                // A successful HTTP response with a null body or null data triggers no callback at
                // all.
                response?.body()?.data?.let {
                    // This is a second asynchronous step: the team id from the invite is looked up
                    // in the chat SDK before the caller gets an answer.
                    searchTeam(it.teamId,object : RequestCallbackWrapper<Team>(){
                        override fun onResult(code: Int, result: Team?, exception: Throwable?) {
                            // Success requires a found team that the user is not already in, and
                            // the value is an Array of [InviteCodeInfo, Team] that callers must
                            // cast. Every other case calls onFail(null), which carries no message.
                            if (result != null && !result.isMyTeam) {
                                callBack.onSuccess(arrayOf(response.body().data,result))
                            }else{
                                callBack.onFail(null)
                            }
                        }
                    })
                }
            }
            override fun onError(response: Response<BaseResponse<InviteCodeInfo>>?) {
                super.onError(response)
                // Kotlin's toString on a null receiver returns "null", so a missing response or
                // exception still gives a non-null failure string.
                callBack.onFail(response?.exception.toString())
                // The clipboard is overwritten after a failed lookup, so the text that triggered
                // it is no longer there.
                ClipboardUtils.copyText("")
            }
        })
    }

    /**
     * @see MainContact.IModel.joinTeamByCode
     */
    override fun joinTeamByCode(teamCode: String, callBack: BaseCallBack<InviteTeamBean, String>) {
        val paramsNotNull = mapOf("teamInviteCodeId" to teamCode)
        OkGoClient.post("https://api.chat.example/app/team/invite/code/team", paramsNotNull, object : HttpCallBack<BaseResponse<InviteTeamBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<InviteTeamBean>>?) {
                super.onSuccess(response)
                // The data can be null even on success, and it is passed to the callback
                // unchanged.
                callBack.onSuccess(response?.body()?.data)
            }
            override fun onError(response: Response<BaseResponse<InviteTeamBean>>?) {
                super.onError(response)
                callBack.onFail(response?.exception.toString())
            }
        })
    }

    /**
     * @see MainContact.IModel.userInfo
     */
    override fun userInfo(callBack: BaseCallBack<UserBean, String>) {
       val paramsNotNull = emptyMap<String,Any>()
        OkGoClient.post("https://api.chat.example/app/user/info", paramsNotNull, object :
            HttpCallBack<BaseResponse<UserBean>>(responses) {
            override fun onSuccess(response: Response<BaseResponse<UserBean>>?) {
                super.onSuccess(response)
                callBack.onSuccess(response?.body()?.data)
            }
            override fun onError(response: Response<BaseResponse<UserBean>>?) {
                super.onError(response)
                callBack.onFail(response?.exception.toString())
            }
        })
    }

    /**
     * @see MainContact.IModel.setNetStatus
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    /**
     * @see MainContact.IModel.deleteChatHistory
     */
    override fun deleteChatHistory(deletedFriend: String?) {
        // Removing the local recent contact happens asynchronously, while the two history clears
        // below start right away without waiting for it.
        queryRecentContacts(object : RequestCallbackWrapper<List<RecentContact>>() {
            override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
                result?.let {
                    for (contact in result) {
                        // Only the first P2P entry whose contactId equals deletedFriend is
                        // removed; team sessions are skipped by this check.
                        if (contact?.sessionType == SessionTypeEnum.P2P) {
                            if (deletedFriend == contact.contactId) {
                                deleteRecentContact(contact)
                                break
                            }
                        }
                    }
                }
            }
        })
        // Server-side and then local P2P history are cleared for the same id, even when no recent
        // contact matched.
        clearServerHistory(deletedFriend, SessionTypeEnum.P2P)
        clearChattingHistory(deletedFriend, SessionTypeEnum.P2P, true)
    }

    /**
     * @see MainContact.IModel.newFriendRequest
     */
    override fun newFriendRequest(page: Int, callback: BaseCallBack<ContactResponseEntity, String>)
            = ChatNImExpand.newFriend(page,
        object : RequestCallbackWrapper<ContactResponseEntity>() {
            override fun onResult(code: Int, result: ContactResponseEntity?, exception: Throwable?) {
                // Codes 200 and -1 both count as success, so result may be null. Any other code
                // reports the localized socks_error string and drops the exception.
                if (code == -1 || code == 200) {
                    callback.onSuccess(result)
                }else{
                    callback.onFail(ChatApp.context.getString(R.string.socks_error))
                }
            }
        })
}
