/*
 * Declares the three roles for loading the friends time list: the presenter takes a page number,
 * the model runs the request with a field map, and the view receives the parsed list.
 */
package com.lorlara.chat.data.mvp.time_promising.friends_time.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.TeamTimeListBean

interface FriendsTimePromisingListContract {

  interface IModel : BaseModel {
    /**
     * Reports either the list, which may be null, or an error string through callBack.
     */
    fun getFriendsTimeList(fields: Map<String, Any>, callBack: BaseCallBack<TeamTimeListBean, String>)
  }

  interface IView : BaseView<IPresenter> {
    fun setFriendsTimeList(data: TeamTimeListBean?)
    fun getListFailure(error: String?)
  }

  interface IPresenter : BasePresenter {
    fun getFriendsTimeList(page: Int)
  }

}
