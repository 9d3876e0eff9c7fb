/*
 * Ties together the view, model and presenter roles for the monthly contest info screen, covering
 * the user profile and a paged competition list. Model methods report results through
 * BaseCallBack, carrying a String error on failure.
 */
package com.lorlara.chat.data.mvp.square_dance.match.monthly_info.contact

import com.lorlara.chat.base.callback.BaseCallBack
import com.lorlara.chat.base.callback.mvp.BaseModel
import com.lorlara.chat.base.callback.mvp.BasePresenter
import com.lorlara.chat.base.callback.mvp.BaseView
import com.lorlara.chat.data.bean.square_dance.DanceCompetitionListBean
import com.lorlara.chat.data.bean.user.UserBean

interface DanceMonthlyContestInfoContract {

    interface IView : BaseView<IPresenter> {
        fun setUserInfoData(user: UserBean?)
        fun setDanceCompetitionList(data: DanceCompetitionListBean?)
        fun getListFailure()
    }

    interface IModel : BaseModel {
        fun getUserInfoData(callBack: BaseCallBack<UserBean, String>)
        /**
         * The fields map is posted as request parameters, so its keys and values must match what
         * the server endpoint expects.
         */
        fun getDanceCompetitionList(fields: Map<String, Any?>, callBack: BaseCallBack<DanceCompetitionListBean, String>)
    }

    interface IPresenter : BasePresenter {
        fun getUserInfoData()
        fun getDanceCompetitionList(danceRaceId: String?, page: Int)
    }
}
