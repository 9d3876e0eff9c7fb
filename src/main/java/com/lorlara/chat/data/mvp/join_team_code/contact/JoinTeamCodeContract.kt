/*
 * Declares the view, presenter and model roles for submitting a team delegation code. The
 * presenter takes the raw code, and the model posts a field map and answers through a
 * BaseCallBack. The view then receives the resulting bean, which may be null.
 */
package com.lorlara.chat.data.mvp.join_team_code.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.join_team_code.SubmitJoinTeamCodeBean

interface JoinTeamCodeContract {

    interface IView : BaseView<IPresenter> {
        fun submitJoinTeamCodeData(data: SubmitJoinTeamCodeBean?)

    }

    interface IPresenter : BasePresenter {
        fun submitJoinTeamCodeData(delegationCode: String)

    }

    interface IModel : BaseModel {
        fun submitJoinTeamCodeData(fields: Map<String, String>,
                                        callBack: BaseCallBack<SubmitJoinTeamCodeBean, String>)

    }
}
