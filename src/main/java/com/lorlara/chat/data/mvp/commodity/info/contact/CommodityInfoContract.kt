/*
 * Declares the model, view and presenter roles for the commodity detail screen. The presenter is
 * asked for a goods id, and the model fetches CommodityInfoBean with a string-keyed field map and
 * reports through BaseCallBack. The view either receives the data or gets commodityOffShelf.
 */
package com.lorlara.chat.data.mvp.commodity.info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.commodity.CommodityInfoBean

interface CommodityInfoContract {

    interface IModel : BaseModel{

        /**
         * 商品详情数据
         * @param fields [Map]
         * @param callBack [BaseCallBack]
         **/
        fun getCommodityInfoData(fields: Map<String, String>, callBack: BaseCallBack<CommodityInfoBean, String>)
    }

    interface IView : BaseView<IPresenter>{

        fun commodityOffShelf()

        /**
         * 设置商品详情信息
         */
        fun setCommodityInfoData(data: CommodityInfoBean?)
    }

    interface IPresenter : BasePresenter{
        fun getCommodityInfoData(goodsId: String)
    }
}
