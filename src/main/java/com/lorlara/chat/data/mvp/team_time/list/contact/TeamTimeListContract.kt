/*
 * Declares the contract for the team-time list screen: the presenter takes a team id and a page,
 * the model posts a field map, and the view receives either the list or a failure message.
 */
package com.lorlara.chat.data.mvp.team_time.list.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean

/**
 * 功能：团队时刻建立契约
 */
interface TeamTimeListContract {
    /**
     * 管理器
     */
    interface IModel : BaseModel{
        /**
         * 请求团队时刻列表
         */
        fun getTeamTimeList(fields: Map<String, Any?>, callBack: BaseCallBack<TeamTimeListBean, String>)
    }

    interface IView : BaseView<IPresenter> {
        fun setTeamTimeList(data: TeamTimeListBean?)
        fun getListFailure(error: String?)
    }

    interface IPresenter : BasePresenter {
        fun getTeamTimeList(teamId: String?, page: Int)
    }
}
