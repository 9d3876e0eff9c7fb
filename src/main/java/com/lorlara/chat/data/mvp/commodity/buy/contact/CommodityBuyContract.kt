/*
 * Declares the MVP contract for buying goods. The presenter requests user info, a page of
 * addresses and purchase payment data, and IModel performs these requests with field maps. The
 * results return as beans to IView's setters, and commoditySpikeIsOver is passed an error string.
 */
package com.lorlara.chat.data.mvp.commodity.buy.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.active.ReceiptAddressBean
import com.lorlara.chat.data.bean.address.AddressParams
import com.lorlara.chat.data.bean.commodity.CommodityPayBean
import com.lorlara.chat.data.bean.user.UserBean

interface CommodityBuyContract {

    /**
     * Every data setter takes a nullable bean, so views must handle a missing result.
     */
    interface IView : BaseView<IPresenter> {

        /**
         * 设置用户信息数据
         */
        fun setUserInfoData(user: UserBean?)

        /**
         * 设置地址信息
         */
        fun setAddressData(data: ReceiptAddressBean?)

        /**
         * 秒杀全部结束设置数据
         */
        fun commoditySpikeIsOver(error: String?)

        /**
         * 设置支付数据
         */
        fun setCommodityPayData(data: CommodityPayBean?)
    }

    interface IPresenter : BasePresenter {

        fun getUserInfoData()

        /**
         * Takes paging as two Ints, matching the model's Map<String, Int> fields.
         */
        fun getAddressData(limit: Int, page: Int)

        /**
         * goodsId, endBean and addressData are nullable, while the counts are plain Ints.
         */
        fun goodsPurchase(goodsId: String?, applyCount: Int, amountCount: Int, endBean: Int?, addressData: AddressParams?)

        /**
         * Carries the amount, count and address arguments of a purchase.
         */
        fun getCommodityPayData(addressData: AddressParams?, totalAmount: Int, payAmount: Int, totalNum: Int, endLeDou: Int, endLeDouNum: Int, goodsId: String?)
    }

    interface IModel : BaseModel {

        /**
         * Callbacks here are non-null, unlike the chat model's send methods.
         */
        fun getUserInfoData(callBack: BaseCallBack<UserBean, String>)

        fun getAddressData(fields: Map<String, Int>, callBack: BaseCallBack<ReceiptAddressBean, String>)

        fun getCommodityPayData(fields: Map<String, Any?>, callBack: BaseCallBack<CommodityPayBean, String>)
    }
}
