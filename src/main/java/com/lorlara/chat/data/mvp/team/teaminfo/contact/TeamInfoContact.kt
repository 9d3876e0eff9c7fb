/*
 * Declares the view, presenter and model roles for a team information screen: member lists, team
 * details and extension data, disbanding or quitting, invite codes, shareWx, join-code release, a
 * verification list and userCooperation data. Most presenter methods take a team id and return
 * nothing, so results return through IView calls such as addData, notifyUI, notifyVerify and
 * showToast. The matching IModel methods report through callbacks with a String error. The
 * presenter also holds state that can be read back: team name, master flag, TeamInfoExtra and
 * TeamExtension.
 */
package com.lorlara.chat.data.mvp.team.teaminfo.contact

import android.content.Context
import android.content.Intent
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.SimpleCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team.TeamMemberInfo
import com.lorlara.chat.data.bean.team.team_create.TeamExtension
import com.lorlara.chat.data.bean.team.team_info.TeamInfoExtra
import com.lorlara.chat.data.bean.user.UserBean
import org.greenrobot.eventbus.EventBus

interface TeamInfoContact {

    interface IView : BaseView<IPresent> {
        fun reSetTitle(title: String?)

        fun eventBus(): EventBus

        fun addData(data: MutableList<TeamMemberInfo>?)

        fun setClipContent(teamInviteCode: String?)

        fun showToast(content: String?)

        fun notifyUI(position: Int)

        fun notifyVerify(unVerify: Int)
        fun initTeamVerifyView(show: Boolean)
        fun killSelf()
        fun goIntent(intent: Intent)
        fun userCooperation(userCooperation: UserBean?)

    }

    interface IPresent : BasePresenter {
        fun getTeamName(): String?

        fun setTeamName(teamName: String?)

        /**
         * Returns an Int directly rather than through a callback, so implementations answer
         * synchronously.
         */
        fun getTeamMaxMember(teamId: String?): Int
        fun teamListInfo(teamId: String?)

        fun teamInfo(teamId: String?)

        fun breakTeam(teamId: String?)

        fun quitTeam(teamId: String?)

        fun setTeamExtraBean(teamInfoExtra: TeamInfoExtra?)

        fun setTeamExt(teamExt: TeamExtension?)

        fun getTeamExtraBean(): TeamInfoExtra?
        fun teamExtraDetail(teamId: String?)
        fun getTeamExt(): TeamExtension?
        fun teamInviteCode(teamId: String?)

        fun shareWx(context: Context)

        /**
         * The model counterpart takes these values as one mutable string map, so the presenter has
         * to put delegationCode and teamId into it.
         */
        fun releaseJoinTeamCodeData(delegationCode: String,teamId: String)
        fun isMaster(): Boolean
        fun setMaster(master: Boolean)
        fun teamVerifyList(teamId: String?)
        fun userCooperation()
    }

    interface IModel : BaseModel {
        fun teamListInfo(teamId: String?, callBack: BaseCallBack<Any, String>)
        fun teamInfo(teamId: String?, callBack: BaseCallBack<Any, String>)
        fun breakTeam(teamId: String?, callBack: BaseCallBack<Any, String>)
        fun quitTeams(teamId: String?, callBack: BaseCallBack<Any, String>)
        /**
         * Here alone the callback is nullable, so the detail can be requested without a result
         * handler.
         */
        fun teamExtraDetail(teamId: String?, callBack: BaseCallBack<Any, String>?)
        /**
         * Also needs the team name, which the presenter can take from the value kept through
         * setTeamName.
         */
        fun teamInviteCode(teamId: String?, teamName: String?, callBack: BaseCallBack<Any, String>)
        fun shareWx(context: Context, callBack: BaseCallBack<Any, String>)
        /**
         * Success carries Void?, so it signals completion only.
         */
        fun releaseJoinTeamCodeData(map: MutableMap<String, String>, callBack: BaseCallBack<Void?, String>)
        fun teamVerifyList(teamId: String?, callBack: BaseCallBack<Any, String>)
        /**
         * Uses SimpleCallBack typed to UserBean, where every other model method uses BaseCallBack.
         */
        fun userCooperation(callBack: SimpleCallBack<UserBean, String>)
    }
}
