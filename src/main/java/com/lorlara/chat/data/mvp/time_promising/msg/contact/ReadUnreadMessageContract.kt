/*
 * Declares the presenter, view and model roles for the read/unread message list and the team time
 * detail screen. The presenter asks for data, and the model answers each request through a
 * BaseCallBack that carries a String error. The view receives either the loaded bean or a failure
 * message.
 */
package com.lorlara.chat.data.mvp.time_promising.msg.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.team_time.TeamTimeDetailBean
import com.lorlara.chat.data.bean.time_promising.ReadUnreadMessageListBean

interface ReadUnreadMessageContract {

    interface IPresenter: BasePresenter {
        fun getReadUnreadMessageList(page:Int)

        /**
         * A null albumId is allowed here, and the model's map for this request also accepts null
         * values.
         */
        fun getTeamTimeInfo(albumId:String?)
    }

    interface IView: BaseView<IPresenter> {
        fun setReadUnreadMessageList(data: ReadUnreadMessageListBean?)

        fun setTeamTimeInfo(data: TeamTimeDetailBean?)

        fun getListFailure(error: String)
    }

    interface IModel: BaseModel {
        fun getReadUnreadMessageList(
            fields: Map<String, Any>,
            callBack: BaseCallBack<ReadUnreadMessageListBean, String>
        )

        /**
         * Unlike the list request, this map allows null values, so a missing id can be passed
         * through as it is.
         */
        fun getTeamTimeInfo(
            fields: Map<String, Any?>,
            callBack: BaseCallBack<TeamTimeDetailBean, String>
        )
    }

}
