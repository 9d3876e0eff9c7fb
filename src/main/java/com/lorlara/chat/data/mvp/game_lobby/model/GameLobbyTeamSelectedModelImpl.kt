/*
 * Builds the list of teams offered when opening a room from the result of queryTeamList. Teams
 * whose server extension JSON parses to teamType 1 are left out. Every other team is copied field
 * by field into a SelectionTeam. The list is then reversed and passed to the callback. A result
 * code other than 200 sends a localized error string to onFail.
 */
package com.lorlara.chat.data.mvp.game_lobby.model

import com.blankj.utilcode.util.GsonUtils
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.data.bean.application.TeamServerExtension
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.chat.queryTeamList
import com.lorlara.chat.data.mvp.game_lobby.contact.GameLobbyTeamSelectedContract

/**
 * 开房选择队伍
 * */
class GameLobbyTeamSelectedModelImpl : GameLobbyTeamSelectedContract.IModel {
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        responses = context
    }

    override fun getTeamListData(callBack: BaseCallBack<List<SelectionTeam>, String>) {
        // Exceptions are printed, and the callback is not told about them.
        try {
            queryTeamList(object : RequestCallbackWrapper<List<Team>>() {
                override fun onResult(code: Int, result: List<Team>?, exception: Throwable?) {
                    if (code == 200) {
                        // A successful query with a null or empty list returns without calling
                        // either onSuccess or onFail, so the caller receives nothing.
                        if (null == result || result.isEmpty()) return
                        val items = arrayListOf<SelectionTeam>()
                        result.forEach {
                            if (it != null) {
                                // Stays false for a blank extension or one that fails to parse, so
                                // such teams are kept in the list.
                                var isTeam = false
                                val s = it.extServer
                                if (!s.isNullOrBlank()) {
                                    try {
                                        // Parse failures, including Errors, are caught here, so
                                        // one malformed extension only keeps that team and never
                                        // stops the loop.
                                        val extServer = GsonUtils.fromJson(s, TeamServerExtension::class.java)
                                        // team type 1 is left out of the selection
                                        isTeam = extServer?.teamType == 1
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    } catch (e: Error) {
                                        e.printStackTrace()
                                    }
                                }
                                // Each Team field is copied into a SelectionTeam object for the
                                // view.
                                if (!isTeam) items.add(SelectionTeam().apply {
                                    id = it.id
                                    name = it.name
                                    icon = it.icon
                                    type = it.type
                                    announcement = it.announcement
                                    introduce = it.introduce
                                    creator = it.creator
                                    memberCount = it.memberCount
                                    memberLimit = it.memberLimit
                                    verifyType = it.verifyType
                                    createTime = it.createTime
                                    isMyTeam = it.isMyTeam
                                    extension = it.extension
                                    extServer = it.extServer
                                    messageNotifyType = it.messageNotifyType
                                    teamInviteMode = it.teamInviteMode
                                    teamBeInviteMode = it.teamBeInviteMode
                                    teamUpdateMode = it.teamUpdateMode
                                    teamExtensionUpdateMode = it.teamExtensionUpdateMode
                                    isAllMute = it.isAllMute
                                    muteMode = it.muteMode
                                })
                            }
                        }
                        // Reverses the query order, so teams returned as A, B, C are shown as C,
                        // B, A.
                        items.reverse()
                        // toList gives the callback a read-only List instead of the ArrayList
                        // being built.
                        callBack.onSuccess(items.toList())
                    } else {
                        // Used for any code other than 200, whatever exception is passed.
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

}
