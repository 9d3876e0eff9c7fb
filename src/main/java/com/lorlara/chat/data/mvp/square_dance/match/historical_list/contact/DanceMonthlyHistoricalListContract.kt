/*
 * Declares the view, presenter and model roles for the monthly historical dance list screen. The
 * presenter asks for a page of videos or for the month list, the model reports back through
 * BaseCallBack, and the view receives either data or a failure call.
 */
package com.lorlara.chat.data.mvp.square_dance.match.historical_list.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.square_dance.DanceMonthlyHistoricalMonthBean

interface DanceMonthlyHistoricalListContract {
    interface IView : BaseView<IPresenter> {
        //错误回调
        fun getListFailure(error: String?)

        /**
         * Unlike getListFailure, this carries no message, so the view must choose its own text.
         */
        fun getMonthListFailure()

        fun setDanceMonthlyHistoricalList(data: DanceCompetitionListBean?)

        fun setMonthList(data: List<DanceMonthlyHistoricalMonthBean>?)
    }

    interface IPresenter : BasePresenter {
        fun getDanceMonthlyHistoricalList(danceRaceId: String?, page: Int)
        fun getMonthList()
    }

    interface IModel : BaseModel {
        fun getDanceMonthlyHistoricalList(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCompetitionListBean, String>)
        fun getMonthList(callBack: BaseCallBack<List<DanceMonthlyHistoricalMonthBean>, String>)
    }

}
