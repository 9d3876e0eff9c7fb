/*
 * Declares the model, view and presenter roles for the two dance team lists: the presenter asks
 * the model for a list, the model answers through a BaseCallBack with the data or a String error,
 * and the presenter passes the result to a view setter or to the failure method.
 */
package com.lorlara.chat.data.mvp.square_dance.switchs.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DanceTeamBean
import com.lorlara.chat.data.bean.square_dance.DanceTeamData

interface TeamSquareDanceSwitchContract {


    interface IModel : BaseModel {

        //获取代表队列表数据
        fun getCountryTeamListData(fields: Map<String,Any>, callBack: BaseCallBack<List<DanceTeamData>, String>)

        //获取精英队列表数据
        fun getTeamListData(fields: Map<String,Any>, callBack: BaseCallBack<DanceTeamBean, String>)

    }

    interface IView : BaseView<IPresenter> {

        //显示代表队列表
        fun setCountryTeamList(data: List<DanceTeamData>?)

        //显示精英队列表
        fun setTeamList(data: DanceTeamBean?)

        /**
         * Both list requests fail through this one method, and it carries no message.
         */
        fun getTeamListFail()
    }

    interface IPresenter : BasePresenter {

        //获取代表队数据
        fun getCountryTeamListData()

        //获取精英队数据
        fun getTeamListData(page: Int)

    }
}
