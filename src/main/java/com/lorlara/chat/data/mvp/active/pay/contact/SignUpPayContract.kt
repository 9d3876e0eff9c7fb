/*
 * Declares the contract for a screen that joins an activity with a payment password. The presenter
 * turns view requests into field maps and hands them to the model with a callback. The model's
 * results come back through the view's setter methods.
 */
package com.lorlara.chat.data.mvp.active.pay.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.active.ActiveInfoBean
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.user.UserBean

interface SignUpPayContract {
    interface IModel : BaseModel{
        fun getUserInfoData(callBack: BaseCallBack<UserBean,String>)
        fun getJoinActiveData(fields: Map<String, Any?>, callBack: BaseCallBack<Void,String>)
        fun getAddressData(fields: Map<String, Int>, callBack: BaseCallBack<ReceiptAddressBean,String>)
    }

    interface IView: BaseView<IPresenter>{
        fun setUserInfoData(data:UserBean?)
        /**
         * Takes no argument because the join call reports only success and carries no data.
         */
        fun setJoinActiveData()
        fun setAddressData(data:ReceiptAddressBean?)
    }

    interface IPresenter: BasePresenter{
        fun getUserInfoData()
        /**
         * addressData may be null; in that case the presenter takes the address fields from data
         * instead.
         */
        fun getJoinActiveData(activityId:String, data: ActiveInfoBean, userId:String,applyAmount:Int,applyCount:Int,payPassword:String,addressData: AddressParams?)
        fun getAddressData(limit:Int,page:Int)
    }
}
