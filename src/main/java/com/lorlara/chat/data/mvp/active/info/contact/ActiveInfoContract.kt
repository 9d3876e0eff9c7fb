/*
 * Declares the roles for the activity detail screen, which loads the activity, joins it and
 * finishes it. Each presenter call has a matching model request and a matching no-argument or data
 * view callback.
 */
package com.lorlara.chat.data.mvp.active.info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.active.ActiveInfoBean

interface ActiveInfoContract {

    interface IView : BaseView<IPresenter> {
        fun setActiveInfoData(data: ActiveInfoBean?)
        fun setJoinActiveData()
        fun setEndActiveData()
    }

    interface IPresenter : BasePresenter {
        fun getActiveInfoData(activityId: String)
        /**
         * Join takes the loaded ActiveInfoBean and a user id. The model's join map allows null
         * values, unlike the String-only maps of the other two requests.
         */
        fun getJoinActiveData(activityId: String, data: ActiveInfoBean, userId: String)
        fun getEndActiveData(activityId: String)
    }

    interface IModel : BaseModel {
        fun getActiveInfoData(fields: Map<String, String>, callBack: BaseCallBack<ActiveInfoBean, String>)
        fun getJoinActiveData(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>)
        fun getEndActiveData(fields: Map<String, String>, callBack: BaseCallBack<Void, String>)
    }

}
