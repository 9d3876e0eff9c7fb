/*
 * Contract for the switch-match screen: the presenter takes a page number, the model posts a field
 * map and reports back through a callback, and the view receives either the list or a failure.
 */
package com.lorlara.chat.data.mvp.square_dance.match.switch_match.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DanceSwitchMatchListBean

interface DanceSwitchMatchContract {
    interface IModel : BaseModel {
        fun getDanceSwitchMatchList(fields: Map<String, Any>, callBack: BaseCallBack<DanceSwitchMatchListBean, String>)
    }

    interface IView : BaseView<IPresenter> {
        fun setDanceSwitchMatchList(bean: DanceSwitchMatchListBean?)
        fun getListFailure()
    }

    interface IPresenter : BasePresenter {
        fun getDanceSwitchMatchList(page: Int)
    }
}
