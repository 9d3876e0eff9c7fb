/*
 * Model for creating a group square-dance activity: it reads the user's teams from the NIM SDK and
 * posts the create request over HTTP via OkGoClient. Team data is filtered to teams the current
 * account created and copied into SelectionTeam objects. The create call reports the server data
 * or an error string. setNetStatus should be called before createTeamProcession, since the stored
 * responses object is handed to each HttpCallBack when the request starts.
 */
package com.lorlara.chat.data.mvp.square_dance.create.model

import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.ChatApp
import com.lorlara.chat.R
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.common.net.callback.HttpCallBack
import com.lorlara.chat.common.net.response.BaseResponse
import com.lorlara.chat.common.utils.expand.isContainLetter
import com.lorlara.chat.common.utils.global.GlobalUser
import com.lorlara.chat.data.bean.square_dance.TeamCreateActiveBean
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam
import com.lorlara.chat.data.chat.queryTeamList
import com.lorlara.chat.data.mvp.square_dance.create.contact.TeamSquareDanceCreateContract

class TeamSquareDanceCreateModelImpl : TeamSquareDanceCreateContract.IModel{

    /**
     * Held from setNetStatus and passed to HttpCallBack; stays null if setNetStatus was never
     * called.
     */
    private var responses: BaseNetInterface.Response? = null

    /**
     * 设置网络状态回调
     */
    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }

    override fun getTeamListData(callBack: BaseCallBack<List<SelectionTeam>, String>) {

        try {
            queryTeamList(object : RequestCallbackWrapper<List<Team>>() {
                override fun onResult(code: Int, result: List<Team>?, exception: Throwable?) {
                    if (code == 200) {

                        // A null or empty result returns without calling either callback, so the
                        // caller gets no reply in that case.
                        if (null != result) {
                            if (result.isEmpty()) return

                            val teamList = arrayListOf<SelectionTeam>()

                            for (team in result) {
                                // Keeps only teams whose creator is the logged-in account, copying
                                // each SDK field one by one.
                                if (team != null && team.creator == GlobalUser.account) {
                                    val selectionTeam = SelectionTeam()
                                    selectionTeam.id = team.id
                                    selectionTeam.name = team.name
                                    selectionTeam.icon = team.icon
                                    selectionTeam.type = team.type
                                    selectionTeam.announcement = team.announcement
                                    selectionTeam.introduce = team.introduce
                                    selectionTeam.creator = team.creator
                                    selectionTeam.memberCount = team.memberCount
                                    selectionTeam.memberLimit = team.memberLimit
                                    selectionTeam.verifyType = team.verifyType
                                    selectionTeam.createTime = team.createTime
                                    selectionTeam.isMyTeam = team.isMyTeam
                                    selectionTeam.extension = team.extension
                                    selectionTeam.extServer = team.extServer
                                    selectionTeam.messageNotifyType = team.messageNotifyType
                                    selectionTeam.teamInviteMode = team.teamInviteMode
                                    selectionTeam.teamBeInviteMode = team.teamBeInviteMode
                                    selectionTeam.teamUpdateMode = team.teamUpdateMode
                                    selectionTeam.teamExtensionUpdateMode = team.teamExtensionUpdateMode
                                    selectionTeam.isAllMute = team.isAllMute
                                    selectionTeam.muteMode = team.muteMode
                                    teamList.add(selectionTeam)
                                }
                            }

                            // Reverses the SDK order: teams [A mine, B other, C mine] give [A, C]
                            // after filtering, then [C, A].
                            teamList.reverse()

                            // toList() hands the caller a separate copy of the working list.
                            callBack.onSuccess(teamList.toList())
                        }
                    } else {
                        // Any code other than 200 becomes the generic socks_error text; the
                        // exception argument is not used.
                        callBack.onFail(ChatApp.context.getString(R.string.socks_error))

                    }
                }

            })
        } catch (e: Exception) {
            // Failures thrown while starting the query are only printed; no callback fires.
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    override fun createTeamProcession(fields: Map<String, *>, callBack: BaseCallBack<TeamCreateActiveBean, String>) {
        OkGoClient.post("https://api.chat.example/app/dance/create/team", fields, object : HttpCallBack<BaseResponse<TeamCreateActiveBean>>(responses) {

            override fun onSuccess(response: com.lzy.okgo.model.Response<BaseResponse<TeamCreateActiveBean>>?) {
                super.onSuccess(response)
                // Body data is passed straight through, so the caller may receive null if the
                // response or its body is missing.
                callBack.onSuccess(response?.body()?.data)
            }

            override fun onError(response: com.lzy.okgo.model.Response<BaseResponse<TeamCreateActiveBean>>?) {
                super.onError(response)
                val string = response?.exception?.message
                // A null or empty exception message, or one for which isContainLetter() is true,
                // is replaced by the socks_error text; otherwise the raw message reaches the
                // caller.
                if (string.isNullOrEmpty() || string.isContainLetter()) callBack.onFail(ChatApp.context.getString(R.string.socks_error))
                else callBack.onFail(string)
            }

        })
    }


}
