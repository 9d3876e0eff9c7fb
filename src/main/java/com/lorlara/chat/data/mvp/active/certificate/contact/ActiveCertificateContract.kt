/*
 * Declares the view, presenter and model roles for the sign-up list screen. The presenter's
 * getSignUpData(activityId, page) builds a field map for the model, and the model's callback
 * result reaches the view through setSignUpData, where it may be null.
 */
package com.lorlara.chat.data.mvp.active.certificate.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean

interface ActiveCertificateContract {

    interface IView : BaseView<IPresenter> {
        fun setSignUpData(data: ActiveSignUpListBean?)
    }

    interface IPresenter : BasePresenter {
        fun getSignUpData(activityId: String, page: Int)
    }

    interface IModel : BaseModel {
        fun getSignUpData(fields: Map<String, Any>, callBack: BaseCallBack<ActiveSignUpListBean, String>)
    }

}
