/*
 * Declares the presenter and view contract for the recommendation page. The presenter has a single
 * pull action. The view has a success and a fail method for each of three sections, plus calls for
 * a toast message, a service failure and an all-empty page.
 */
package com.lorlara.chat.data.mvp.main_store.type.recommend

import com.lorlara.chat.base.callback.BaseNetInterface
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.main.main_store.recommend.Boutique
import com.lorlara.chat.data.bean.main.main_store.recommend.LowPrice
import com.lorlara.chat.data.bean.main.main_store.recommend.SeckillGood

/**
 * 推荐页：秒杀轮播、最低价、精选三块数据，一次 store/hot 请求拉回
 */
interface ReCommendContact {

    interface IPresent : BasePresenter {
        /**
         * contextLoading 非空时显示加载框（重试按钮），下拉刷新传 null
         */
        fun pullStoreHot(contextLoading: BaseNetInterface.Response?)
    }

    interface IView : BaseView<IPresent> {
        fun refreshBannerTitle(data: List<SeckillGood>)
        fun refreshBannerTitleFail()
        fun refreshLowPrices(data: List<LowPrice>)
        fun refreshLowPricesFail()
        fun refreshRecommend(data: List<Boutique>)
        fun refreshRecommendFail()
        fun toastShow(msg: String)
        fun serviceFail()
        fun emptyAll()
    }
}
