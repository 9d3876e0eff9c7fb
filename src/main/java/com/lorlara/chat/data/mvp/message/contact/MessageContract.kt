/*
 * Splits the message page into view, presenter and model. The presenter has three no-argument
 * actions. The model has one callback-based method per action, whose results reach the view
 * through setSessionData, timeRedDot or sendFriendsAddGroupMsg.
 */
package com.lorlara.chat.data.mvp.message.contact

import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.model.CreateTeamResult
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.MsgCountBean

/**
 * 消息页（最近会话）：会话列表、新用户自动建群、时光红点
 */
interface MessageContract {

    interface IView : BaseView<IPresenter> {
        fun setSessionData(recentContacts: List<RecentContact>?)
        fun timeRedDot(data: MsgCountBean?)
        fun sendFriendsAddGroupMsg(response: CreateTeamResult?)
    }

    interface IPresenter : BasePresenter {
        fun getSessionData()
        fun newUsersCreateGroup()
        fun timeRedDot()
    }

    /**
     * Each model method reports through a BaseCallBack whose error type is String.
     */
    interface IModel : BaseModel {
        fun getSessionData(callBack: BaseCallBack<List<RecentContact>, String>)
        fun newUserCreateTeam(callBack: BaseCallBack<CreateTeamResult, String>)
        fun timeRedDot(callBack: BaseCallBack<MsgCountBean, String>)
    }
}
