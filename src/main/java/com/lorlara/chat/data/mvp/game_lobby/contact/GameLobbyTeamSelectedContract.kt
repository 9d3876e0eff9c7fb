/*
 * Defines the model, view and presenter for choosing a team when opening a room. The presenter
 * asks the model for the teams and passes them to the view's setTeamList.
 */
package com.lorlara.chat.data.mvp.game_lobby.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam

/**
 * 开房选择队伍
 * */
interface GameLobbyTeamSelectedContract {

    interface IModel : BaseModel {
        /**
         * The callback gets the team list on success or a String error on failure.
         */
        fun getTeamListData(callBack: BaseCallBack<List<SelectionTeam>, String>)
    }

    interface IView : BaseView<IPresenter> {
        fun setTeamList(data: List<SelectionTeam>?)
    }

    interface IPresenter : BasePresenter {
        fun getTeamListData()
    }

}
