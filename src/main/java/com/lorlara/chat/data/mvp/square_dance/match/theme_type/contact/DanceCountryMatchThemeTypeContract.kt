/*
 * Contract for the country theme match list screen. The presenter turns an optional province and
 * city into a request to the model, and the model's callback result reaches the view either as
 * list data with a refresh flag or as a failure signal.
 */
package com.lorlara.chat.data.mvp.square_dance.match.theme_type.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DanceCountryMatchThemeListBean

interface DanceCountryMatchThemeTypeContract {
    interface IModel: BaseModel {

        /**
         * 获取全国主题赛列表
         */
        fun getDanceCountryMatchThemeList(fields:Map<String, Any?>, callBack: BaseCallBack<DanceCountryMatchThemeListBean?, String?>)

    }

    interface IView: BaseView<IPresenter> {
        /**
         * 获取全国主题赛列表失败
         */
        fun getListFailure()

        /**
         * 设置全国主题赛列表数据
         */
        fun setDanceCountryMatchThemeList(isRefresh: Boolean, data: DanceCountryMatchThemeListBean?)

    }

    interface IPresenter: BasePresenter {
        /**
         * 获取全国主题赛列表
         */
        fun getDanceCountryMatchThemeList(provinceId: Int?, cityId: Int?, isRefresh: Boolean = true)

    }
}
