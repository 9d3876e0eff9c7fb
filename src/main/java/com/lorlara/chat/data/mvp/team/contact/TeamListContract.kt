/*
 * Declares the view, presenter and model roles for a team list: the presenter requests data
 * without a callback, and the model answers through BaseCallBack with a list of Team or a String
 * error.
 */
package com.lorlara.chat.data.mvp.team.contact

import com.netease.nimlib.sdk.team.model.Team
import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView

interface TeamListContract {

    interface IView : BaseView<IPresenter> {
        /**
         * Takes a nullable list of any Team subtype.
         */
        fun setTeamList(data: List<out Team>?)

    }

    interface IPresenter : BasePresenter {
        fun getTeamListData()

    }

    interface IModel : BaseModel {
        fun getTeamListData(callBack: BaseCallBack<List<Team>, String>)

    }

}
