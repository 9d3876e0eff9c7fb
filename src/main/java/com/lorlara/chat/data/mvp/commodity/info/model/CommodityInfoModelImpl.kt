/*
 * Model for the commodity detail screen: it posts the given fields to the goods detail endpoint
 * through OkGoClient, wrapping the caller's callback in CommodityInfoDataCallBack. setNetStatus
 * stores the receiver that is passed into that wrapper, so it should be called first, or null is
 * passed instead.
 */
package com.lorlara.chat.data.mvp.commodity.info.model

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.common.net.OkGoClient
import com.lorlara.chat.data.bean.commodity.CommodityInfoBean
import com.lorlara.chat.data.mvp.commodity.info.contact.CommodityInfoContract

class CommodityInfoModelImpl :CommodityInfoContract.IModel{
    private var responses: BaseNetInterface.Response? = null

    override fun setNetStatus(context: BaseNetInterface.Response?) {
        this.responses = context
    }
    override fun getCommodityInfoData(
        fields: Map<String, String>,
        callBack: BaseCallBack<CommodityInfoBean, String>
    ) {
       OkGoClient.post("https://api.shopapp.example/app/goods/detail",fields, CommodityInfoDataCallBack(callBack,responses))
    }


}
