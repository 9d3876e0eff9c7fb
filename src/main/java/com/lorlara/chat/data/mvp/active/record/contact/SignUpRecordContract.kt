/*
 * Defines the three-part contract for the activity sign-up record screen. The view calls
 * IPresenter methods with plain ids, and the presenter packs them into field maps for IModel.
 * IModel reports back through a BaseCallBack, and the presenter passes the success value to the
 * matching IView setter. Failures arrive as String messages; confirm-receipt and refund carry no
 * payload, so their success type is Void?.
 */
package com.lorlara.chat.data.mvp.active.record.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.active.ActiveCountBean
import com.lorlara.chat.data.bean.active.ActiveSignUpListBean

/**
 * 功能：活动报名记录接口
 */
interface SignUpRecordContract {
    /**
     * getSignUpData takes Any values because its map mixes a String id with Int paging values,
     * while the other three take only String values.
     */
    interface IModel : BaseModel {
        /** 获取报名列表 */

        fun getSignUpData(fields: Map<String, Any>, callBack: BaseCallBack<ActiveSignUpListBean, String>)

        /** 获取活动确认领取数据 */

        fun getActiveConfirmReceiptData(fields: Map<String, String>, callBack: BaseCallBack<Void?, String>)

        /** 获取活动退款数据 */

        fun getActiveRefundData(fields: Map<String, String>, callBack: BaseCallBack<Void?, String>)

        /** 获取活动人数统计数据 */

        fun getActiveCountData(fields: Map<String, String>, callBack: BaseCallBack<ActiveCountBean, String>)
    }

    interface IPresenter : BasePresenter {
        /** 获取报名列表 */
        fun getSignUpData(activityId: String, page: Int, goodStatus: Int)

        /** 获取活动确认领取数据 */
        fun getActiveConfirmReceiptData(activityPartakeId: String)

        /** 获取活动退款数据 */
        fun getActiveRefundData(activityPartakeId: String)

        /** 获取活动人数统计数据 */
        fun getActiveCountData(activityId: String)
    }

    /**
     * The setters take nullable data because the model forwards the response body's data without a
     * null check.
     */
    interface IView : BaseView<IPresenter> {
        /** 成功更新列表数据 */
        fun setSignUpData(data: ActiveSignUpListBean?)

        /** 失败更新列表数据 */
        fun getListFailure()

        /** 成功确认领取 */
        fun setActiveConfirmReceiptData()

        /** 成功退款 */
        fun setActiveRefundData()

        /** 设置活动人数统计 */
        fun setActiveCountData(data: ActiveCountBean?)
    }
}
