/*
 * Declares the roles for the guide list screen. The presenter's getGuideListData starts the
 * model's callback version, and the view receives the resulting list, which may be null, through
 * setGuideList.
 */
package com.lorlara.chat.data.mvp.guide.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.guide.GuideBean

interface GuideContract {
    abstract interface IView : BaseView<IPresenter> {
        /**
         *  更新展示引导列表数据
         */
        fun setGuideList(data: List<GuideBean>?)
    }

    abstract interface IModel : BaseModel {
        /**
         * 获取引导列表
         */
        fun getGuideListData(callBack: BaseCallBack<List<GuideBean>, String>)
    }

    abstract interface IPresenter : BasePresenter {
        /**
         * 获取引导列表
         */
        fun getGuideListData()
    }
}
