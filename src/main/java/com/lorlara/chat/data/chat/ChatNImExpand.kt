/*
 * Wraps the app's own HTTP endpoints for user search, friend requests and team join review in the
 * RequestCallbackWrapper style. Callers get a code, a result and an exception the same way they
 * would from the chat SDK. Each request method builds a parameter map, posts it through OkGoClient
 * and translates the HttpCallBack outcome. Transport errors become code 1000 with an empty or null
 * result, and in most methods a missing payload or a false success flag becomes 414. The list
 * queries make a second asynchronous call to getRemoteUser to turn server account ids into
 * NimUserInfo, so their callback fires only after both requests finish.
 * buildUpdateTeamNotifications runs synchronously and returns display text for team update events.
 */
package com.lorlara.chat.data.chat

import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
import com.netease.nimlib.sdk.msg.constant.SystemMessageType
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.RequestAction
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.net.response.SimpleResponse
import com.lorlara.chat.data.bean.chat.NewMessage
import com.lorlara.chat.data.bean.contact_response.ContactResponseBean
import com.lorlara.chat.data.bean.contact_search.ContactSearchEntity
import com.lorlara.chat.data.bean.new_friend.ContactResponseEntity
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.team.team_update.TeamInviteBean
import com.lorlara.chat.data.bean.team.team_verify.TeamVerifyBean

/**
 * The object holds no fields, so calls do not affect one another and results arrive only through
 * the callbacks passed in.
 */
object ChatNImExpand {
    /**
     * 通过手机号查询用户
     */
    fun getRemoteUserByMobile(mobile: String, callback: RequestCallbackWrapper<List<NimUserInfo>>) {
        val params = mutableMapOf<String, Any>()
        params["mobile"] = mobile
        // Only the single userId of the search result is used: it is wrapped in a one-element list
        // and resolved through getRemoteUser, and that lookup's code, list and exception are
        // handed straight to the caller.
        OkGoClient.post("https://api.chat-app.example/app/user/search", params, object : HttpCallBack<BaseResponse<ContactSearchEntity>>() {
            override fun onSuccess(response: Response<BaseResponse<ContactSearchEntity>>?) {
                super.onSuccess(response)
                val accountList = mutableListOf<String>()
                response!!.body().data?.let {
                    it.userId?.also { userId ->
                        accountList.add(userId)
                        getRemoteUser(accountList, object : RequestCallbackWrapper<List<NimUserInfo>>() {
                            override fun onResult(code: Int, result: List<NimUserInfo>?, exception: Throwable?) {
                                callback.onResult(code, result, exception)
                            }
                        })
                    }
                } ?: let {
                    // This branch runs both when data is null and when data has no userId, because
                    // the let block yields the value of userId?.also; in either case the caller
                    // gets the HTTP status code and an empty list.
                    callback.onResult(response.code(), emptyList(), response.exception)
                }
            }

            override fun onError(response: Response<BaseResponse<ContactSearchEntity>>?) {
                super.onError(response)
                // Network or parse failures report code 1000 with an empty list rather than null,
                // so callers can iterate the result without a null check.
                callback.onResult(1000, emptyList(), response?.exception)
            }
        })
    }

    /**
     * 查询新朋友列表
     */
    fun newFriend(page: Int, callback: RequestCallbackWrapper<ContactResponseEntity>) {
        val params = mutableMapOf<String, Any>()
        params["page"] = page
        // The page size is fixed at 20, and page is forwarded unchanged, so its numbering is the
        // server's.
        params["limit"] = 20
        OkGoClient.post("https://api.chat-app.example/app/user/friend/list/new", params, object : HttpCallBack<BaseResponse<ContactResponseBean>>() {
            override fun onSuccess(response: Response<BaseResponse<ContactResponseBean>>?) {
                super.onSuccess(response)
                val body = response?.body()
                // This list is filled in step with userAccountList below, so entry i of both lists
                // comes from entry i of the server list; the lookup callback relies on that when
                // it indexes all three together.
                val simpleNewContactList = mutableListOf<SystemMessage>()
                val data = body?.data
                if (data == null) {
                    callback.onResult(414, ContactResponseEntity(0, emptyList()), response?.exception)
                    return
                }
                data?.let { contactResponseBean ->
                    val userAccountList = mutableListOf<String>()
                    for (responseModel in contactResponseBean.list) {
                        // A missing userId is stored as an empty string rather than skipped, which
                        // keeps the index alignment with simpleNewContactList; such an entry is
                        // dropped later unless a returned user has that account.
                        val userId = responseModel.userId ?: ""
                        userAccountList.add(userId)
                        var status = SystemMessageStatus.init
                        // Only applyStatus 2 maps to passed; every other value, null included,
                        // leaves the request as init.
                        when (responseModel.applyStatus) {
                            2 -> status = SystemMessageStatus.passed
                        }
                        // The SystemMessage is built locally rather than received from the SDK, so
                        // only its type, status and content are set; run returns the configured
                        // instance.
                        val simpleNewContact = SystemMessage().run {
                            setType(SystemMessageType.AddFriend.value)
                            this.status = status
                            content = responseModel.checkMsg
                            this
                        }
                        simpleNewContactList.add(simpleNewContact)
                    }
                    // Each server item adds exactly one id, so this list is empty only when the
                    // server list is empty; that case reports -1 with an error instead of an empty
                    // success.
                    if (userAccountList.isEmpty()) {
                        callback.onResult(-1, ContactResponseEntity(0, emptyList()),
                            Throwable("user list is null"))
                    } else {
                        getRemoteUser(userAccountList,
                            object : RequestCallbackWrapper<List<NimUserInfo>>() {
                                override fun onResult(code: Int, uinfos: List<NimUserInfo>?, exception: Throwable?) {
                                    val newContactList = mutableListOf<NewMessage>()
                                    // A null uinfos reports an empty entity with the lookup's code.
                                    // A null data above reports 414.
                                    uinfos?.also {
                                        // Users are matched to the server entries by account; an
                                        // entry whose user was not returned is skipped.
                                        val users = it.associateBy { u -> u.account }
                                        // Iterating server indices keeps the three parallel
                                        // sources aligned. For example, with server ids [a, b, c]
                                        // and users returned only for a and c, the result holds
                                        // two NewMessage items, for a and c in that order.
                                        for (i in contactResponseBean.list.indices) {
                                            val simpleNewContact = simpleNewContactList[i]
                                            val userInfo = users[userAccountList[i]] ?: continue
                                            val responseModel = contactResponseBean.list[i]
                                            newContactList.add(NewMessage(simpleNewContact, userInfo, responseModel))
                                        }
                                        // unreviewedCount is taken from the server response, not
                                        // counted from newContactList, so it can differ from the
                                        // number of items returned.
                                        callback.onResult(code, ContactResponseEntity(contactResponseBean.unreviewedCount, newContactList), exception)
                                    } ?: callback.onResult(code, ContactResponseEntity(0, emptyList()), exception)
                                }
                            })
                    }
                }
            }

            override fun onError(response: Response<BaseResponse<ContactResponseBean>>?) {
                super.onError(response)
                // Errors report 1000 with a zero count and an empty list.
                callback.onResult(1000, ContactResponseEntity(0, emptyList()), response?.exception)
            }
        })
    }

    fun addFriend(account: String, msg: String, callback: RequestCallbackWrapper<Void>) {
        val params = mutableMapOf<String, Any>()
        params["friendAccountId"] = account
        params["msg"] = msg
        OkGoClient.post("https://api.chat-app.example/app/user/friend/add", params, object : HttpCallBack<SimpleResponse>() {
            override fun onSuccess(response: Response<SimpleResponse>?) {
                super.onSuccess(response)
                // Success is decided by the body's isSuccess flag: true reports 200, while a false
                // flag or a missing body reports 414.
                if (response?.body()?.isSuccess == true) {
                    callback.onResult(200, null, response.exception)
                } else {
                    callback.onResult(414, null, response?.exception)
                }
            }

            override fun onError(response: Response<SimpleResponse>?) {
                super.onError(response)
                // Transport failures report 1000 with no result.
                callback.onResult(1000, null, response?.exception)
            }
        })
    }

    /**
     * The request is identified by the server's apply id, not by an account; the codes follow
     * addFriend: 200 on isSuccess, 414 otherwise, 1000 on error.
     */
    fun ackAddFriendRequest(userFriendApplyId: String, callback: RequestCallbackWrapper<Void>) {
        val params = mutableMapOf<String, Any>()
        params["userFriendApplyId"] = userFriendApplyId
        OkGoClient.post("https://api.chat-app.example/app/user/friend/agree", params, object : HttpCallBack<SimpleResponse>() {
            override fun onSuccess(response: Response<SimpleResponse>?) {
                super.onSuccess(response)
                if (response?.body()?.isSuccess == true) {
                    callback.onResult(200, null, response.exception)
                } else {
                    callback.onResult(414, null, response?.exception)
                }
            }

            override fun onError(response: Response<SimpleResponse>?) {
                super.onError(response)
                callback.onResult(1000, null, response?.exception)
            }
        })
    }

    /**
     * 查询入圈审核列表
     */
    fun newJoinTeam(page: Int, teamId: String, callback: RequestCallbackWrapper<List<NewMessage>>) {
        val params = mutableMapOf<String, Any>()
        params["page"] = page
        params["limit"] = 20
        // The query is scoped to one team by tid, with the page size fixed at 20.
        params["tid"] = teamId
        OkGoClient.post("https://api.chat-app.example/app/team/examine/list", params,
            object : HttpCallBack<BaseResponse<TeamVerifyBean>>() {
                override fun onSuccess(response: Response<BaseResponse<TeamVerifyBean>>?) {
                    super.onSuccess(response)
                    val body = response?.body()
                    val data = body?.data
                    if (data == null) {
                        callback.onResult(414, emptyList(), response?.exception)
                        return
                    }
                    data?.let { data ->
                        val userAccountList = mutableListOf<String>()
                        // This map is filled only inside the getRemoteUser callback; it maps an
                        // account to its user so that both the inviter and the target of each
                        // entry can be looked up by id.
                        val userMap = mutableMapOf<String, NimUserInfo>()
                        for (bean in data.list) {
                            // Inviter and target ids are collected together and a repeated id is
                            // not added again, so a user who appears in several entries or in both
                            // roles is requested once.
                            if (!userAccountList.contains(bean.inviterUserId)) {
                                val inviterUserId = bean.inviterUserId ?: ""
                                userAccountList.add(inviterUserId)
                            }
                            if (!userAccountList.contains(bean.targetUserId)) {
                                val targetUserId = bean.targetUserId ?: ""
                                userAccountList.add(targetUserId)
                            }
                        }
                        // The first server entry always adds its inviter, so the size is zero only
                        // for an empty server list; that case reports 1000 with a
                        // NullPointerException.
                        if (userAccountList.size == 0) {
                            callback.onResult(1000, emptyList(), NullPointerException("no data"))
                        } else {
                            getRemoteUser(userAccountList,
                                object : RequestCallbackWrapper<List<NimUserInfo>>() {
                                    override fun onResult(code: Int, uinfos: List<NimUserInfo>?, exception: Throwable?) {
                                        uinfos?.run {
                                            for (i in this) {
                                                // Null elements in the returned user list are
                                                // skipped.
                                                i?.run {
                                                    userMap[account] = this
                                                }
                                            }
                                            val newContactList = mutableListOf<NewMessage>()
                                            // Unlike newFriend, every server entry yields a
                                            // NewMessage; an inviter or target whose user was not
                                            // returned is passed as null.
                                            for (bean in data.list) {
                                                var status = SystemMessageStatus.init
                                                when (bean.approvalStatus) {
                                                    // Only approvalStatus 2 maps to passed; any other
                                                    // value leaves the entry as init.
                                                    2 -> status = SystemMessageStatus.passed
                                                }
                                                val simpleNewContact = SystemMessage().run {
                                                    setType(SystemMessageType.ApplyJoinTeam.value)
                                                    this.status = status
                                                    this
                                                }
                                                // queryLocalTeam(teamId) is called once per entry,
                                                // each time with the same teamId.
                                                newContactList.add(NewMessage(simpleNewContact, userMap[bean.inviterUserId], userMap[bean.targetUserId], bean, queryLocalTeam(teamId)))
                                            }
                                            callback.onResult(code, newContactList, exception)
                                        } ?: callback.onResult(code, emptyList(), exception)
                                    }
                                })
                        }
                    }
                }

                override fun onError(response: Response<BaseResponse<TeamVerifyBean>>?) {
                    super.onError(response)
                    callback.onResult(1000, emptyList(), response!!.exception)
                }
            })
    }

    fun inviteMembers(teamId: String, accounts: List<String>, sourceId: String?, callback: RequestCallbackWrapper<TeamInviteBean>) {
        // The map allows null values because sourceId is optional; the key is put in the map even
        // when the value is null.
        val params = mutableMapOf<String, Any?>()
        params["members"] = accounts
        params["tid"] = teamId
        params["sourceId"] = sourceId
        // Unlike the other requests here, this call passes RequestAction.ACTION_LOADING to
        // OkGoClient.post.
        OkGoClient.post(
            RequestAction.ACTION_LOADING, "https://api.chat-app.example/app/team/invite",
            params, object : HttpCallBack<BaseResponse<TeamInviteBean>>() {
                override fun onSuccess(response: Response<BaseResponse<TeamInviteBean>>?) {
                    super.onSuccess(response)
                    val data = response?.body()?.data
                    // Any successful transport reports 200 without checking a success flag, so the
                    // caller can receive code 200 with null data.
                    callback.onResult(200, data, null)
                }

                override fun onError(response: Response<BaseResponse<TeamInviteBean>>?) {
                    super.onError(response)
                    callback.onResult(1000, null, response?.exception)
                }
            })

    }

    fun passApply(teamInviteId: String, teamId: String?, account: String?, callback: RequestCallbackWrapper<Void>) {
        val params = mutableMapOf<String, Any>()
        params["teamInviteId"] = teamInviteId
        // Approves an invitation by its teamInviteId; the code mapping matches addFriend: 200 on
        // isSuccess, 414 otherwise, 1000 on error.
        OkGoClient.post("https://api.chat-app.example/app/team/agree", params, object : HttpCallBack<SimpleResponse>() {
            override fun onSuccess(response: Response<SimpleResponse>?) {
                super.onSuccess(response)
                if (response?.body()?.isSuccess == true) {
                    callback.onResult(200, null, response.exception)
                } else {
                    callback.onResult(414, null, response?.exception)
                }
            }

            override fun onError(response: Response<SimpleResponse>?) {
                super.onError(response)
                callback.onResult(1000, null, response?.exception)
            }
        })
    }

    /**
     * Among the updated fields, only Extension is handled here. Its value is parsed as
     * TeamExtension JSON: isOpenInviteConfirm 1 appends the join-review-enabled text, and any
     * other value appends the disabled text.
     */
    fun buildUpdateTeamNotifications(attachment: UpdateTeamAttachment, teamId: String, account: String): String {
        val sb = StringBuilder()
        val fields = attachment.updatedFields
        for ((fieldEnum, value) in fields) {
            if (fieldEnum === TeamFieldEnum.Extension) {
                if (GsonUtils.fromJson<TeamExtension>(value.toString(), TeamExtension::class.java).isOpenInviteConfirm == 1) {
                    sb.append("圈主已开启入圈审核")
                } else {
                    sb.append("圈主已关闭入圈审核")
                }
            }

        }
        // If no Extension field was updated, the builder stays empty and the text comes from
        // ChatUIHelper.buildUpdateTeamNotification instead. When Extension is present, only the
        // review text is returned, even if other fields in the same attachment changed.
        if (sb.isNotEmpty()) return sb.toString()
        return ChatUIHelper.buildUpdateTeamNotification(attachment, teamId, account)
    }
}
