/*
 * Declares the model, view and presenter roles for creating a group square-dance activity: the
 * presenter loads the user's teams and sends the create request through the model, and the view
 * receives the team list and the created-activity result.
 */
package com.lorlara.chat.data.mvp.square_dance.create.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.TeamCreateActiveBean
import com.lorlara.chat.data.bean.team.team_selection.SelectionTeam

/**
 * mvp 模式 群广场舞创建
 */
interface TeamSquareDanceCreateContract {

    interface IModel : BaseModel {

        /** 获取群列表*/
        fun getTeamListData(callBack: BaseCallBack<List<SelectionTeam>, String>)

        /** 创建群广场舞*/
        fun createTeamProcession(fields: Map<String, *>, callBack: BaseCallBack<TeamCreateActiveBean, String>)

    }

    interface IView : BaseView<IPresenter>{

        fun setTeamList(data: List<SelectionTeam>?)

        fun createTeamProcession(data: TeamCreateActiveBean?)
    }

    /**
     * createTeamProcession here takes team and user ids, while the model's version takes a
     * prepared field map for the request.
     */
    interface IPresenter : BasePresenter{

        /** 获取群列表*/
        fun getTeamListData()

        /** 创建请求*/
        fun createTeamProcession(teamId: String, userId: String)


    }
}
