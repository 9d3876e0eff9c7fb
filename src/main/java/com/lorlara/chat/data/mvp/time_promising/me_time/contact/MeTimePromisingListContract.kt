/*
 * Declares the three roles for loading the me time list: the presenter takes a page number, the
 * model runs the request with a field map, and the view receives the list.
 */
package com.lorlara.chat.data.mvp.time_promising.me_time.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean

interface MeTimePromisingListContract {

  interface IModel : BaseModel {
    fun getMeTimeList(fields: Map<String, Any>, callBack: BaseCallBack<TeamTimeListBean, String>)
  }

  interface IView : BaseView<IPresenter> {
    fun setMeTimeList(data: TeamTimeListBean?)
    fun getListFailure(error: String?)
  }

  interface IPresenter : BasePresenter {
    fun getMeTimeList(page: Int)
  }

}
