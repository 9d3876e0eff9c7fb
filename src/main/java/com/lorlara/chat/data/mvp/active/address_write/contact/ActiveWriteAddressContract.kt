/*
 * Declares the three roles behind the screen that joins an activity with a receipt address. The
 * presenter turns the screen's inputs into request fields. The model sends them and answers
 * through BaseCallBack, and the view receives the results.
 */
package com.lorlara.chat.data.mvp.active.address_write.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams

/**
 * @property IModel 网络请求方法
 * @property IView View控制层
 * @property IPresenter 业务逻辑
 */
interface ActiveWriteAddressContract {

    interface IModel : BaseModel {
        /**
         * Join success carries no payload (Void), which is why the view's setJoinActiveData takes
         * no arguments.
         */
        fun getJoinActiveData(fields: Map<String, Any?>, callBack: BaseCallBack<Void, String>)
        fun getAddressData(fields: Map<String, Int>, callBack: BaseCallBack<ReceiptAddressBean, String>)
    }

    interface IView : BaseView<IPresenter> {
        fun setJoinActiveData()
        fun setAddressData(data: ReceiptAddressBean?)
    }

    interface IPresenter : BasePresenter {
        fun getJoinActiveData(activityId: String, data: ActiveInfoBean, userId: String, addressData: AddressParams?)
        /**
         * The presenter implementation sends the first argument as the "limit" field.
         */
        fun getAddressData(page_size: Int, page: Int)
    }
}
